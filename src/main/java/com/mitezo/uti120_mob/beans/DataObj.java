/*
 * Serializable description of one drawn measurement shape. It holds the shape's bounds and
 * offsets, its temperature statistics with the min and max points, and links to parent and child
 * objects so shapes can form a tree.
 */
package com.mitezo.uti120_mob.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 绘图对象
 */
public class DataObj implements Serializable {
    public static final long serialVersionUID = 1318824539146791008L;
    public DataObj(){
    }
    public int type;
    public int dx;
    public int dy;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public String name;
    public int id;
    /**
     * New objects start as parents with an empty child list, so the list can be walked without a
     * null check.
     */
    public boolean isParent=true;
    public List<DataObj> childList=new ArrayList<>();
    public DataObj parentObj;
    public double maxTemp;
    public double averageTemp;
    public double minTemp;
    public PixObj minPix;
    public PixObj maxPix;
    public boolean isCounting;
    public int eventType;
    public int minwidth;
    public int minheight;
    public boolean whitebg;
    public boolean isFixedSize;
    /**
     * Numeric shape codes 1 to 6 for the type field, next to one-letter tags for four of the
     * shapes.
     */
    public static final int TYPE_point=1;
    public static final int TYPE_line=2;
    public static final int TYPE_react=3;
    public static final int TYPE_ovl=4;
    public static final int TYPE_Triangle=5;
    public static final int TYPE_Vertex=6;

    public static final String TAG_react="R";
    public static final String TAG_point="P";
    public static final String TAG_line="L";
    public static final String TAG_oval="C";
}
