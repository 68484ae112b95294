/*
 * Declares the LocalCameraFrag class with no fields or methods.
 */
package com.mitezo.uti120_mob.home;

public class LocalCameraFrag {
}
