package com.mitezo.uti120_mob.beans;

import java.io.Serializable;

/**
 * A photo or video of the gallery; createTime is the millisecond time in its name, createDate its
 * day.
 */
public class FileObj implements Serializable {
    public static final int TYPE_UNDEFINE = 0;
    public static final int TYPE_IMG = 1;
    public static final int TYPE_VIDE = 2;

    public String name;
    public String fullPath;
    public String path;
    public String createTime;
    public String createDate;
    public int fileType = TYPE_UNDEFINE;
    public boolean isCheck;
}
