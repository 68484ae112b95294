/*
 * Mutable rectangle of four public int fields, x and y for position and w and h for size, with no
 * methods.
 */
package com.mitezo.uti120_mob.beans.imgdata;

public class Rect {
    public int x,y,h,w;

}
