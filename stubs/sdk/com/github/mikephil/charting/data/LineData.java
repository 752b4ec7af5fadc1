// Part of the stand-in for the MPAndroidChart library (no registry serves it): the lines of a line
// chart and the range of their points.
package com.github.mikephil.charting.data;

import android.graphics.RectF;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** left = min x, right = max x, top = max y, bottom = min y; null when there are no points. */
    public RectF getBounds() {
        RectF bounds = null;
        for (ILineDataSet set : dataSets) {
            for (Entry e : set.getEntries()) {
                if (bounds == null) {
                    bounds = new RectF(e.getX(), e.getY(), e.getX(), e.getY());
                }
                bounds.left = Math.min(bounds.left, e.getX());
                bounds.right = Math.max(bounds.right, e.getX());
                bounds.bottom = Math.min(bounds.bottom, e.getY());
                bounds.top = Math.max(bounds.top, e.getY());
            }
        }
        return bounds;
    }
}
