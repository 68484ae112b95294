package com.mitezo.uti120_mob.thermalmodule;

/**
 * Part of the thermal module stand-in (test scope): what is in front of the lens, as object
 * temperatures in °C. Coordinates are those of the picture the app shows (the module turned a
 * quarter turn, as GuideInterface's rotate type 3 draws it): x 0..89 left to right, y 0..119 top
 * to bottom; the picture's centre pixel is (45, 60).
 *
 * Drawn in this order, later ones on top: the background, the centre patch (a 9 x 9 square around
 * (45, 60)), the cold spot, the hot spot. A spot is a cone of radius 5 px: its given
 * temperature at (x, y), 0.2 °C less (hot) or more (cold) per pixel of distance, so that its
 * centre is the single extreme pixel.
 */
public class ThermalScene {

    public static final int WIDTH = 90;
    public static final int HEIGHT = 120;
    public static final int CENTRE_X = 45;
    public static final int CENTRE_Y = 60;
    private static final int SPOT_RADIUS = 5;
    private static final float SPOT_SLOPE = 0.2f;
    private static final int CENTRE_HALF = 4;

    float background = 25f;
    Float centre;
    int hotX = -1, hotY = -1;
    float hot;
    int coldX = -1, coldY = -1;
    float cold;
    /** Emissivity of the objects, the surroundings' temperature and the distance to them. */
    float emissivity = 0.95f;
    float ambient = 22f;
    float distance = 0.6f;

    synchronized float temperatureAt(int x, int y) {
        float t = background;
        if (centre != null && Math.abs(x - CENTRE_X) <= CENTRE_HALF && Math.abs(y - CENTRE_Y) <= CENTRE_HALF) {
            t = centre;
        }
        if (coldX >= 0) {
            double r = Math.hypot(x - coldX, y - coldY);
            if (r <= SPOT_RADIUS) {
                t = (float) (cold + SPOT_SLOPE * r);
            }
        }
        if (hotX >= 0) {
            double r = Math.hypot(x - hotX, y - hotY);
            if (r <= SPOT_RADIUS) {
                t = (float) (hot - SPOT_SLOPE * r);
            }
        }
        return t;
    }
}
