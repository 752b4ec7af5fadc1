// Part of the stand-in for the MPAndroidChart library (no registry serves it): a vertical axis,
// on the left or right side of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
