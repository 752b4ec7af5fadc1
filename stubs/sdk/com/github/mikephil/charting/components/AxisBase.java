// Part of the stand-in for the MPAndroidChart library (no registry serves it): what an axis draws
// (its line, grid lines and value labels).
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {

    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    protected boolean drawAxisLine = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return enabled && drawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return enabled && drawLabels;
    }

    public boolean isDrawAxisLineEnabled() {
        return enabled && drawAxisLine;
    }
}
