package com.infisense.iruvc.utils;

import android.graphics.Point;

/**
 * Stand-in for the thermal camera SDK's line (two pixels), used for LibIRTemp's line statistics.
 */
public class Line {
    public Point start;
    public Point end;

    public Line() {
    }

    public Line(Point start, Point end) {
        this.start = start;
        this.end = end;
    }
}
