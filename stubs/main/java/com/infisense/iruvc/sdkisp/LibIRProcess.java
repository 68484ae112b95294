package com.infisense.iruvc.sdkisp;

import android.graphics.Bitmap;

import com.infisense.iruvc.utils.CommonParams;

import java.nio.ByteBuffer;

/**
 * Stand-in for the thermal camera SDK's image processing: YUYV luminance to pseudocolour ARGB (4
 * bytes a pixel in the byte order Bitmap.copyPixelsFromBuffer reads for ARGB_8888 on this
 * platform: R, G, B, A on phones) through a 256-entry palette per
 * PseudoColorType, and a clockwise quarter turn of an image buffer. The palettes are
 * interpolated from 17 stops each, taken from the app's own palettes565 tables, so the image
 * matches the hot bar drawn from those tables.
 */
public class LibIRProcess {

    /** Source image size for rotateRight90: width columns, height rows. */
    public static class ImageRes_t {
        public char width;
        public char height;
    }

    private static final int[][] STOPS = {
            // PSEUDO_IRON_RED (palettes565_Iron)
            {0x000000, 0x080029, 0x180052, 0x390073, 0x6A0094, 0x8B0494, 0xAC107B, 0xCD205A, 0xDE3C31,
                    0xEE5500, 0xF67D00, 0xFFA500, 0xFFC620, 0xFFDE52, 0xFFF28B, 0xFFFAC5, 0xFFFFFF},
            // PSEUDO_RAINBOW_3 (RainBow)
            {0x000083, 0x0000B4, 0x0000E6, 0x0020FF, 0x0081FF, 0x00E2FF, 0x00FFBD, 0x00FF5A, 0x00FF00,
                    0x62FF00, 0xC5FF00, 0xFFEE00, 0xFFBE00, 0xFF8D00, 0xFF5D00, 0xFF2C00, 0xFF0000},
            // PSEUDO_WHITE_HOT (WhiteHot)
            {0x000000, 0x101010, 0x202020, 0x313031, 0x414041, 0x525052, 0x626162, 0x737173, 0x838183,
                    0x949194, 0xA4A1A4, 0xB4B2B4, 0xC5C2C5, 0xD5D2D5, 0xE6E2E6, 0xF6F2F6, 0xFFFFFF},
            // PSEUDO_RED_HOT (RedHot)
            {0x000000, 0x200000, 0x410000, 0x620000, 0x830000, 0xA40000, 0xC50000, 0xE60000, 0xFF0000,
                    0xFF2010, 0xFF4020, 0xFF6131, 0xFF8141, 0xFFA173, 0xFFC2A4, 0xFFE2D5, 0xFFFFFF},
            // PSEUDO_BLACK_HOT (BlackHot)
            {0xFFFFFF, 0xEEEEEE, 0xDEDEDE, 0xCDCECD, 0xBDBEBD, 0xACAEAC, 0x9C9D9C, 0x8B8D8B, 0x7B7D7B,
                    0x6A6D6A, 0x5A5D5A, 0x4A4C4A, 0x393C39, 0x292C29, 0x181C18, 0x080C08, 0x000000},
            // PSEUDO_RAINBOW_4 (Lava)
            {0x000000, 0x001820, 0x00304A, 0x00485A, 0x006152, 0x007941, 0x298929, 0x629510, 0xA49D00,
                    0xC57900, 0xEE5500, 0xFF5010, 0xFF8541, 0xFFBA73, 0xFFD6A4, 0xFFEED5, 0xFFFFFF},
            // PSEUDO_RAINBOW_5 (RainBowHC)
            {0x000000, 0x410083, 0x7B00FF, 0x3900FF, 0x0000FF, 0x0081FF, 0x00FFFF, 0x00FF7B, 0x00FF00,
                    0x83FF00, 0xFFFA00, 0xFF7900, 0xFF0000, 0xFF0083, 0xFF04FF, 0xFF85FF, 0xFFFFFF},
    };

    private static final int[][] PALETTES = new int[STOPS.length][];

    /** Whether the platform keeps ARGB_8888 pixels as B, G, R, A bytes rather than R, G, B, A. */
    private static final boolean BLUE_FIRST = blueFirst();

    private static boolean blueFirst() {
        try {
            Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            probe.setPixel(0, 0, 0xFF0000FF);
            ByteBuffer bytes = ByteBuffer.allocate(4);
            probe.copyPixelsToBuffer(bytes);
            return (bytes.get(0) & 0xFF) == 0xFF;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static {
        for (int p = 0; p < STOPS.length; p++) {
            int[] stops = STOPS[p];
            int[] pal = new int[256];
            for (int i = 0; i < 256; i++) {
                // stops sit at 0, 16, ..., 240 and 255
                int s = Math.min(i / 16, 15);
                int from = s * 16, to = s == 15 ? 255 : from + 16;
                float f = (i - from) / (float) (to - from);
                int a = stops[s], b = stops[s + 1];
                int r = Math.round(((a >> 16) & 0xFF) + f * (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)));
                int g = Math.round(((a >> 8) & 0xFF) + f * (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)));
                int bl = Math.round((a & 0xFF) + f * ((b & 0xFF) - (a & 0xFF)));
                pal[i] = r << 16 | g << 8 | bl;
            }
            PALETTES[p] = pal;
        }
    }

    private static int[] palette(CommonParams.PseudoColorType type) {
        switch (type) {
            case PSEUDO_RAINBOW_3:
                return PALETTES[1];
            case PSEUDO_WHITE_HOT:
                return PALETTES[2];
            case PSEUDO_RED_HOT:
                return PALETTES[3];
            case PSEUDO_BLACK_HOT:
                return PALETTES[4];
            case PSEUDO_RAINBOW_4:
                return PALETTES[5];
            case PSEUDO_RAINBOW_5:
                return PALETTES[6];
            case PSEUDO_IRON_RED:
            default:
                return PALETTES[0];
        }
    }

    public static int convertYuyvMapToARGBPseudocolor(byte[] yuyv, int pixNum, CommonParams.PseudoColorType type,
                                                      byte[] argb) {
        int[] pal = palette(type);
        for (int i = 0; i < pixNum; i++) {
            int c = pal[yuyv[2 * i] & 0xFF];
            argb[4 * i] = (byte) (BLUE_FIRST ? c : c >> 16);
            argb[4 * i + 1] = (byte) (c >> 8);
            argb[4 * i + 2] = (byte) (BLUE_FIRST ? c >> 16 : c);
            argb[4 * i + 3] = (byte) 0xFF;
        }
        return 0;
    }

    /**
     * Turns src (res.width x res.height pixels) a quarter clockwise into dst (res.height x
     * res.width): source pixel (x, y) lands at column res.height - 1 - y of row x.
     */
    public static int rotateRight90(byte[] src, ImageRes_t res, CommonParams.IRPROCSRCFMTType fmt, byte[] dst) {
        int w = res.width, h = res.height, bpp = fmt.getValue();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                System.arraycopy(src, (y * w + x) * bpp, dst, (x * h + (h - 1 - y)) * bpp, bpp);
            }
        }
        return 0;
    }
}
