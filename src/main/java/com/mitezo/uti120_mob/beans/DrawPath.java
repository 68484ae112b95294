/*
 * An ordered list of freehand points drawn with one pen colour, black by default.
 */
package com.mitezo.uti120_mob.beans;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DrawPath {
    private List<DrawPoint> list=new ArrayList<>();
    public int penColor=Color.BLACK;
    public static class DrawPoint{
        public float x;
        public float y;
        public DrawPoint(float x, float y) {
            this.x=x;
            this.y=y;
        }
    }
    public void addPoint(DrawPoint drawPoint){
            list.add(drawPoint);
    }
    public int length(){
        return list.size();
    }
    /**
     * Returns the live internal list, so changes made by the caller change this path.
     */
    public List<DrawPoint> getList() {
        return list;
    }
}
