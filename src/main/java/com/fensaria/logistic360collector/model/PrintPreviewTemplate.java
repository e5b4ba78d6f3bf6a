package com.fensaria.logistic360collector.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.myanmartools.ZawgyiDetector;
import com.fensaria.logistic360collector.Rabbit;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.Barcode128;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * All drawing uses absolute positions in PDF user space, where the origin is the bottom-left
 * corner, so every vertical position is written as pageHeight minus a distance from the top edge.
 * Content therefore stays pinned to the top, and changing a page-height formula only grows,
 * shrinks or clips the blank space below the last row.
 */
public class PrintPreviewTemplate {
    /**
     * Static, so every instance shares one detector; it only scores strings, and the layouts send
     * a string through Rabbit.uni2zg whenever its Zawgyi probability is 0.999 or lower.
     */
    private static final ZawgyiDetector detector = new ZawgyiDetector();
    /**
     * Supplies the app-private output directory in createFile and the asset manager the logo PNG
     * is read from.
     */
    private Context context;
    /**
     * Rebuilt by every openDocument call with the page size of the current layout; content can be
     * added only between its open() and closeDocument().
     */
    private Document document;
    /**
     * Always the same PrintPreview.pdf in the POS-PDF private directory, so each layout replaces
     * the file written by the one before.
     */
    private File pdfFile;
    private Font fTitle = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);
    private Font fTextOne = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
    private Font fTextTwo = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL);
    private Paragraph paragraph;
    private StringBuilder strHeader;
    private StringBuilder strTable;
    private StringBuilder strTextCalculation;
    private StringBuilder strOrderTitle;
    private StringBuilder strOrderItems;
    private StringBuilder strOrderCalculation;
    private StringBuilder strThanks;
    private StringBuilder strReceiptDetails;
    String strColumSpace = "  ";
    /**
     * Writer bound to the current document; its direct content is the canvas on which all text,
     * barcodes and rules are drawn at absolute positions.
     */
    PdfWriter pdfWriter;
    /**
     * Filled by initializeFonts: two built-in Helvetica faces for the English labels and digits,
     * and two TrueType faces from the fonts assets. They stay null until the first successful
     * load, and setFontAndSize needs them set.
     */
    BaseFont bfBold,bfNormal,bfMyanmarZ,bfMyanmarU;
    /**
     * Only stores the context; no file, document or font exists until a layout method runs.
     */
    public PrintPreviewTemplate(Context context)
    {
        this.context = context;

    }

    /**
     * Points pdfFile at PrintPreview.pdf under the app-private POS-PDF directory; the file itself
     * is created or truncated later, when openDocument opens a FileOutputStream on it.
     */
    private void createFile() {
        // Context.getDir creates the directory when it does not exist yet, so no separate mkdirs
        // step is needed.
        String path = context.getDir("POS-PDF", Context.MODE_PRIVATE).getAbsolutePath();
        pdfFile = new File(path, "PrintPreview" +  ".pdf");

    }

    /**
     * Starts a new PDF whose pages all measure width by height points. It resolves the output
     * file, builds the Document, attaches a PdfWriter that streams to the file and opens the
     * document so content can be added. Every add* method passes 216 as the width (3 inches at 72
     * points per inch) and a height derived from its own text.
     */
    public void openDocument(float width,float height) {
        createFile();
        try {
            Rectangle pageSize = new Rectangle(width, height);
            document = new Document(pageSize);
            // Opening the FileOutputStream empties any earlier PrintPreview.pdf, so a preview must
            // be consumed before the next layout starts.
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            // Must come before any document.add or getDirectContent drawing; iText refuses content
            // for a document that has not been opened.
            document.open();
        } catch (Exception e) {
            // Any failure in the three steps above is only logged under the tag createFile, and
            // openDocument returns normally either way.
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Closing the Document writes the PDF trailer. With PdfWriter's default settings it also
     * closes the FileOutputStream, so the file is complete only after this call.
     */
    public void closeDocument() {
        document.close();
    }

    /**
     * Returns the path written by the most recent layout; its content is complete only once that
     * layout's closeDocument has run.
     */
    public File getFilePreview() {
        return pdfFile;
    }

    /**
     * Loads the four BaseFont fields. Every layout calls this after openDocument and before its
     * first setFontAndSize, because text drawn with a null font fails.
     */
    public void initializeFonts()
    {
        try{
            // Helvetica and Helvetica-Bold are PDF base fonts, used here with CP1252 encoding and
            // without embedding, for labels, dates and amounts.
            bfBold = BaseFont.createFont("Helvetica-Bold", BaseFont.CP1252, false);
            bfNormal = BaseFont.createFont("Helvetica", BaseFont.CP1252, false);
            // The TrueType files use IDENTITY_H, so any glyph in them can be addressed instead of
            // only a 256-character code page.
            bfMyanmarZ = BaseFont.createFont("assets/fonts/zawgyi_one.ttf", BaseFont.IDENTITY_H,false);
            bfMyanmarU = BaseFont.createFont("assets/fonts/pyidaungsu.ttf", BaseFont.IDENTITY_H,false);
        }
        catch (DocumentException e)
        {
            // Errors are printed and swallowed; the fields keep whatever they held before, which
            // is null after a first failed call.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the upper voucher slip. It draws five label/value rows (sender, township, pickup
     * person, parcel quantity, current time) and a wrapped remark. Below those come an underscore
     * row and a name row, with the sender on the left and the pickup person on the right. The page
     * height grows by 8 points per remark row, and that height is returned after the document is
     * closed.
     */
    public float addPrintVoucherAbovePart(String senderName,String senderTwp, String parcelQty,String pickupMan,String remark) {

        int senderRows = senderName.length() / 24 ;
        int y1 = senderName.length() % 24 ;

        // Counts remark rows as the ceiling of length / 24, so the page grows by one 8-point row
        // for every 24 characters begun. For example, 50 characters give 2 with remainder 2, hence
        // 3 rows; an empty remark gives 0 rows.
        int temp = (remark.length() / 24) ;
        int r1 = remark.length() % 24 ;
        if(r1 != 0) temp +=1;
        int r = temp;

        int x2 = pickupMan.length() / 24 ;
        int y2 = pickupMan.length() % 24 ;

        // 60 fixed points plus 8 per row for the remark rows and 7 more rows. For r = 3 this is 60
        // + 8 * 10 = 140; for an empty remark it is 116.
        float pageHeight = 0 + 60 + 8*(r + 7);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        // The timestamp is taken now and shown at the fixed offset GMT+06:30 whatever the device
        // zone is. The format is day/month/year followed by a 12-hour hh:mm:ss time and an AM/PM
        // marker.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+06:30"));
        String printDate = sdf.format(Calendar.getInstance().getTime());

        // The page must be sized before anything is drawn, which is why the row counts and the
        // height are computed first.
        openDocument(216,pageHeight);

        PdfContentByte over = pdfWriter.getDirectContent();

        // Loaded after the document opens and before the first setFontAndSize below.
        initializeFonts();
        int font8 = 8;
        int y = 60;
        int x1 = 90;
        String sendernameZawgyi = senderName;
        String townshipZawgyi = senderTwp;
        String pickupZawgyi = pickupMan;
        String remarkZawgyi = remark;

        //sender
        over.beginText();
        String title = "Sender(Online Shop)";
        over.setFontAndSize(bfBold, font8);
        int x = 5;
        int y_offset = y;
        // y_offset starts at 60, so this first row sits at pageHeight - 10, ten points below the
        // top edge. Each later row adds 13, giving distances of 23, 36, 49 and 62, and 75 for the
        // Remark label.
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(title);
        over.endText();

        over.beginText();
        // The value goes through Rabbit.uni2zg unless the detector scores the string above 0.999.
        // The converted copy is also what the signature rows at the bottom reuse.
        if(detector.getZawgyiProbability(senderName)<=0.999) sendernameZawgyi = Rabbit.uni2zg(sendernameZawgyi);
        over.setFontAndSize(bfMyanmarZ, font8);
        // Values start at x1 = 90 so they line up in one column to the right of the bold labels,
        // which start at x = 5.
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(sendernameZawgyi);
        over.endText();

        //township
        over.beginText();
        String Townshiptitle = "Township";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        y_offset +=13;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(Townshiptitle);
        over.endText();

        over.beginText();
        if(detector.getZawgyiProbability(townshipZawgyi)<=0.999) townshipZawgyi = Rabbit.uni2zg(townshipZawgyi);
        over.setFontAndSize(bfMyanmarZ, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(townshipZawgyi);
        over.endText();

        //pickup man
        over.beginText();
        String pickupmantitle = "Pickup Men";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        y_offset +=13;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(pickupmantitle);
        over.endText();

        over.beginText();
        if(detector.getZawgyiProbability(pickupZawgyi)<=0.999) pickupZawgyi = Rabbit.uni2zg(pickupZawgyi);
        over.setFontAndSize(bfMyanmarZ, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(pickupZawgyi);
        over.endText();


        //parcel qty
        over.beginText();
        String parcelqtitle = "Parcel Qty";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        y_offset +=13;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(parcelqtitle);
        over.endText();

        over.beginText();
        over.setFontAndSize(bfNormal, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(parcelQty);
        over.endText();

        //date
        over.beginText();
        String printdatetitle = "Pickup Date/Time";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        y_offset +=13;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(printdatetitle);
        over.endText();

        over.beginText();
        over.setFontAndSize(bfNormal, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(printDate);
        over.endText();


        //remark
        over.beginText();
        String remarktitle = "Remark: ";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        y_offset +=13;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(remarktitle);
        over.endText();

        try {
            ColumnText ct11 = new ColumnText(over);
            Font remarkZgFont = new Font(bfMyanmarZ,8);
            if(detector.getZawgyiProbability(remarkZawgyi)<=0.999) remarkZawgyi = Rabbit.uni2zg(remarkZawgyi);
            // Wraps the remark in a rectangle from x 90 to 206 with 8-point leading. The top edge
            // is 8 points above the Remark baseline, so the first wrapped line shares that
            // baseline. The bottom edge lies r rows further down: for r = 3 on a 140-point page
            // the box spans y 49 to 73, room for three rows. Text that does not fit the box is not
            // drawn by this go() call.
            ct11.setSimpleColumn(new Phrase(new Chunk(remarkZawgyi, remarkZgFont)), x1, (int) ((pageHeight) - ((5 + r) * 8 + 25 + 10 + 0)+8),(int) (206), (int) ((pageHeight) - (y_offset - 50) + 8), 8, Element.ALIGN_TOP);
            ct11.go();

        } catch (DocumentException de) {
            de.printStackTrace();
        }

        // The signature rows start just below the remark, in 6-point type (font8 - 2). At line = 5
        // + r the baseline is pageHeight - (8 * line + 50): for r = 3 that is 140 - 114 = 26, and
        // the name row follows 8 points lower at 18.
        int line = 5 + r;

        //pickup man and sender sign
        String pickuptitle = "";
        String sendertitle = "";


        // Each underscore row has one underscore per char of the converted name, so every name
        // sits under a rule of roughly matching length.
        for(int i=0;i<sendernameZawgyi.length();i++)
        {
            sendertitle+="_";
        }

        for(int i=0;i<pickupZawgyi.length();i++)
        {
            pickuptitle+="_";
        }

        over.beginText();
        over.setFontAndSize(bfBold, font8-2);
        over.setTextMatrix(5, pageHeight - (line*8+40+10+0));
        over.showText(sendertitle);
        over.endText();

        over.beginText();
        over.setFontAndSize(bfBold, font8-2);
        // Right-aligns the pickup person's rule by assuming about 4 points per character and a
        // 5-point margin. For example, a 20-character name starts at 216 - 80 - 5 = 131.
        over.setTextMatrix((int)((216) - pickupZawgyi.length() * 4 - 5), pageHeight - (line*8+40+10+0));
        over.showText(pickuptitle);
        over.endText();

        line+=1;

        over.beginText();
        over.setFontAndSize(bfMyanmarZ, font8-2);
        over.setTextMatrix(5, pageHeight - (line*8+40+10+0));
        over.showText(sendernameZawgyi);
        over.endText();

        over.beginText();
        over.setFontAndSize(bfMyanmarZ, font8-2);
        over.setTextMatrix((int)((216) - pickupZawgyi.length() * 4- 5), pageHeight - (line*8+40+10+0));
        over.showText(pickupZawgyi);
        over.endText();

        closeDocument();

        return pageHeight;
    }

    /**
     * Lays out the same slip as addPrintVoucherAbovePart in a tighter form. It uses 7-point
     * labels, rows 12 points apart, 7 points per remark row and a 6-point signature area, with a
     * page height of 48 + 7 * (r + 7).
     */
    public float addPrintVoucherBelowPart(String senderName,String senderTwp, String parcelQty,String pickupMan,String remark) {

        int senderRows = senderName.length() / 24 ;
        int y1 = senderName.length() % 24 ;

        int temp = (remark.length() / 24) ;
        int r1 = remark.length() % 24 ;
        if(r1 != 0) temp +=1;
        int r = temp;

        int x2 = pickupMan.length() / 24 ;
        int y2 = pickupMan.length() % 24 ;

        // For a 50-character remark r is 3 and the page is 48 + 70 = 118 points tall; an empty
        // remark gives 97.
        float pageHeight = 0 + 48 + 7*(r + 7);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+06:30"));
        String printDate = sdf.format(Calendar.getInstance().getTime());

        openDocument(216,pageHeight);

        PdfContentByte over = pdfWriter.getDirectContent();


        //sender
        initializeFonts();
        // Despite its name, font8 holds 7 in this layout. Every label and value below follows it,
        // and so do the 6-point signature rows (font8 - 1), while the remark chunk stays at 8
        // points.
        int font8 = 7;
        int y = 60;
        int x1 = 90;
        String sendernameZawgyi = senderName;
        String townshipZawgyi = senderTwp;
        String pickupZawgyi = pickupMan;
        String remarkZawgyi = remark;

        over.beginText();
        String title = "Sender(Online Shop)";
        over.setFontAndSize(bfBold, font8);
        int x = 5;
        int y_offset = y;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(title);
        over.endText();

        over.beginText();
        if(detector.getZawgyiProbability(senderName)<=0.999) sendernameZawgyi = Rabbit.uni2zg(sendernameZawgyi);
        over.setFontAndSize(bfMyanmarZ, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(sendernameZawgyi);
        over.endText();

        //township
        over.beginText();
        String Townshiptitle = "Township";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        // Rows are 12 points apart here, so the label baselines sit 10, 22, 34, 46 and 58 points
        // below the top.
        y_offset +=12;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(Townshiptitle);
        over.endText();

        over.beginText();
        if(detector.getZawgyiProbability(townshipZawgyi)<=0.999) townshipZawgyi = Rabbit.uni2zg(townshipZawgyi);
        over.setFontAndSize(bfMyanmarZ, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(townshipZawgyi);
        over.endText();

        //pickup man
        over.beginText();
        String pickupmantitle = "Pickup Men";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        y_offset +=12;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(pickupmantitle);
        over.endText();

        over.beginText();
        if(detector.getZawgyiProbability(pickupZawgyi)<=0.999) pickupZawgyi = Rabbit.uni2zg(pickupZawgyi);
        over.setFontAndSize(bfMyanmarZ, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(pickupZawgyi);
        over.endText();


        //parcel qty
        over.beginText();
        String parcelqtitle = "Parcel Qty";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        y_offset +=12;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(parcelqtitle);
        over.endText();

        over.beginText();
        over.setFontAndSize(bfNormal, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(parcelQty);
        over.endText();

        //date
        over.beginText();
        String printdatetitle = "Pickup Date/Time";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        y_offset +=12;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(printdatetitle);
        over.endText();

        over.beginText();
        over.setFontAndSize(bfNormal, font8);
        over.setTextMatrix(x1, pageHeight - (y_offset - 50));
        over.showText(printDate);
        over.endText();


        //remark
        y_offset +=12;
        // The offset was advanced before beginText, which puts the Remark label 70 points below
        // the top.
        over.beginText();
        String remarktitle = "Remark: ";
        over.setFontAndSize(bfBold, font8);
        x = 5;
        over.setTextMatrix(x, pageHeight - (y_offset - 50));
        over.showText(remarktitle);
        over.endText();

        try {
            ColumnText ct11 = new ColumnText(over);
            Font remarkZgFont = new Font(bfMyanmarZ,8);
            if(detector.getZawgyiProbability(remarkZawgyi)<=0.999) remarkZawgyi = Rabbit.uni2zg(remarkZawgyi);
            // For r = 3 on a 118-point page: bottom = 118 - (56 + 35) = 27 and top = 118 - 70 + 7
            // = 55.
            float bottom = pageHeight - ((5 + r) * 7 + 25 + 10 + 0);
            float top = pageHeight - (y_offset - 50) + font8;
            Log.i("col:",""+(bottom - 2 + font8)+","+top);

            // The lower edge is raised by font8 - 1, to 33 in that example. That leaves a 22-point
            // box with 8-point leading, room for two full remark rows.
            ct11.setSimpleColumn(new Phrase(new Chunk(remarkZawgyi, remarkZgFont)), x1, (int) (bottom - 1 + font8),(int) (206), (int) top, 8, Element.ALIGN_TOP);
            ct11.go();

        } catch (DocumentException de) {
            de.printStackTrace();
        }

        int line = 5 + r;

        //pickup man and sender sign
        String pickuptitle = "";
        String sendertitle = "";


        for(int i=0;i<sendernameZawgyi.length();i++)
        {
            sendertitle+="_";
        }

        for(int i=0;i<pickupZawgyi.length();i++)
        {
            pickuptitle+="_";
        }

        over.beginText();
        over.setFontAndSize(bfBold, font8-1);
        over.setTextMatrix(5, pageHeight - (7*line+40+10+0));
        over.showText(sendertitle);
        over.endText();

        over.beginText();
        over.setFontAndSize(bfBold, font8-1);
        over.setTextMatrix((int)((216) - pickupZawgyi.length() * 4 - 5), pageHeight - (7*line+40+10+0));
        over.showText(pickuptitle);
        over.endText();

        line+=1;

        over.beginText();
        over.setFontAndSize(bfMyanmarZ, font8-1);
        over.setTextMatrix(5, pageHeight - (7*line+40+10+0));
        over.showText(sendernameZawgyi);
        over.endText();

        over.beginText();
        over.setFontAndSize(bfMyanmarZ, font8-1);
        over.setTextMatrix((int)((216) - pickupZawgyi.length() * 4 - 5), pageHeight - (7*line+40+10+0));
        over.showText(pickupZawgyi);
        over.endText();
        closeDocument();

        return pageHeight;
    }
    /**
     * Builds a two-section waybill on one page. The upper section has a large logo and Code 128
     * barcode, the weight and charge, pickup time, item value and full sender and receiver blocks.
     * The lower section, starting around pageHeight - 310, repeats the same data in a more compact
     * arrangement. Address rows are counted at 46 characters and 8 points each. The method returns
     * the height the page was opened with, or 0 when the logo asset cannot be read.
     */
    public float addPrintText(PickupInfo orderData) {

        String str1 = orderData.getSender()+" ("+ orderData.getSenderPhone() +")";
        String str2 = orderData.getSenderAddress();
        String str3 = orderData.getReceiver() + " ("+ orderData.getReceiverPhone() +")";
        String str4 = orderData.getReceiverAddress();

        // Ceiling division gives each address's wrapped row count. A 100-character sender address
        // is 2 rows with remainder 8, hence x1 = 3; an empty address gives 0.
        int x1 = (str2.length() / 46);
        int x2 = str2.length() % 46;
        int x3 = (str4.length() / 46) ;
        int x4 = str4.length() % 46;
        if(x2!=0) x1++;
        if(x4!=0) x3++;
        int temps = x1;
        int tempr = x3;


        Log.i("tempr", "tempr: " + tempr);
        Log.i("temps", "temps: " + temps);

        // A fixed 398 points for both sections, plus 8 per address row and three more rows. With 2
        // sender rows and 1 receiver row this is 398 + 48 = 446.
        float pageHeight = 0 + 300 + 10 + 30 + 8*(temps + tempr + 3) + 58;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        // Formats the order's updated date rather than the current time, in the device's default
        // time zone, because no zone is set on this formatter.
        String updatetPrintingDate = sdf.format(orderData.getUpdatedDate());


        openDocument(216,pageHeight);

        // Logo image
        try {
            AssetManager assetManager = context.getResources().getAssets();

            // The asset PNG is decoded to a Bitmap and re-encoded as a full-quality PNG byte array
            // because iText's Image.getInstance takes bytes, not an Android Bitmap.
            InputStream ims = assetManager.open("print_logo.png");
            Bitmap bit = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logoImg = Image.getInstance(byteArray);
            // setAbsolutePosition fixes the image's lower-left corner 50 points below the top, and
            // scaleToFit keeps the aspect ratio inside an 80 by 40 point box.
            logoImg.setAbsolutePosition(0, pageHeight - 50);
            logoImg.scaleToFit(80, 40);
            document.add(logoImg);
        } catch (IOException i) {
            i.printStackTrace();
            // An IOException from the logo asset ends the layout with 0 as the height before
            // anything else is drawn. The two iText exceptions only print and let the layout
            // continue without the logo.
            return 0;
        } catch (BadElementException b) {
            b.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        // WayBill barcode image
        PdfContentByte overCon = pdfWriter.getDirectContent();
        try {
            // Code 128 barcode of the waybill number, 35 units tall with 3-unit bars. It is then
            // stretched to exactly 100 by 35 points at x 108, so it sits beside the logo whatever
            // the code length.
            Barcode128 code128 = new Barcode128();
            code128.setCode(orderData.getWayBillNo());
            code128.setCodeType(Barcode128.CODE128);
            code128.setBarHeight(35);
            code128.setX(3);
            // createImageWithBarcode needs the direct content to build the image; the two nulls
            // leave the bar and text colours at their defaults.
            Image wayBillBarImg = code128.createImageWithBarcode(overCon, null, null);
            wayBillBarImg.setAbsolutePosition(108, pageHeight - 50);
            wayBillBarImg.scaleAbsolute(100, 35);
            document.add(wayBillBarImg);
        } catch (DocumentException d) {
            d.printStackTrace();
        }
        // WayBillNo text
        initializeFonts();
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 10);
        overCon.setTextMatrix(123, pageHeight - 60);
        overCon.showText("WAYBILL NO.");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix( 0, pageHeight-75);
        overCon.showText("Weight / Delivery Charges");
        overCon.endText();

        int charge2 = 0;
        // When isSender() is true the charge shown here is 0. Otherwise the charge is cast to int,
        // dropping any fraction, so 2500.75 becomes 2500.
        if(orderData.isSender())
        {
            charge2 = 0;
        }
        else  charge2 =  (int) orderData.getCharges();
        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 8);
        overCon.setTextMatrix( 0, pageHeight-88);
        // A non-empty weight is printed as given, followed by " / MMK " and the charge. Otherwise
        // the template's minimum and maximum form a range such as 1-3, and without a template only
        // the dash remains.
        if (orderData.getWeight() != null && !orderData.getWeight().equals(""))
        {
            overCon.showText(  orderData.getWeight() + " / MMK "+charge2);
            overCon.endText();
        }
        else
        {
            String min = "", max = "";
            if(orderData.getWeightTemplate() != null)
            {
                min = "" +orderData.getWeightTemplate().getWeightMinimum();
                max = "" +orderData.getWeightTemplate().getWeightMaximum();
            }
            overCon.showText( min+"-"+ max + " / MMK "+charge2);
            overCon.endText();
        }

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix(113, pageHeight - 75);
        overCon.showText("Pickup Date Time");
        overCon.endText();


        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 8);
        overCon.setTextMatrix(113, pageHeight - 88);
        overCon.showText(updatetPrintingDate);
        overCon.endText();


        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix(0, pageHeight - 111);
        overCon.showText("Item Value: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 8);
        overCon.setTextMatrix(60, pageHeight - 111);
        overCon.showText("MMK " + orderData.getActualValue());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix(0, pageHeight - 129);
        overCon.showText("Sender");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 8);
        // str1 is converted in place, so the second section below checks the already converted
        // text.
        if(detector.getZawgyiProbability(str1)<=0.999) str1 = Rabbit.uni2zg(str1);
        overCon.setTextMatrix(0, pageHeight - 142);
        overCon.showText(str1);
        overCon.endText();


        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 8);
            if(detector.getZawgyiProbability(str2)<=0.999) str2 = Rabbit.uni2zg(str2);
            // Sender address column of the upper section. Its top is 147 points below the top
            // edge, and its bottom is (3 + x1) * 8 + 123 below it, so it holds x1 rows of 8
            // points. With x1 = 2 the box spans 147 to 163 points below the top.
            ct1.setSimpleColumn(new Phrase(new Chunk(str2, f2)), 0, (int) (pageHeight - ((3 + x1) * 8 + 15 + 66 + 50) + 8), (int) 206, (int) (pageHeight - 155 + 8), 8, Element.ALIGN_TOP);
            ct1.go();

        } catch (DocumentException de) {
            de.printStackTrace();
        }

        // count tracks 8-point rows from the header rows through the sender address rows. The
        // Receiver label lands 8 * count + 141 points below the top, which is 181 for x1 = 2.
        int count = 3 + x1;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix(0, pageHeight - (66 + (count * 8 + 15 + 10) + 50));
        overCon.showText("Receiver");
        overCon.endText();
        count++;

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 8);
        if(detector.getZawgyiProbability(str3)<=0.999) str3 = Rabbit.uni2zg(str3);
        // After count++ the receiver name lands 8 * count + 146 points below the top, which is 194
        // for x1 = 2.
        overCon.setTextMatrix(0, pageHeight - (66 + (count * 8 + 20 + 10) + 50));
        overCon.showText(str3);
        overCon.endText();
        count++;


        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 8);
            if(detector.getZawgyiProbability(str4)<=0.999) str4 = Rabbit.uni2zg(str4);
            // The receiver address column begins one row below the name and holds tempr rows of 8
            // points. For x1 = 2 and tempr = 1 it spans 199 to 207 points below the top.
            ct1.setSimpleColumn(new Phrase(new Chunk(str4, f2)), 0, (int) (pageHeight - ((count + tempr) * 8 + 25 + 10 + 66 + 50) + 8), (int) 206, (int) (pageHeight - (count * 8 + 25 + 10 + 66 + 50) + 8), 8, Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }


        try {
            AssetManager assetManager = context.getResources().getAssets();

            InputStream ims = assetManager.open("print_logo.png");
            Bitmap bit = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logoImg = Image.getInstance(byteArray);
            // The lower section re-reads and re-encodes the same logo, stretched to exactly 50 by
            // 30 points, with its lower-left corner 310 points below the top.
            logoImg.setAbsolutePosition(0, pageHeight - 310);
            logoImg.scaleAbsolute(50, 30);
            document.add(logoImg);
        } catch (IOException i) {
            i.printStackTrace();
            return 0;
        } catch (BadElementException b) {
            b.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // WayBill barcode image
        try {
            Barcode128 code128 = new Barcode128();
            code128.setCode(orderData.getWayBillNo());
            code128.setCodeType(Barcode128.CODE128);
            code128.setBarHeight(25);
            code128.setX(3);
            Image wayBillBarImg = code128.createImageWithBarcode(overCon, null, null);
            // The second barcode is squeezed to 60 by 25 points at x 72, and its WAYBILL NO.
            // caption sits 15 points below the barcode's lower edge.
            wayBillBarImg.setAbsolutePosition(72, pageHeight - 310);
            wayBillBarImg.scaleAbsolute(60, 25);
            document.add(wayBillBarImg);
        } catch (DocumentException d) {
            d.printStackTrace();
        }
        // WayBillNo text
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix(77, pageHeight - 325);
        overCon.showText("WAYBILL NO.");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 6);
        int ya = 40;
        // ya = 40 only offsets the right-hand column. The weight heading sits 285 points below the
        // top at x 144, followed by the weight at 296 and the charge at 307 on separate 6-point
        // rows.
        overCon.setTextMatrix( 144, pageHeight - (ya+ 245));
        overCon.showText("Weight/Delivery Charges");
        overCon.endText();

        // Follows the same rule as charge2: 0 when isSender() is true, otherwise the charge
        // truncated to int.
        int charge1 = 0;
        if(orderData.isSender())
        {
            charge1 = 0;
        }
        else  charge1 =  (int) orderData.getCharges();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 6);
        overCon.setTextMatrix(  144, pageHeight - (ya+256));
        if (orderData.getWeight() != null && !orderData.getWeight().equals(""))
        {
            overCon.showText(orderData.getWeight() + " /");
            overCon.endText();
        }
        else
        {
            String min = "", max = "";
            if(orderData.getWeightTemplate() != null)
            {
                min = "" +orderData.getWeightTemplate().getWeightMinimum();
                max = "" +orderData.getWeightTemplate().getWeightMaximum();
            }

            overCon.showText(min+"-"+max+ " /");
            overCon.endText();
        }

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 6);
        overCon.setTextMatrix(  144, pageHeight - (ya+267));
        overCon.showText("MMK " + charge1);
        overCon.endText();

        int ya1 = 120;

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        // ya1 = 120 places the compact rows at 343 (pickup time), 361 (item value) and 379
        // (sender) points below the top.
        overCon.setTextMatrix(0, pageHeight - (ya1+ 223));
        overCon.showText("Pickup Date Time: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 8);
        overCon.setTextMatrix(80, pageHeight - (ya1+ 223));
        overCon.showText(updatetPrintingDate);
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix(0, pageHeight - (ya1+ 241));
        overCon.showText("Item Value: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 8);
        overCon.setTextMatrix(70, pageHeight - (ya1+ 241));
        overCon.showText("MMK " + orderData.getActualValue());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix(0, pageHeight - (ya1+ 259));
        overCon.showText("Sender: ");
        overCon.endText();


        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 8);
        // str1 was already converted for the upper section, so this check runs on the converted
        // string before it is drawn at x 40 after the Sender label.
        if(detector.getZawgyiProbability(str1)<=0.999) str1 = Rabbit.uni2zg(str1);
        overCon.setTextMatrix(40, pageHeight - (ya1+ 259));
        overCon.showText(str1);
        overCon.endText();

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 8);
            if(detector.getZawgyiProbability(str2)<=0.999) str2 = Rabbit.uni2zg(str2);
            // Sender address column of the lower section. Its top is 384 points below the top edge
            // and its bottom is (3 + x1) * 8 + 360 below it, so x1 = 2 gives 384 to 400.
            ct1.setSimpleColumn(new Phrase(new Chunk(str2, f2)), 0, (int) (pageHeight - ((3 + x1) * 8 + 5 + 20 + 358 - 15) + 8), (int) 206, (int) (pageHeight - 392 + 8), 8, Element.ALIGN_TOP);
            ct1.go();

        } catch (DocumentException de) {
            de.printStackTrace();
        }
        // count is reset to the starting value used in the upper section, so the Receiver row
        // follows the sender address at 8 * count + 378 points below the top, which is 418 for x1
        // = 2.
        count = 3 + x1;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8);
        overCon.setTextMatrix(0, pageHeight - (count * 8 + 5 + 30 + 358 - 15));
        overCon.showText("Receiver: ");
        overCon.endText();


        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 8);
        if(detector.getZawgyiProbability(str3)<=0.999) str3 = Rabbit.uni2zg(str3);
        overCon.setTextMatrix(45, pageHeight - (count * 8 + 5 + 30 + 358 - 15));
        overCon.showText(str3);
        overCon.endText();
        count++;


        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 8);
            if(detector.getZawgyiProbability(str4)<=0.999) str4 = Rabbit.uni2zg(str4);
            // The lower receiver address box spans 8 * count + 375 to 8 * (count + tempr) + 375
            // points below the top. With count = 6 and tempr = 1 that is 423 to 431, leaving 15
            // points at the bottom of a 446-point page.
            ct1.setSimpleColumn(new Phrase(new Chunk(str4, f2)), 0, (int) (pageHeight - ((count + tempr) * 8 + 10 + 30 + 358 - 15) + 8), (int) 206, (int) (pageHeight - (358 + (count * 8 + 10 + 30) - 15) + 8), 8, Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }

        closeDocument();

        return pageHeight;
    }

    /**
     * Upper part of the three-part label. It draws the shared header: the logo, an app QR code
     * with a caption, five fixed address and phone rows, and a waybill QR code. Then come a dashed
     * rule, the charge and pickup rows, and the Remark, Sender and Receiver blocks, whose heights
     * follow their 46-character row counts. A centred fixed notice closes the page.
     */
    public float addPrintTextAbovePart(PickupInfo orderData) {

        String str1 = orderData.getSender()+" ("+ orderData.getSenderPhone() +")";
        String str2 = orderData.getSenderAddress();
        String str3 = orderData.getReceiver() + " ("+ orderData.getReceiverPhone() +")";
        String str4 = orderData.getReceiverAddress();
        String str5 = orderData.getRemark();

        int x1 = (str2.length() / 46);
        if ((str2.length() % 46) != 0) x1++;

        int x3 = (str4.length() / 46) ;
        if ((str4.length() % 46) != 0) x3++;

        // An empty remark becomes a dash, so the remark block always takes at least one row and
        // its column is never empty.
        if(str5.length()<=0)
            str5 = "-";

        int x5 = str5.length() / 46;
        if (str5.length() % 46 != 0) x5++;

        int tempre = x5;

        // 106 fixed points, plus 7 per text row and 4 more per row as a gap, plus 50. With x1 = 2,
        // x3 = 1 and x5 = 1 this is 106 + 7 * 10 + 4 * 7 + 50 = 254.
        float pageHeight = 0 + 10 + 20 + 46 + 30 + 7*(x1 + x3 + x5+6) +4*(x3 + x1 + x5+3) + 50;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String updatetPrintingDate = sdf.format(orderData.getUpdatedDate());


        openDocument(216,pageHeight);

        // Logo image
        try {
            AssetManager assetManager = context.getResources().getAssets();

            InputStream ims = assetManager.open("print_logo.png");
            Bitmap bit = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logoImg = Image.getInstance(byteArray);
            // In this and the later layouts the logo is bounded by 50 by 40 points in the top-left
            // corner, with its lower-left corner 35 points below the top.
            logoImg.setAbsolutePosition(0, pageHeight - 35);
            logoImg.scaleToFit(50, 40);
            document.add(logoImg);
        } catch (IOException i) {
            i.printStackTrace();
            return 0;
        } catch (BadElementException b) {
            b.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        PdfContentByte overCon = pdfWriter.getDirectContent();

        // App link QR code image
        initializeFonts();
        try{
            // Encodes a fixed download link as a QR code and stretches the image to 35 by 40
            // points at x 170, with its bottom edge 40 points below the top, so it fills the
            // top-right corner.
            String url = "http://app.example/download";
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int offset = 120;
            int _x_pos = 50 + offset;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(10+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            // Both caption words are centred on x 188, the middle of the 35-point image, on
            // baselines 41 and 47 points below the top.
            overCon.showTextAligned(Element.ALIGN_CENTER, "COURIER",_x_pos+18, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "APP",_x_pos+18, pageHeight-(_y_pos+30+7),0);
            overCon.endText();
        }
        catch (DocumentException doe){doe.printStackTrace();}

        // delta / 5 is integer division giving 6, so the five address lines at x 85 sit 10, 16,
        // 22, 28 and 34 points below the top in 6-point bold.
        int delta =30;
        int kport = 50;
        int x = 85;
        int y = 10;
        int size = 6;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y));
        overCon.showText("No.1, Example (1) Street,");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+delta/5));
        overCon.showText("Sample Region, Sample");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+2*delta/5));
        overCon.showText("Township, Sample City.");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+3*delta/5));
        overCon.showText("09-000000001, 09-000000002");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+4*delta/5));
        overCon.showText("09-000000003, 09-000000004");
        overCon.endText();



        try{
            // The second QR code encodes the waybill number and takes the slot at x = kport = 50,
            // left of the address block. The number itself is printed centred at x 65 just under
            // it.
            String url = orderData.getWayBillNo();
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int _x_pos = kport;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(_y_pos+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, orderData.getWayBillNo(),_x_pos+15, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

        }
        catch (DocumentException doe){doe.printStackTrace();}

        int ya = 40;
        // The rule is drawn across the full 216-point width at 50 points below the top, separating
        // the header from the order details.
        CustomDashedLine line = new CustomDashedLine();
        line.setDash(5);
        line.setGap(0);
        line.setLineWidth(1);
        int x_offset =0;
        int end_x_pos = 216;
        line.draw(overCon, end_x_pos, pageHeight - (ya+10),0, pageHeight - (ya+10), pageHeight - (ya+10));

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 6.8f);
        overCon.setTextMatrix(0+x_offset, pageHeight - (ya + 20));
        overCon.showText("Weight / Delivery Charges");
        overCon.endText();


        // Unlike addPrintText, the full charge is printed for every order, and isSender() instead
        // selects one of two fixed labels. That label always passes through Rabbit.uni2zg, with no
        // detector check.
        int charge = (int) orderData.getCharges();
        String typeNameZ = Rabbit.uni2zg(orderData.isSender()?"ရှင်းပြီး":"ကောက်ရန်");
        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 6.8f);
        overCon.setTextMatrix(0+x_offset, pageHeight - (ya + 31));
        // The label is appended only when a weight is present; the template-range branch shows the
        // range and the charge alone.
        if (orderData.getWeight() != null && !orderData.getWeight().equals(""))
        {
            overCon.showText(  orderData.getWeight() + " / MMK "+charge+" "+typeNameZ);
            overCon.endText();
        }
        else
        {
            String min = "", max = "";
            if(orderData.getWeightTemplate() != null)
            {
                min = "" +orderData.getWeightTemplate().getWeightMinimum();
                max = "" +orderData.getWeightTemplate().getWeightMaximum();
            }
            overCon.showText( min+"-"+ max + " / MMK "+charge);
            overCon.endText();
        }

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(133 + x_offset, pageHeight - (ya + 20));
        overCon.showText("Pickup Date Time");
        overCon.endText();


        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(133 + x_offset, pageHeight - (ya + 31));
        overCon.showText(updatetPrintingDate);
        overCon.endText();


        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + x_offset, pageHeight - (ya + 43));
        overCon.showText("Item Value: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(45 + x_offset, pageHeight - (ya + 43));
        overCon.showText("MMK " + orderData.getActualValue());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(150, pageHeight - (ya + 43));
        overCon.showText("Qty: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(170, pageHeight - (ya + 43));
        overCon.showText(""+orderData.getPickupQty());
        overCon.endText();

        int count = 1;
        Log.i("count", "count: " + count);


        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        // The Remark heading sits 98 points below the top, two points above the remark column's
        // upper edge at 100.
        overCon.setTextMatrix(0, 10 + pageHeight - 108);
        overCon.showText("Remark");
        overCon.endText();

        Log.i("count", "count: 2"+str5);

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str5)<=0.999) str5 = Rabbit.uni2zg(str5);
            // The remark box runs from 100 points below the top down to (2 + tempre) * 7 + 106 +
            // tempre, which is 128 for one row. Its leading grows by 2 points per extra row: 8 for
            // one row, 12 for three.
            ct1.setSimpleColumn(new Phrase(new Chunk(str5, f2)), 0, (int) (pageHeight + 0 - ((2 + tempre) * 7 + 10 + 46 + 50) - tempre*1), (int) 206, (int) (20 + pageHeight - 120), (tempre-1)*2 + 8, Element.ALIGN_TOP);
            ct1.go();

        } catch (DocumentException de) {
            de.printStackTrace();
        }

        // count restarts after the remark rows, and every later y also subtracts tempre. Each
        // extra remark row therefore pushes the Sender block down by 8 points: 7 of row height
        // plus 1 of gap. For tempre = 1, Sender sits 133 points below the top.
        count = 2 + tempre;
        Log.i("count", "count: " + count);
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0, pageHeight - (count * 7 + 10 + 5 + 46 + 50) - tempre*1);
        overCon.showText("Sender");
        overCon.endText();
        count+=1;

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 7f);
        if(detector.getZawgyiProbability(str1)<=0.999) str1 = Rabbit.uni2zg(str1);
        // The sender name is one 7-point row and 5 points lower than the Sender label, which is
        // 145 points below the top for tempre = 1.
        overCon.setTextMatrix(0, pageHeight - (count * 7 + 15 + 5 + 46 + 50) - tempre*1);
        overCon.showText(str1);
        overCon.endText();
        count+=1;

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str2)<=0.999) str2 = Rabbit.uni2zg(str2);
            // The sender address box runs from 7 * count + 114 + tempre points below the top down
            // to 7 * (count + x1) + 114 + x1 + tempre, with leading 7 + x1. For count = 5, x1 = 2
            // and tempre = 1 that is 150 to 166, with leading 9.
            ct1.setSimpleColumn(new Phrase(new Chunk(str2, f2)), 0, (int) (pageHeight - ((count + x1) * 7 + 20 + 5 + 46 + 50) + 7 - x1*1 - tempre*1), (int) 206, (int) (pageHeight - (count * 7 + 20 + 5 + 46 + 50) + 7 - (tempre + 0)*1), (x1-1)*1+ 8, Element.ALIGN_TOP);
            ct1.go();

        } catch (DocumentException de) {
            de.printStackTrace();
        }
        count+=x1;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        // After x1 is added, the Receiver label lands 7 * count + 126 + x1 + tempre points below
        // the top, which is 178 in the same example.
        overCon.setTextMatrix(0, pageHeight - (count * 7 + 20 + 10 + 46 + 50) - x1*1 - tempre*1);
        overCon.showText("Receiver");
        overCon.endText();
        count+=1;

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 7f);
        if(detector.getZawgyiProbability(str3)<=0.999) str3 = Rabbit.uni2zg(str3);
        overCon.setTextMatrix(0, pageHeight - (count * 7 + 25 + 10 + 46 + 50) - x1*1 - tempre*1);
        overCon.showText(str3);
        overCon.endText();
        count+=1;

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str4)<=0.999) str4 = Rabbit.uni2zg(str4);
            // Receiver address box: with count = 9 after the name row, x1 = 2, tempre = 1 and x3 =
            // 1, it spans 195 to 210 points below the top, with leading 8.
            ct1.setSimpleColumn(new Phrase(new Chunk(str4, f2)), 0, (int) (pageHeight - ((count + x3) * 7 + 30 + 10 + 46 + 50) + 0 - x1*1 - x3*1 - tempre*1), (int) 206, (int) (pageHeight - (count * 7 + 30 + 10 + 46 + 50) + 7 - (x1 + tempre + 0)*1), (x3-1)*1+ 8, Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }
        count+= x3 ;
        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 6, Font.BOLD);
            // A fixed notice string written as Unicode escapes, drawn last in 6-point bold
            // bfMyanmarZ. It passes the same detector check as the order text.
            String notice = "\u1015\u1005\u1039\u1005\u100a\u103a\u1038\u1019\u103b\u102c\u1038\u1000\u102d\u102f\u1016\u1031\u102c\u1000\u103a\u1019\u1005\u1005\u103a\u1015\u102b\u104b \u1025\u1015\u1012\u1031\u1014\u103e\u1004\u103a\u1037\u1019\u101c\u103d\u1010\u103a\u1000\u1004\u103a\u1038\u101e\u100a\u103a\u1037\u1021\u101b\u102c\u1019\u103b\u102c\u1038\u1021\u1010\u103d\u1000\u103a \u1010\u102c\u101d\u1014\u103a\u1019\u101a\u1030\u1015\u102b\u104b \u1015\u102d\u102f\u1037\u1006\u1031\u102c\u1004\u103a\u101e\u1030\u1018\u1000\u103a\u1019\u103e\u101e\u102c \u1010\u102c\u101d\u1014\u103a\u101a\u1030\u1016\u103c\u1031\u101b\u103e\u1004\u103a\u1038\u101b\u1015\u102b\u1019\u100a\u103a\u104b";
            if(detector.getZawgyiProbability(notice)<=0.999) notice = Rabbit.uni2zg(notice);
            // The notice box is three 7-point rows plus 3 points tall and starts right below the
            // receiver address. With count = 10 and the example counts it spans 210 to 234 points
            // below the top, leaving 20 points of margin on the 254-point page, with leading 10.
            ct1.setSimpleColumn(new Phrase(new Chunk(notice, f2)), 0, (int) (pageHeight - ((count + 3) * 7 + 30 + 10 + 46 + 50) + 0 - x1*1 - x3*1 - tempre*1 - 3), (int) 206, (int) (pageHeight - (count * 7 + 30 + 10 + 46 + 50) + 0 - (x1 + tempre + x3 + 0)*1), 10, Element.ALIGN_MIDDLE);
            // setAlignment centres each wrapped notice line horizontally between x 0 and 206.
            ct1.setAlignment(Element.ALIGN_CENTER);
            ct1.go();

        } catch (DocumentException de) {
            de.printStackTrace();
        }
        closeDocument();

        return pageHeight;
    }

    /**
     * Middle part of the three-part label. It has the same header, dashed rule and charge row as
     * addPrintTextAbovePart, then item value and quantity, then only the receiver name and wrapped
     * address. Rows are counted at 60 characters. The sender address is not drawn here, but its
     * row count x1 still moves the receiver block.
     */
    public float addPrintTextMiddlePart(PickupInfo orderData) {

        String str1 = orderData.getSender()+" ("+ orderData.getSenderPhone() +")";
        String str2 = orderData.getSenderAddress();
        String str3 = orderData.getReceiver() + " ("+ orderData.getReceiverPhone() +")";
        String str4 = orderData.getReceiverAddress();

        // 60-character rows: a 130-character address gives 2 with remainder 10, so 3 rows.
        int x1 = (str2.length() / 60);
        if ((str2.length() % 60) != 0) x1++;

        int x3 = (str4.length() / 60) ;
        if ((str4.length() % 60) != 0) x3++;

        int temps = x1;
        int tempr = x3;

        // 105 fixed points, plus 7 per row of both addresses and three more rows, plus 4 per
        // receiver row. x1 = 1 and x3 = 2 give 105 + 42 + 8 = 155.
        float pageHeight = 0 + 55 + 8+12 +30 +7*(temps + tempr +3) +4*tempr +0 ;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String updatetPrintingDate = sdf.format(orderData.getUpdatedDate());


        openDocument(216,pageHeight);

        // Logo image
        try {
            AssetManager assetManager = context.getResources().getAssets();

            InputStream ims = assetManager.open("print_logo.png");
            Bitmap bit = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logoImg = Image.getInstance(byteArray);
            logoImg.setAbsolutePosition(0, pageHeight - 35);
            logoImg.scaleToFit(50, 40);
            document.add(logoImg);
        } catch (IOException i) {
            i.printStackTrace();
            return 0;
        } catch (BadElementException b) {
            b.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        PdfContentByte overCon = pdfWriter.getDirectContent();
        // App link QR code image
        initializeFonts();
        try{
            String url = "http://app.example/download";
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int offset = 120;
            int _x_pos = 50 + offset;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(10+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "COURIER",_x_pos+18, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "APP",_x_pos+18, pageHeight-(_y_pos+30+7),0);
            overCon.endText();
        }
        catch (DocumentException doe){doe.printStackTrace();}

        int delta =30;
        int kport = 50;
        int x = 85;
        int y = 10;
        int size = 6;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y));
        overCon.showText("No.1, Example (1) Street,");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+delta/5));
        overCon.showText("Sample Region, Sample");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+2*delta/5));
        overCon.showText("Township, Sample City.");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+3*delta/5));
        overCon.showText("09-000000001, 09-000000002");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+4*delta/5));
        overCon.showText("09-000000003, 09-000000004");
        overCon.endText();



        try{
            String url = orderData.getWayBillNo();
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int _x_pos = kport;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(_y_pos+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, orderData.getWayBillNo(),_x_pos+15, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

        }
        catch (DocumentException doe){doe.printStackTrace();}

        CustomDashedLine line = new CustomDashedLine();
        line.setDash(5);
        line.setGap(0);
        line.setLineWidth(1);

        int start_x_pos = 0;
        int end_x_pos = 216;
        int ya = 40;
        line.draw(overCon, end_x_pos, pageHeight - (ya+10),0, pageHeight - (ya+10), pageHeight - (ya+10));

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 6.8f);
        // Label and value share one baseline 58 points below the top; the value starts at x 87,
        // past the label text.
        overCon.setTextMatrix( 0 + start_x_pos, pageHeight - 58);
        overCon.showText("Weight / Delivery Charges: ");
        overCon.endText();

        int charge = (int) orderData.getCharges();
        String typeNameZ = Rabbit.uni2zg(orderData.isSender()?"ရှင်းပြီး":"ကောက်ရန်");
        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 6.8f);
        overCon.setTextMatrix(0 + start_x_pos + 87, pageHeight - 58);
        if (orderData.getWeight() != null && !orderData.getWeight().equals(""))
        {
            overCon.showText(  orderData.getWeight() + " / MMK "+charge+" "+typeNameZ);
            overCon.endText();
        }
        else
        {
            String min = "", max = "";
            if(orderData.getWeightTemplate() != null)
            {
                min = "" +orderData.getWeightTemplate().getWeightMinimum();
                max = "" +orderData.getWeightTemplate().getWeightMaximum();
            }
            overCon.showText( min+"-"+ max + " / MMK "+charge);
            overCon.endText();
        }

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 69);
        overCon.showText("Item Value: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7);
        overCon.setTextMatrix(40 + start_x_pos, pageHeight - 69);
        overCon.showText("MMK " + orderData.getActualValue());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7);
        overCon.setTextMatrix(150, pageHeight - 69);
        overCon.showText("Qty: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7);
        overCon.setTextMatrix(170, pageHeight - 69);
        overCon.showText(""+orderData.getPickupQty());
        overCon.endText();

        // Each sender address row moves the receiver line down 3 points, so x1 = 1 puts it 80
        // points below the top.
        int senderShift = x1*3;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - (77 + senderShift));
        overCon.showText("Receiver: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 7f);
        if(detector.getZawgyiProbability(str3)<=0.999) str3 = Rabbit.uni2zg(str3);
        overCon.setTextMatrix(35 + start_x_pos, pageHeight - (77 + senderShift));
        overCon.showText(str3);
        overCon.endText();

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str4)<=0.999) str4 = Rabbit.uni2zg(str4);
            // With x1 = 1 and tempr = 2 on a 155-point page: bottom = (int)(155 - 106 + 7) - 18 =
            // 38 and top = (int)(155 - 92 + 7 - 4) = 66. That gives a 28-point box with (tempr -
            // 1) * 4 + 8 = 12-point leading, which holds two rows.
            float bottom = (int) (pageHeight - ((3 + tempr) * 7 + 4 + 8 + 55 + 1 + senderShift) + 7*x1) - tempr*3 - tempr*6;
            float top = (int) (pageHeight - (89 + senderShift) + 7*x1 - tempr*2);
            ct1.setSimpleColumn(new Phrase(new Chunk(str4, f2)), start_x_pos, bottom, (int) 206, top, (tempr-1)*4+ 8, Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }

        closeDocument();

        return pageHeight;
    }

    /**
     * Lower part of the three-part label. After the shared header come the charge, pickup time,
     * item value and quantity, then sender and receiver blocks with 60-character row counts. Row
     * heights grow with those counts, so the receiver block's position depends on x1.
     */
    public float addPrintTextBelowPart(PickupInfo orderData) {

        String str1 = orderData.getSender()+" ("+ orderData.getSenderPhone() +")";
        String str2 = orderData.getSenderAddress();
        String str3 = orderData.getReceiver() + " ("+ orderData.getReceiverPhone() +")";
        String str4 = orderData.getReceiverAddress();

        int x1 = (str2.length() / 60) ;
         if((str2.length() % 60) !=0) x1++;
        int x3 = (str4.length() / 60);
         if((str4.length() % 60) !=0) x3++;

         int temps = x1;
         int tempr = x3;


         Log.i("tempr", "tempr: " + tempr);
        Log.i("temps", "temps: " + temps);
        Log.i("str4", "str4: " + str4);

        // 105 fixed points, plus 7 per address row and three more rows, plus 4 more per address
        // row, plus 50 at the bottom. x1 = 1 and x3 = 2 give 105 + 42 + 12 + 50 = 209.
        float pageHeight = 0 + 55 + 8+12 +30 +7*(temps + tempr +3) +4*(temps + tempr) + 50;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String updatetPrintingDate = sdf.format(orderData.getUpdatedDate());


        openDocument(216,pageHeight);

        // Logo image
        try {
            AssetManager assetManager = context.getResources().getAssets();

            InputStream ims = assetManager.open("print_logo.png");
            Bitmap bit = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logoImg = Image.getInstance(byteArray);
            logoImg.setAbsolutePosition(0, pageHeight - 35);
            logoImg.scaleToFit(50, 40);
            document.add(logoImg);
        } catch (IOException i) {
            i.printStackTrace();
            return 0;
        } catch (BadElementException b) {
            b.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        PdfContentByte overCon = pdfWriter.getDirectContent();
        // App link QR code image
        initializeFonts();
        try{
            String url = "http://app.example/download";
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int offset = 120;
            int _x_pos = 50 + offset;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(10+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "COURIER",_x_pos+18, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "APP",_x_pos+18, pageHeight-(_y_pos+30+7),0);
            overCon.endText();
        }
        catch (DocumentException doe){doe.printStackTrace();}

        int delta =30;
        int kport = 50;
        int x = 85;
        int y = 10;
        int size = 6;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y));
        overCon.showText("No.1, Example (1) Street,");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+delta/5));
        overCon.showText("Sample Region, Sample");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+2*delta/5));
        overCon.showText("Township, Sample City.");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+3*delta/5));
        overCon.showText("09-000000001, 09-000000002");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+4*delta/5));
        overCon.showText("09-000000003, 09-000000004");
        overCon.endText();



        try{
            String url = orderData.getWayBillNo();
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int _x_pos = kport;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(_y_pos+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, orderData.getWayBillNo(),_x_pos+15, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

        }
        catch (DocumentException doe){doe.printStackTrace();}

        CustomDashedLine line = new CustomDashedLine();
        line.setDash(5);
        line.setGap(0);
        line.setLineWidth(1);

        int start_x_pos = 0;
        int end_x_pos = 216;
        int ya = 40;
        line.draw(overCon, end_x_pos, pageHeight - (ya+10),0, pageHeight - (ya+10), pageHeight - (ya+10));

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 6.8f);
        overCon.setTextMatrix( 0 + start_x_pos, pageHeight - 58 );
        overCon.showText("Weight / Delivery Charges: ");
        overCon.endText();

        int charge = (int) orderData.getCharges();
        String typeNameZ = Rabbit.uni2zg(orderData.isSender()?"ရှင်းပြီး":"ကောက်ရန်");
        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 6.8f);
        overCon.setTextMatrix(0 + start_x_pos + 87, pageHeight - 58 );
        if (orderData.getWeight() != null && !orderData.getWeight().equals(""))
        {
            overCon.showText(  orderData.getWeight() + " / MMK "+charge+" "+typeNameZ);
            overCon.endText();
        }
        else
        {
            String min = "", max = "";
            if(orderData.getWeightTemplate() != null)
            {
                min = "" +orderData.getWeightTemplate().getWeightMinimum();
                max = "" +orderData.getWeightTemplate().getWeightMaximum();
            }
            overCon.showText( min+"-"+ max + " / MMK "+charge);
            overCon.endText();
        }

        // The Pickup Date Time row at 69 points below the top pushes item value and quantity down
        // to 80, 11 points lower than in the middle part.
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 69);
        overCon.showText("Pickup Date Time: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(65 + start_x_pos, pageHeight - 69);
        overCon.showText(updatetPrintingDate);
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 80);
        overCon.showText("Item Value: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7);
        overCon.setTextMatrix(40 + start_x_pos, pageHeight - 80);
        overCon.showText("MMK " + orderData.getActualValue());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7);
        overCon.setTextMatrix(150, pageHeight - 80);
        overCon.showText("Qty: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7);
        overCon.setTextMatrix(170, pageHeight - 80);
        overCon.showText(""+orderData.getPickupQty());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 91);
        overCon.showText("Sender: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 7f);
        if(detector.getZawgyiProbability(str1)<=0.999) str1 = Rabbit.uni2zg(str1);
        overCon.setTextMatrix(30 + start_x_pos, pageHeight - 91);
        overCon.showText(str1);
        overCon.endText();

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str2)<=0.999) str2 = Rabbit.uni2zg(str2);
            // The box's top edge lies on the Sender baseline, 91 points below the top, so with
            // 8-point leading the address starts on the next row. x1 = 1 gives a box down to 105
            // points with leading 8; each extra row adds 14 points of depth and 4 of leading.
            ct1.setSimpleColumn(new Phrase(new Chunk(str2, f2)), start_x_pos, (int) (pageHeight - ((4 + x1) * 7 + 0 + 12 + 55 + 3) + 7) - 3*x1 - 4*x1, (int) 206, (int) (pageHeight - 98 + 7), (x1-1)*4+ 8, Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }

        // count = 4 + x1, senderShift = 3 * x1 and the final 2 * x1 together push Receiver down 12
        // points per sender row. With x1 = 1, receiverY is 209 - 109 - 2 = 98, i.e. 111 points
        // below the top.
        int count = 4 + x1;
        int senderShift = x1*3;
        float receiverY = pageHeight - (7*count + 0 + 16 + 55 + 0 + senderShift) - 2*x1;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + start_x_pos , receiverY);
        overCon.showText("Receiver: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 7f);
        if(detector.getZawgyiProbability(str3)<=0.999) str3 = Rabbit.uni2zg(str3);
        overCon.setTextMatrix(35 + start_x_pos, receiverY);
        overCon.showText(str3);
        overCon.endText();
        count++;

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str4)<=0.999) str4 = Rabbit.uni2zg(str4);
            // With x1 = 1, tempr = 2 and count = 6 on the 209-point page: bottom = 81 - 6 - 6 - 2
            // - 7 = 60 and top = 209 - 121 + 7 - 9 = 86. That gives a 26-point box with 12-point
            // leading.
            float bottom = (int) (pageHeight - (55 + ((count + tempr) * 7 + 4 + 16) + 1 + senderShift) + 7*x1) - tempr*3 - (x1+1)*3 - tempr*1 - 7;
            float top = (int) (pageHeight - (55 + (count * 7 + 4 + 16) + 1 + senderShift) + 7*x1 - (x1+2)*3);
            ct1.setSimpleColumn(new Phrase(new Chunk(str4, f2)), 0 + start_x_pos, bottom, (int) 206, top, (tempr-1)*4 + 8, Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }

        closeDocument();

        return pageHeight;
    }

    /**
     * Upper part of the return label. After the shared header and dashed rule it draws the charge
     * and pickup time, then item value, quantity and return charges in 8-point type. Sender and
     * receiver blocks counted at 46 characters follow, with a RETURN ITEM caption under them.
     */
    public float addPrintReturnAbovePart(PickupInfo orderData) {

        String str1 = orderData.getSender()+" ("+ orderData.getSenderPhone() +")";
        String str2 = orderData.getSenderAddress();
        String str3 = orderData.getReceiver() + " ("+ orderData.getReceiverPhone() +")";
        String str4 = orderData.getReceiverAddress();

        int x1 = (str2.length() / 46) ;
        if((str2.length() % 46) !=0) x1++;

        int x3 = (str4.length() / 46) ;
        if((str4.length() % 46) !=0) x3++;


        int temps = x1;
        int tempr = x3;

        // 182 fixed points, plus 8 per address row and three more rows, plus 4 more per address
        // row. x1 = 2 and x3 = 1 give 182 + 48 + 12 = 242.
        float pageHeight = 0 + 10 + 30 + 8*(temps + tempr + 3) + 46 + 30 + 4*(tempr + temps) +16 + 50 ;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String updatetPrintingDate = sdf.format(orderData.getUpdatedDate());


        openDocument(216,pageHeight);

        // Logo image
        try {
            AssetManager assetManager = context.getResources().getAssets();

            InputStream ims = assetManager.open("print_logo.png");
            Bitmap bit = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logoImg = Image.getInstance(byteArray);
            logoImg.setAbsolutePosition(0, pageHeight - 35);
            logoImg.scaleToFit(50, 40);
            document.add(logoImg);
        } catch (IOException i) {
            i.printStackTrace();
            return 0;
        } catch (BadElementException b) {
            b.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        PdfContentByte overCon = pdfWriter.getDirectContent();
        // App link QR code image
        initializeFonts();
        try{
            String url = "http://app.example/download";
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int offset = 120;
            int _x_pos = 50 + offset;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(_y_pos+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "COURIER",_x_pos+18, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "APP",_x_pos+18, pageHeight-(_y_pos+30+7),0);
            overCon.endText();
        }
        catch (DocumentException doe){doe.printStackTrace();}

        int delta =30;
        int kport = 50;
        int x = 85;
        int y = 10;
        int size = 6;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y));
        overCon.showText("No.1, Example (1) Street,");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+delta/5));
        overCon.showText("Sample Region, Sample");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+2*delta/5));
        overCon.showText("Township, Sample City.");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+3*delta/5));
        overCon.showText("09-000000001, 09-000000002");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+4*delta/5));
        overCon.showText("09-000000003, 09-000000004");
        overCon.endText();



        try{
            String url = orderData.getWayBillNo();
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int _x_pos = kport;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(_y_pos+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, orderData.getWayBillNo(),_x_pos+15, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

        }
        catch (DocumentException doe){doe.printStackTrace();}

        CustomDashedLine line = new CustomDashedLine();
        line.setDash(5);
        line.setGap(0);
        line.setLineWidth(1);
        int x_offset =0;
        int start_x_pos = x_offset;
        int end_x_pos = 216;
        int ya = 40;
        line.draw(overCon, end_x_pos, pageHeight - (ya+10),0, pageHeight - (ya+10), pageHeight - (ya+10));

        // half the label width, used to center "RETURN ITEM"
        int px1 = (int)(bfBold.getWidthPoint("RETURN ITEM",8f)/2);

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 6.8f);
        // Unlike the Text layouts, this one stacks each label above its value: the heading sits 60
        // points below the top and the value 13 points lower, at 73.
        overCon.setTextMatrix( 0 + start_x_pos, pageHeight - 60);
        overCon.showText("Weight / Delivery Charges");
        overCon.endText();

        int charge = (int) orderData.getCharges();
        String typeNameZ = Rabbit.uni2zg(orderData.isSender()?"ရှင်းပြီး":"ကောက်ရန်");
        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 6.8f);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 60 - 13);
        if (orderData.getWeight() != null && !orderData.getWeight().equals(""))
        {
            overCon.showText(  orderData.getWeight() + " / MMK "+charge+" "+typeNameZ);
            overCon.endText();
        }
        else
        {
            String min = "", max = "";
            if(orderData.getWeightTemplate() != null)
            {
                min = "" +orderData.getWeightTemplate().getWeightMinimum();
                max = "" +orderData.getWeightTemplate().getWeightMaximum();
            }
            overCon.showText( min+"-"+ max + " / MMK "+charge);
            overCon.endText();
        }

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(133 + start_x_pos, pageHeight - 60);
        overCon.showText("Pickup Date Time");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(133 + start_x_pos, pageHeight - 60 - 13);
        overCon.showText(updatetPrintingDate);
        overCon.endText();


        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8f);
        // Item value, quantity and return charges switch to 8-point type, on rows 91 and 104
        // points below the top.
        overCon.setTextMatrix(0, pageHeight - 91);
        overCon.showText("Item Value: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 8f);
        overCon.setTextMatrix(45, pageHeight - 91);
        overCon.showText("MMK " + orderData.getActualValue());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8f);
        overCon.setTextMatrix(150, pageHeight - 91);
        overCon.showText("Qty: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 8f);
        overCon.setTextMatrix(170, pageHeight - 91);
        overCon.showText(""+orderData.getPickupQty());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8f);
        overCon.setTextMatrix(0, pageHeight - 104);
        overCon.showText("Return Charges: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 8f);
        overCon.setTextMatrix(65, pageHeight - 104);
        // getReturnCharges() is appended after MMK as-is, without the int cast applied to the
        // delivery charge.
        overCon.showText("MMK " + orderData.getReturnCharges());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8f);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 122);
        overCon.showText("Sender");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 8f);
        if(detector.getZawgyiProbability(str1)<=0.999) str1 = Rabbit.uni2zg(str1);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 135);
        overCon.showText(str1);
        overCon.endText();

        try {
            ColumnText ct1 = new ColumnText(overCon);

            Font f2 = new Font(bfMyanmarZ, 8);
            if(detector.getZawgyiProbability(str2)<=0.999) str2 = Rabbit.uni2zg(str2);
            // The sender address box runs from 140 points below the top down to (4 + x1) * 8 + 108
            // + 4 * x1. x1 = 2 gives 140 to 164, with (x1 - 1) * 4 + 8 = 12-point leading.
            ct1.setSimpleColumn(new Phrase(new Chunk(str2, f2)), 0 + start_x_pos, (int) (pageHeight - ((4 + x1) * 8 + 20 + 46 + 50) + 8 - 4*x1), (int) 206, (int) (pageHeight - 148 + 8), (x1-1)*4+ 8 , Element.ALIGN_TOP);
            ct1.go();

        } catch (DocumentException de) {
            de.printStackTrace();
        }
        int count = 4 + x1;
        // senderShift adds 4 points per sender row on top of the 8-point rows counted in count. So
        // x1 = 2 puts Receiver at 46 + 48 + 30 + 50 + 8 = 182 points below the top, and the name
        // at 195.
        float senderShift = 4*x1;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8f);
        overCon.setTextMatrix(0 + start_x_pos , pageHeight - (46 + (count * 8 + 20 + 10) + 50) - senderShift);
        overCon.showText("Receiver");
        overCon.endText();
        count++;

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 8f);
        if(detector.getZawgyiProbability(str3)<=0.999) str3 = Rabbit.uni2zg(str3);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - (46 + (count * 8 + 25 + 10) + 50) - senderShift);
        overCon.showText(str3);
        overCon.endText();
        count++;

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 8);
            if(detector.getZawgyiProbability(str4)<=0.999) str4 = Rabbit.uni2zg(str4);
            // For count = 8, x1 = 2 and tempr = 1, the receiver box spans 204 to 212 points below
            // the top, with leading 8.
            ct1.setSimpleColumn(new Phrase(new Chunk(str4, f2)), 0 + start_x_pos, (int) (pageHeight - ((count + tempr) * 8 + 30 + 10 + 46 + 50) + 8 - senderShift - 4*tempr), (int) 206, (int) (pageHeight - (count * 8 + 30 + 10 + 46 + 50) + 8 - 4*(x1+1)), (tempr-1)*4 + 8, Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }

        count += tempr;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 8f);
        // The caption starts at 103 - px1, so its middle falls 5 points left of the page centre at
        // 108. With count = 9 in the same example it sits 230 points below the top, 12 above the
        // bottom of the 242-point page.
        overCon.setTextMatrix(108 - px1 - 5 , pageHeight - (46 + (count * 8 + 30 + 20) + 50) - senderShift - 4*tempr);
        overCon.showText("RETURN ITEM");
        overCon.endText();

        closeDocument();

        return pageHeight;
    }

    /**
     * Middle part of the return label. After the shared header and charge row come item value,
     * quantity and return charges, then the receiver name, wrapped address and a RETURN ITEM
     * caption. The sender address only contributes its 60-character row count to the spacing.
     */
    public float addPrintReturnMiddlePart(PickupInfo orderData) {

        String str1 = orderData.getSender()+" ("+ orderData.getSenderPhone() +")";
        String str2 = orderData.getSenderAddress();
        String str3 = orderData.getReceiver() + " ("+ orderData.getReceiverPhone() +")";
        String str4 = orderData.getReceiverAddress();

        int x1 = (str2.length() / 60);
        if((str2.length() %60) !=0) x1++;

        int x3 = (str4.length() / 60) ;
        if((str4.length() % 60) !=0) x3++;

        int temps = x1;
        int tempr = x3;

        // 105 fixed points, plus 7 per address row and three more rows, plus 4 per receiver row
        // and 11 for the caption. x1 = 1 and x3 = 2 give 105 + 42 + 8 + 11 = 166.
        float pageHeight = 0 + 55 + 8+12 +30 +7*(temps + tempr +3) +4*tempr + 11;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String updatetPrintingDate = sdf.format(orderData.getUpdatedDate());


        openDocument(216,pageHeight);

        // Logo image
        try {
            AssetManager assetManager = context.getResources().getAssets();

            InputStream ims = assetManager.open("print_logo.png");
            Bitmap bit = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logoImg = Image.getInstance(byteArray);
            logoImg.setAbsolutePosition(0, pageHeight - 35);
            logoImg.scaleToFit(50, 40);
            document.add(logoImg);
        } catch (IOException i) {
            i.printStackTrace();
            return 0;
        } catch (BadElementException b) {
            b.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        PdfContentByte overCon = pdfWriter.getDirectContent();
        // App link QR code image
        initializeFonts();
        try{
            String url = "http://app.example/download";
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int offset = 120;
            int _x_pos = 50 + offset;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(10+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "COURIER",_x_pos+18, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "APP",_x_pos+18, pageHeight-(_y_pos+30+7),0);
            overCon.endText();
        }
        catch (DocumentException doe){doe.printStackTrace();}

        int delta =30;
        int kport = 50;
        int x = 85;
        int y = 10;
        int size = 6;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y));
        overCon.showText("No.1, Example (1) Street,");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+delta/5));
        overCon.showText("Sample Region, Sample");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+2*delta/5));
        overCon.showText("Township, Sample City.");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+3*delta/5));
        overCon.showText("09-000000001, 09-000000002");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+4*delta/5));
        overCon.showText("09-000000003, 09-000000004");
        overCon.endText();



        try{
            String url = orderData.getWayBillNo();
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int _x_pos = kport;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(_y_pos+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, orderData.getWayBillNo(),_x_pos+15, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

        }
        catch (DocumentException doe){doe.printStackTrace();}

        CustomDashedLine line = new CustomDashedLine();
        line.setDash(5);
        line.setGap(0);
        line.setLineWidth(1);

        int start_x_pos = 0;
        int end_x_pos = 216;
        int ya = 40;
        line.draw(overCon, end_x_pos, pageHeight - (ya+10),0, pageHeight - (ya+10), pageHeight - (ya+10));

        // half the label width, used to center "RETURN ITEM"
        int px1 = (int)(bfBold.getWidthPoint("RETURN ITEM",7f)/2);

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 6.8f);
        overCon.setTextMatrix( 0 + start_x_pos, pageHeight - 58);
        overCon.showText("Weight / Delivery Charges: ");
        overCon.endText();

        int charge = (int) orderData.getCharges();
        String typeNameZ = Rabbit.uni2zg(orderData.isSender()?"ရှင်းပြီး":"ကောက်ရန်");
        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 6.8f);
        overCon.setTextMatrix(0 + start_x_pos + 87, pageHeight - 58);
        if (orderData.getWeight() != null && !orderData.getWeight().equals(""))
        {
            overCon.showText(  orderData.getWeight() + " / MMK "+charge+" "+typeNameZ);
            overCon.endText();
        }
        else
        {
            String min = "", max = "";
            if(orderData.getWeightTemplate() != null)
            {
                min = "" +orderData.getWeightTemplate().getWeightMinimum();
                max = "" +orderData.getWeightTemplate().getWeightMaximum();
            }
            overCon.showText( min+"-"+ max + " / MMK "+charge);
            overCon.endText();
        }

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0, pageHeight - 69);
        overCon.showText("Item Value: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(40, pageHeight - 69);
        overCon.showText("MMK " + orderData.getActualValue());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(150, pageHeight - 69);
        overCon.showText("Qty: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(170, pageHeight - 69);
        overCon.showText(""+orderData.getPickupQty());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        // Return charges take a third row 80 points below the top, with the amount at x 60.
        overCon.setTextMatrix(0, pageHeight - 80);
        overCon.showText("Return Charges: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(60, pageHeight - 80);
        overCon.showText("MMK " + orderData.getReturnCharges());
        overCon.endText();


        // 3 points per sender row: temps = 1 puts the Receiver row 91 points below the top.
        int senderShift = 3*temps;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - (88 + senderShift));
        overCon.showText("Receiver: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 7f);
        if(detector.getZawgyiProbability(str3)<=0.999) str3 = Rabbit.uni2zg(str3);
        overCon.setTextMatrix(35 + start_x_pos, pageHeight - (88 + senderShift));
        overCon.showText(str3);
        overCon.endText();


        try {

            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str4)<=0.999) str4 = Rabbit.uni2zg(str4);
            // With temps = 1 and tempr = 2 on the 166-point page: bottom = (int)(166 - 117 + 7) -
            // 6 - 12 = 38 and top = 166 - 103 + 7 - 4 = 66, with leading 12.
            ct1.setSimpleColumn(new Phrase(new Chunk(str4, f2)), 0 + start_x_pos, (int) (pageHeight - ((4 + tempr) * 7 + 4 + 12 + 55 + 1 + senderShift) + 7*temps) - 3*tempr - 6*tempr, (int) 206, (int) (pageHeight - (100 + senderShift) + 7*temps - 2*tempr), (tempr-1)*4 + 8 , Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        // The caption baseline follows the receiver rows at 55 + 7 * (4 + tempr) + 28 + 1 +
        // senderShift + 3 * tempr points below the top. That is 135 in the example above, i.e. 31
        // points above the bottom edge.
        overCon.setTextMatrix(108 - px1 - 5 , pageHeight - (55 + (7*(4 + tempr) + 4 + 24) + 1 + senderShift + 3*tempr));
        overCon.showText("RETURN ITEM");
        overCon.endText();

        closeDocument();

        return pageHeight;
    }

    /**
     * Lower part of the return label. After the shared header it draws the charge row, pickup
     * time, item value, quantity and return charges, then sender and receiver blocks with
     * 60-character row counts, and the RETURN ITEM caption last.
     */
    public float addPrintReturnBelowPart(PickupInfo orderData) {

        String str1 = orderData.getSender()+" ("+ orderData.getSenderPhone() +")";
        String str2 = orderData.getSenderAddress();
        String str3 = orderData.getReceiver() + " ("+ orderData.getReceiverPhone() +")";
        String str4 = orderData.getReceiverAddress();

        int x1 = (str2.length() / 60) ;
        if((str2.length() % 60) !=0) x1++;

        int x3 = (str4.length() / 60);
        if((str4.length() % 60) !=0) x3++;


        int temps = x1;
        int tempr = x3;

        // 105 fixed points, plus 7 per address row and three more rows, plus 4 more per address
        // row, then 11 and 50. temps = 1 and tempr = 2 give 105 + 42 + 12 + 61 = 220.
        float pageHeight = 0 + 55 + 8+12 +30 +7*(temps + tempr + 3) +4*(temps + tempr) + 11 + 50;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String updatetPrintingDate = sdf.format(orderData.getUpdatedDate());


        openDocument(216,pageHeight);

        // Logo image
        try {
            AssetManager assetManager = context.getResources().getAssets();

            InputStream ims = assetManager.open("print_logo.png");
            Bitmap bit = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logoImg = Image.getInstance(byteArray);
            logoImg.setAbsolutePosition(0, pageHeight - 35);
            logoImg.scaleToFit(50, 40);
            document.add(logoImg);
        } catch (IOException i) {
            i.printStackTrace();
            return 0;
        } catch (BadElementException b) {
            b.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        PdfContentByte overCon = pdfWriter.getDirectContent();
        // App link QR code image
        initializeFonts();
        try{
            String url = "http://app.example/download";
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int offset = 120;
            int _x_pos = 50 + offset;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(10+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "COURIER",_x_pos+18, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, "APP",_x_pos+18, pageHeight-(_y_pos+30+7),0);
            overCon.endText();
        }
        catch (DocumentException doe){doe.printStackTrace();}

        int delta =30;
        int kport = 50;
        int x = 85;
        int y = 10;
        int size = 6;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y));
        overCon.showText("No.1, Example (1) Street,");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+delta/5));
        overCon.showText("Sample Region, Sample");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+2*delta/5));
        overCon.showText("Township, Sample City.");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+3*delta/5));
        overCon.showText("09-000000001, 09-000000002");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, size);
        overCon.setTextMatrix(x, pageHeight - (y+4*delta/5));
        overCon.showText("09-000000003, 09-000000004");
        overCon.endText();



        try{
            String url = orderData.getWayBillNo();
            BarcodeQRCode qrcode = new BarcodeQRCode(url, 1000, 1000, null);
            Image image = qrcode.getImage();
            int _x_pos = kport;
            int _y_pos = 10;
            image.setAbsolutePosition(_x_pos, pageHeight-(_y_pos+30));
            image.scaleAbsolute(35, 40);
            document.add(image);

            overCon.beginText();
            overCon.setFontAndSize(bfBold, 6);
            overCon.showTextAligned(Element.ALIGN_CENTER, orderData.getWayBillNo(),_x_pos+15, pageHeight-(_y_pos+30+1),0);
            overCon.endText();

        }
        catch (DocumentException doe){doe.printStackTrace();}

        CustomDashedLine line = new CustomDashedLine();
        line.setDash(5);
        line.setGap(0);
        line.setLineWidth(1);

        int start_x_pos = 0;
        int end_x_pos = 216;
        int ya = 40;
        line.draw(overCon, end_x_pos, pageHeight - (ya+10),0, pageHeight - (ya+10), pageHeight - (ya+10));

        // half the label width, used to center "RETURN ITEM"
        int px1 = (int)(bfBold.getWidthPoint("RETURN ITEM",7f)/2);

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 6.8f);
        overCon.setTextMatrix( 0 + start_x_pos, pageHeight - 58);
        overCon.showText("Weight / Delivery Charges: ");
        overCon.endText();

        int charge = (int) orderData.getCharges();
        String typeNameZ = Rabbit.uni2zg(orderData.isSender()?"ရှင်းပြီး":"ကောက်ရန်");
        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 6.8f);
        overCon.setTextMatrix(0 + start_x_pos + 87, pageHeight - 58);
        if (orderData.getWeight() != null && !orderData.getWeight().equals(""))
        {
            overCon.showText(  orderData.getWeight() + " / MMK "+charge+" "+typeNameZ);
            overCon.endText();
        }
        else
        {
            String min = "", max = "";
            if(orderData.getWeightTemplate() != null)
            {
                min = "" +orderData.getWeightTemplate().getWeightMinimum();
                max = "" +orderData.getWeightTemplate().getWeightMaximum();
            }
            overCon.showText( min+"-"+ max + " / MMK "+charge);
            overCon.endText();
        }

        // The pickup time at 69 points below the top pushes item value and quantity to 80 and
        // return charges to 91, each 11 points lower than in addPrintReturnMiddlePart.
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 69);
        overCon.showText("Pickup Date Time: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(65 + start_x_pos, pageHeight - 69);
        overCon.showText(updatetPrintingDate);
        overCon.endText();


        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0, pageHeight - 80);
        overCon.showText("Item Value: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(40, pageHeight - 80);
        overCon.showText("MMK " + orderData.getActualValue());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(150, pageHeight - 80);
        overCon.showText("Qty: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(170, pageHeight - 80);
        overCon.showText(""+orderData.getPickupQty());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0, pageHeight - 91);
        overCon.showText("Return Charges: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfNormal, 7f);
        overCon.setTextMatrix(65, pageHeight - 91);
        overCon.showText("MMK " + orderData.getReturnCharges());
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + start_x_pos, pageHeight - 102);
        overCon.showText("Sender: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 7f);
        if(detector.getZawgyiProbability(str1)<=0.999) str1 = Rabbit.uni2zg(str1);
        overCon.setTextMatrix(30 + start_x_pos, pageHeight - 102);
        overCon.showText(str1);
        overCon.endText();

        try {
            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str2)<=0.999) str2 = Rabbit.uni2zg(str2);
            // The sender address box runs from the Sender baseline, 102 points below the top, down
            // to 55 + (5 + temps) * 7 + 12 + 7 * temps. temps = 1 gives 102 to 116, with 8-point
            // leading.
            ct1.setSimpleColumn(new Phrase(new Chunk(str2, f2)), 0 + start_x_pos, (int) (pageHeight - (55 + ((5 + temps) * 7 + 0 + 16) + 3) + 7) - 3*temps - 4*temps, (int) 206, (int) (pageHeight - 109 + 7), (temps-1)*4 + 8, Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }

        int count = 5 + temps;
        int senderShift = 3*temps;
        // count = 5 + temps, senderShift and the final 2 * temps put Receiver 12 points lower per
        // sender row. temps = 1 gives receiverY = 220 - 120 - 2 = 98.
        float receiverY = pageHeight - (7*count + 0 + 20 + 55 + 0 + senderShift) - 2*temps;
        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        overCon.setTextMatrix(0 + start_x_pos, receiverY);
        overCon.showText("Receiver: ");
        overCon.endText();

        overCon.beginText();
        overCon.setFontAndSize(bfMyanmarZ, 7f);
        if(detector.getZawgyiProbability(str3)<=0.999) str3 = Rabbit.uni2zg(str3);
        overCon.setTextMatrix(35 + start_x_pos, receiverY);
        overCon.showText(str3);
        overCon.endText();
        count++;


        try {

            ColumnText ct1 = new ColumnText(overCon);
            Font f2 = new Font(bfMyanmarZ, 7);
            if(detector.getZawgyiProbability(str4)<=0.999) str4 = Rabbit.uni2zg(str4);
            // After count++ to 7, with temps = 1 and tempr = 2: bottom = 81 - 6 - 6 - 2 = 67 and
            // top = 220 - 132 - 2 = 86. That gives a 19-point box with 12-point leading.
            ct1.setSimpleColumn(new Phrase(new Chunk(str4, f2)), 0 + start_x_pos, (int) (pageHeight - (55 + ((count + tempr) * 7 + 4 + 20) + 1 + senderShift) + 7*temps) - 3*tempr - 3*(temps+1) - tempr*1, (int) 206, (int) (pageHeight - (count * 7 + 4 + 20 + 55 + 1 + senderShift) + 7*temps - 3*(temps+2)), (tempr-1)*4 + 8 , Element.ALIGN_TOP);
            ct1.go();
        } catch (DocumentException de) {
            de.printStackTrace();
        }

        overCon.beginText();
        overCon.setFontAndSize(bfBold, 7f);
        // In the same example the caption sits 220 - 158 - 9 = 53 points above the bottom edge,
        // below the receiver box.
        overCon.setTextMatrix(108 - px1 - 5 , pageHeight - (7*(count + tempr) + 4 + 32 + 55 + 1 + senderShift) - 4*temps - 4*tempr + 3);
        overCon.showText("RETURN ITEM");
        overCon.endText();

        closeDocument();

        return pageHeight;
    }


    /**
     * Renders each page of a finished PDF, normally the file from getFilePreview after a layout,
     * into its own ARGB bitmap. The list keeps page order, and it comes back empty or partial if
     * opening or rendering throws.
     */
    public ArrayList<Bitmap> pdfToBitmap(File pdfFile) {

        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        try {
            // PdfRenderer reads from a seekable read-only descriptor opened on the file. The
            // layout must already have run closeDocument, or the renderer sees an incomplete PDF.
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));

            final int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);

                // scale from 72 dpi PDF points to 203 dpi
                int width = page.getWidth() * 203 / 72;
                int height = page.getHeight() * 203 / 72;
                // A 216 x 140 point page becomes a 609 x 394 pixel bitmap; integer division
                // truncates 394.7 to 394.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(bitmap);
                // A new ARGB_8888 bitmap is fully transparent, so it is filled white first and the
                // page content lands on a white background.
                c.drawColor(Color.WHITE);
                c.drawBitmap(bitmap, 0, 0, null);

                // The null clip and null transform make the renderer fit the whole page into the
                // bitmap, using its print rendering mode.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                bitmaps.add(bitmap);

                // Close the current page before opening another one.
                page.close();

            }

            // Close the renderer
            renderer.close();



        } catch (Exception ex) {
            // Any failure is printed, and the bitmaps rendered before it are still returned.
            ex.printStackTrace();
        }
        return bitmaps;

    }

}
