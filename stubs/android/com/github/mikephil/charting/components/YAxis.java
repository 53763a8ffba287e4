// Part of the MPAndroidChart stand-in (com.github.mikephil.charting, not served here): a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }
}
