/*
 * Recording options, here only whether audio is recorded (false by default).
 */
package com.mitezo.uti120_mob.beans;

public class RecordParam  {
    public boolean audioAble;

    public RecordParam() {
    }
}
