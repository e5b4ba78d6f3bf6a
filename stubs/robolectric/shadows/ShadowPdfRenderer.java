// Stand-in for the host's android.graphics.pdf.PdfRenderer and its Page, which can't render under
// Robolectric (the platform's PdfProcessor needs the device's native PDF library): a Robolectric
// shadow that reads the document with Apache PDFBox and renders its pages into the Bitmap.
// Registered for every run in src/test/resources/robolectric.properties; a test that looks at the
// pixels turns on Robolectric's native graphics (PrintJobsTest's @GraphicsMode) so that Canvas draws them.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        // The descriptor stays open (the renderer owns it) and is closed in close().
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
        input.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        // Width and height in points, as the platform gives them.
        @Implementation
        protected int getWidth() {
            return (int) document.getPage(index).getCropBox().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) document.getPage(index).getCropBox().getHeight();
        }

        // With no clip and no transform (the only form the app calls) the page is scaled to the
        // whole bitmap and drawn over what the bitmap holds, as the platform does.
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            int width = destination.getWidth();
            int height = destination.getHeight();
            PDRectangle box = document.getPage(index).getCropBox();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            // PDFBox clears the page to the background colour first: keep it transparent.
            graphics.setBackground(new Color(0, 0, 0, 0));
            new PDFRenderer(document).renderPageToGraphics(index, graphics, width / box.getWidth(),
                    height / box.getHeight(), renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT
                            ? RenderDestination.PRINT : RenderDestination.VIEW);
            graphics.dispose();
            int[] page = image.getRGB(0, 0, width, height, null, 0, width);
            new Canvas(destination).drawBitmap(Bitmap.createBitmap(page, width, height, Bitmap.Config.ARGB_8888), 0, 0, null);
        }

        @Implementation
        protected void close() {
        }
    }
}
