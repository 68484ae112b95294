package com.mitezo.uti120_mob.beans;

/**
 * One choice of a selection list.
 */
public class SelectorBean {
    public int id;
    public String name;
    public boolean isCheck;
}
