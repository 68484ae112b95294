/*
 * Contract for one language: returns display text for a section number and key.
 */
package com.mitezo.uti120_mob.common.lang;

/**
 * 类描述：语言接口
 */
public interface BaseLang {

    String getValueByKey(int section, LangKey key);

}
