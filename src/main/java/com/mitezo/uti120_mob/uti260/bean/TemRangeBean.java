package com.mitezo.uti120_mob.uti260.bean;

/**
 * The shown temperature range as label texts, sent with handler message 6.
 */
public class TemRangeBean {
    private String minTem;
    private String maxTem;

    public TemRangeBean(String minTem, String maxTem) {
        this.minTem = minTem;
        this.maxTem = maxTem;
    }

    public String getMinTem() {
        return minTem;
    }

    public String getMaxTem() {
        return maxTem;
    }
}
