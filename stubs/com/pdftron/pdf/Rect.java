// Stand-in for PDFTron's com.pdftron.pdf.Rect (PDFNet SDK, not served by any registry), under the
// obfuscated member names that the app calls: a rectangle in PDF page space.
package com.pdftron.pdf;

public class Rect {
    private double x1;
    private double y1;
    private double x2;
    private double y2;

    public Rect() {
    }

    public Rect(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /** Height. */
    public double e() {
        return Math.abs(y2 - y1);
    }

    /** Width. */
    public double f() {
        return Math.abs(x2 - x1);
    }

    /** x1. */
    public double g() {
        return x1;
    }

    /** x2. */
    public double h() {
        return x2;
    }

    /** y1. */
    public double i() {
        return y1;
    }

    /** y2. */
    public double j() {
        return y2;
    }

    /** Sets x2. */
    public void p(double x2) {
        this.x2 = x2;
    }

    /** Sets y2. */
    public void r(double y2) {
        this.y2 = y2;
    }
}
