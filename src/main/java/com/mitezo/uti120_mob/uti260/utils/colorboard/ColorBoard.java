/*
 * Loads seven palette tables from asset text files at construction and hands out one table per
 * index. Each file holds comma-separated hexadecimal RGB565 values in braces, which
 * genColorMap_565 parses and converts to RGB888 integers.
 */
package com.mitezo.uti120_mob.uti260.utils.colorboard;

import android.content.Context;

import com.serenegiant.usb.common.ColorUtil;
import com.mitezo.uti120_mob.common.FileUtil_App;

public class ColorBoard {

    /**
     * initColorMaps replaces the preallocated 256-entry rows. Each row's length therefore equals
     * the number of entries in its file, or the row is null if parsing failed.
     */
    public int[][] PseudoColorTable1 = new int[7][256];

    public ColorBoard(Context ctx) {
        initColorMaps(ctx);
    }

    /**
     * colorNum must be 0 to 6, in the order of initColorMaps; other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public int[] getColors(int colorNum){
        return PseudoColorTable1[colorNum];
    }

    public void initColorMaps(Context ctx){
        PseudoColorTable1[0] = genColorMap_565(FileUtil_App.getAssetsContent(ctx, "palettes565/palettes565_Iron.txt"));
        PseudoColorTable1[1] = genColorMap_565(FileUtil_App.getAssetsContent(ctx, "palettes565/palettes565_RainBow.txt"));
        PseudoColorTable1[2] = genColorMap_565(FileUtil_App.getAssetsContent(ctx, "palettes565/palettes565_WhiteHot.txt"));
        PseudoColorTable1[3] = genColorMap_565(FileUtil_App.getAssetsContent(ctx, "palettes565/palettes565_RedHot.txt"));
        PseudoColorTable1[4] = genColorMap_565(FileUtil_App.getAssetsContent(ctx, "palettes565/palettes565_BlackHot.txt"));
        PseudoColorTable1[5] = genColorMap_565(FileUtil_App.getAssetsContent(ctx, "palettes565/palettes565_Lava.txt"));
        PseudoColorTable1[6] = genColorMap_565(FileUtil_App.getAssetsContent(ctx, "palettes565/palettes565_RainBowHC.txt"));
    }

    // 解析 "{0x....,0x....}" 形式的 RGB565 色表，转换为 RGB888
    private static int[] genColorMap_565(String cfgJson) {
        try {
            // For "{0x1F,0x20}" this gives the tokens "0x1F" and "0x20". An empty token, as from a
            // trailing comma, fails parsing and makes the whole table null.
            String[] cc = cfgJson.replace("{", "").replace("}", "").trim().split(",");
            int[] rr = new int[cc.length];
            int index = 0;
            for (String ccc : cc) {
                rr[index] = ColorUtil.RGB565_TO_RGB888(Integer.parseInt(ccc.replace("0x", "").trim(), 16));
                index++;
            }
            return rr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
