// Part of the stand-in for the MPAndroidChart library (no registry serves it): the legend, which
// draws each data set's label in its colour under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
