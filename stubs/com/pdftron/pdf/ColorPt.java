// Stand-in for PDFTron's com.pdftron.pdf.ColorPt (PDFNet SDK, not served by any registry): a
// colour as components from 0 to 1.
package com.pdftron.pdf;

public class ColorPt {
    private final double[] components;

    public ColorPt(double x, double y, double z) {
        components = new double[] {x, y, z};
    }

    public double get(int index) {
        return components[index];
    }
}
