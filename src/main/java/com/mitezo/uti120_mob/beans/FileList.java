package com.mitezo.uti120_mob.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A day of the gallery, or one row of it; isHeader marks the row that shows the date.
 */
public class FileList {
    public boolean isHeader;
    public String createDate;
    public List<FileObj> list = new ArrayList<>();
}
