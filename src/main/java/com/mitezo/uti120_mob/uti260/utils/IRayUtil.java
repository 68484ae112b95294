/*
 * Translates an integer palette code into the iruvc SDK's pseudo-color enum.
 */
package com.mitezo.uti120_mob.uti260.utils;

import com.infisense.iruvc.utils.CommonParams;

public class IRayUtil {

    public static CommonParams.PseudoColorType getPCT(int pct) {
        // This is the default result, so code 3 and every code without a case, such as 0, 2 or 12,
        // come back as PSEUDO_IRON_RED.
        CommonParams.PseudoColorType pseudoColorType = CommonParams.PseudoColorType.PSEUDO_IRON_RED;

        // Only codes 1, 3, 6, 7, 9, 10 and 11 have cases, and each maps to a distinct palette.
        switch (pct) {
            case 1:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_WHITE_HOT;
                break;
            case 3:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_IRON_RED;
                break;
            case 6:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RAINBOW_3;
                break;
            case 7:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RED_HOT;
                break;
            case 9:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RAINBOW_4;
                break;
            case 10:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_RAINBOW_5;
                break;
            case 11:
                pseudoColorType = CommonParams.PseudoColorType.PSEUDO_BLACK_HOT;
                break;
        }

        return pseudoColorType;
    }
}
