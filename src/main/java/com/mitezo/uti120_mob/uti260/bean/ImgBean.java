package com.mitezo.uti120_mob.uti260.bean;

/**
 * One entry of a popup menu: its icon, the value it stands for (a palette number, a tool or an
 * isotherm mode) and its title.
 */
public class ImgBean {
    private int iconRes;
    private int pcColor;
    private String titleName;

    public ImgBean(int iconRes, int pcColor, String titleName) {
        this.iconRes = iconRes;
        this.pcColor = pcColor;
        this.titleName = titleName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getPcColor() {
        return pcColor;
    }

    public String getTitleName() {
        return titleName;
    }
}
