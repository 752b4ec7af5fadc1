// Part of the stand-in for the MPAndroidChart library (no registry serves it): the horizontal axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
