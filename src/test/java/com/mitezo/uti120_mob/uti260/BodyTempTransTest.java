package com.mitezo.uti120_mob.uti260;

import static org.junit.Assert.assertEquals;

import com.mitezo.uti120_mob.uti260.utils.BodyTempTrans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The body-temperature correction of person mode (BodyTempTrans.transform): table look-up
 * by ambient temperature, interpolation between keys and between ambient tables, clamping.
 * (org.json needs the Android runtime, hence Robolectric.)
 */
@RunWith(RobolectricTestRunner.class)
public class BodyTempTransTest {

    private final BodyTempTrans trans = new BodyTempTrans();

    private float t(float temp, int env) {
        return trans.transform(temp, env, true, false, 0.25f, 0.98f, 0, null, null);
    }

    @Test
    public void looksUpAndInterpolatesTheAmbientTables() {
        // stored key: ambient 25, 30.0 -> 34.0
        assertEquals(34.0f, t(30.0f, 25), 1e-4);
        // key 365 between 364 (37.2) and 366 (37.4) of the 25 table
        assertEquals(37.3f, t(36.5f, 25), 1e-4);
        // key 207 between 200 (20.0) and 210 (21.0) of the 5 table: weighted by distance
        assertEquals(20.7f, t(20.7f, 5), 1e-4);
        // an even ambient takes the mean of its odd neighbours (5: 39.9, 7: 39.8)
        assertEquals(39.85f, t(36.4f, 6), 1e-4);
    }

    @Test
    public void clampsAmbientAndReadingAndPassesThroughWhenOff() {
        // ambient above 35 uses the 35 table, below 5 the 5 table
        assertEquals(t(36.4f, 35), t(36.4f, 40), 0);
        assertEquals(36.9f, t(36.4f, 40), 1e-4);
        assertEquals(t(36.4f, 5), t(36.4f, -3), 0);
        // readings are held to 20..43 degrees, whose keys map to 20.0 and 50.0 in every table
        assertEquals(50.0f, t(60f, 21), 1e-4);
        assertEquals(20.0f, t(5f, 12), 1e-4);
        // off: the reading comes back unchanged and unclamped
        assertEquals(60f, trans.transform(60f, 25, false, false, 0, 0, 0, null, null), 0);
    }
}
