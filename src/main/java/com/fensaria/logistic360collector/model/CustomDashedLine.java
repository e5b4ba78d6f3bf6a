package com.fensaria.logistic360collector.model;

import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.draw.DottedLineSeparator;

/**
 * A horizontal rule of dashes setDash units long with setGap units between them, drawn with
 * setLineWidth. A gap of 0 gives a solid rule.
 */
public class CustomDashedLine extends DottedLineSeparator {
    protected float dash = 5;

    public void setDash(float dash) {
        this.dash = dash;
    }

    @Override
    public void draw(PdfContentByte canvas, float llx, float lly, float urx, float ury, float y) {
        canvas.saveState();
        canvas.setLineDash(dash, gap, 0);
        drawLine(canvas, llx, urx, y);
        canvas.restoreState();
    }
}
