package com.mitezo.uti120_mob.beans;

/**
 * The firmware shipped in assets/firmware/information.json: the image file name and its version
 * ("major.minor.patch.build").
 */
public class VersionInfo_Model {
    public String name;
    public String sw_version;
}
