/*
 * Builds shared pseudo-color lookup tables from app assets, with each palette stored as a row of
 * packed RGB ints. initColorMaps must run first. It fills rows 0 to 9 either from RGB565 hex text
 * files or from raw four-bytes-per-color files, parsing each through genColorMap_565 or
 * genColorMap_byBytes. getColors_rgb888 then hands out one row by index.
 */
package com.mitezo.uti120_mob.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.serenegiant.usb.common.ColorUtil;

public class ColorBoard_rgba {
	/**
	 * Static and shared by all callers. initColorMaps replaces rows 0 to 9, while row 10 keeps its
	 * initial 256 zeros.
	 */
	public static int[][] PseudoColorTable1 = new int[11][256];
	public static int[][][] PseudoColorTable2 = new int[11][256][4];

	public static int[] getColors_rgb888(int idx_colors) {
		// Returns the stored array itself, so a caller's writes change the shared palette. An
		// index outside 0 to 10 throws.
		return PseudoColorTable1[idx_colors];
	}

	public static boolean initColorMaps(Context context, boolean isColors565) {
		// Each row is replaced as soon as it is parsed, so when a step throws, rows already
		// assigned keep their new arrays and false is returned.
		try {
			if (isColors565) {

				String str;
				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_Iron.txt");
				PseudoColorTable1[0] = genColorMap_565(str);

				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_RainBow.txt");
				PseudoColorTable1[1] = genColorMap_565(str);


				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_WhiteHot.txt");
				PseudoColorTable1[2] = genColorMap_565(str);

				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_RedHot.txt");
				PseudoColorTable1[3] = genColorMap_565(str);

				// Row 4 is row 2 reversed rather than loaded from a file, so it must stay after
				// row 2 is assigned.
				PseudoColorTable1[4] = getReverse(PseudoColorTable1[2]);

				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_Lava.txt");
				PseudoColorTable1[5] = genColorMap_565(str);

				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_RainBowHC.txt");
				PseudoColorTable1[6] = genColorMap_565(str);

				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_Iron.txt");
				PseudoColorTable1[7] = genColorMap_565(str);

				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_Iron.txt");
				PseudoColorTable1[8] = genColorMap_565(str);

				str = FileUtil_App.getAssetsContent(context, "palettes565/palettes565_Iron.txt");
				PseudoColorTable1[9] = genColorMap_565(str);
			} else {
				// A palette whose bytes cannot be parsed comes back from genColorMap_byBytes as
				// null and is stored as is. Only a thrown exception turns the result to false.
				byte[] b0 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette0.raw");
				PseudoColorTable1[0] = genColorMap_byBytes(b0);

				byte[] b1 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette1.raw");
				PseudoColorTable1[1] = genColorMap_byBytes(b1);

				byte[] b2 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette2.raw");
				PseudoColorTable1[2] = genColorMap_byBytes(b2);

				byte[] b3 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette3.raw");

				PseudoColorTable1[3] = genColorMap_byBytes(b3);

				byte[] b4 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette4.raw");
				PseudoColorTable1[4] = genColorMap_byBytes(b4);

				byte[] b5 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette5.raw");
				PseudoColorTable1[5] = genColorMap_byBytes(b5);

				byte[] b6 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette6.raw");
				PseudoColorTable1[6] = genColorMap_byBytes(b6);

				byte[] b7 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette7.raw");
				PseudoColorTable1[7] = genColorMap_byBytes(b7);

				byte[] b8 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette8.raw");
				PseudoColorTable1[8] = genColorMap_byBytes(b8);

				byte[] b9 = FileUtil_App.readAssetsFileToBytes(context, "palette_ios/palette9.raw");
				PseudoColorTable1[9] = genColorMap_byBytes(b9);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private static int[] getReverse(int[] oldArr) {
		try {
			// Writes each element to the mirrored index, so {a, b, c} becomes {c, b, a}. A null
			// input is caught and null is returned.
			int[] newArr = new int[oldArr.length];
			int idx = 0;
			for (int v : oldArr) {
				newArr[oldArr.length - 1 - idx] = v;
				idx += 1;
			}

			return newArr;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static int[] genColorMap_byBytes(byte[] b) {
		try {
			// 每4个字节(B,G,R,A)对应一个颜色
			int len = b.length;
			// Trailing bytes short of four are ignored, so 10 bytes give 2 colors.
			int newArrLen = len / 4;
			int idx = 0;
			int[] newArr = new int[newArrLen];
			for (int t = 0; t <= len - 4; t = t + 4) {
				if (t % 4 == 0) {
					try {
						int b0 = (b[t]) & 255;
						int b1 = (b[t + 1]) & 255;
						int b2 = (b[t + 2]) & 255;
						int b3 = (b[t + 3]) & 255;
						// Bytes are stored as B, G, R, A, so the third byte is red. The alpha byte
						// is read only for the log, and Color.rgb makes every entry opaque.
						newArr[idx] = Color.rgb(b2, b1, b0);
						// Only the first color, where t is 0, is logged.
						if (t < 3)
							Log.d("genColorMap_byBytes", ">>>>>>>>>>>>>>>>>>genColorMap_byBytes>>>>>>>>>>>>>>" + b2 + "-" + b1 + "-" + b0 + "-" + b3 + "&Size：" + len);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					idx += 1;
				}
			}

			return newArr;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}


	private static int[] genColorMap(String paraStr) {
		paraStr = paraStr.replace("{", "");
		paraStr = paraStr.replace("}", "");
		paraStr = paraStr.trim();
		int[] newArr = {};

		// 每4个数值(R,G,B,A)对应一个颜色
		String paraList[] = paraStr.split(",");
		int newArrLen = paraList.length / 4;
		int idx = 0;


		newArr = new int[newArrLen];
		for (int t = 0; t < paraList.length; t++) {
			if (t % 4 == 0) {
				try {
					newArr[idx] = Color.rgb(
							Integer.valueOf(paraList[t].trim()),
							Integer.valueOf(paraList[t + 1].trim()),
							Integer.valueOf(paraList[t + 2].trim()));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				idx += 1;
			}
		}

		return newArr;
	}

	/**
	 * Each comma-separated value such as "0xF800" is parsed as hex and widened by
	 * RGB565_TO_RGB888. One bad entry, including the empty field left by a trailing comma, makes
	 * the whole palette fail to load with an exception.
	 */
	private static int[] genColorMap_565(String paraStr) {
		try {
			paraStr = paraStr.replace("{", "");
			paraStr = paraStr.replace("}", "");
			paraStr = paraStr.trim();
			int[] newArr = {};

			// 每个16进制RGB565数值对应一个颜色
			String paraList[] = paraStr.split(",");
			// One entry per comma-separated field, so "{0xF800, 0x07E0}" gives two colors.
			int newArrLen = paraList.length;
			int idx = 0;


			newArr = new int[newArrLen];
			for (String s : paraList) {
				String ss;
				ss = s;
				// Only the lowercase prefix is removed, so "0XF800" fails to parse.
				ss = ss.replace("0x", "").trim();
				int cc = Integer.parseInt(ss, 16);
				newArr[idx] = ColorUtil.RGB565_TO_RGB888(cc);
				idx += 1;
			}

			return newArr;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rethrown unchecked so that initColorMaps catches the failure and returns false.
			throw new RuntimeException(ex);
		}
	}
}
