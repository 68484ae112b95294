/*
 * Emissivity setting. It pairs a type (black body or custom, with black body as default) with a
 * named value, which defaults to 0.95. getTypeBean and getValueBean each build a new bean: the
 * first from the type fields, the second from id and name, and both carry the same value.
 */
package com.mitezo.uti120_mob.beans;

import java.io.Serializable;

public class SRateBean implements Serializable {
    public static final long serialVersionUID = 1318824539146791008L;
    public String name;
    //可选值
    //0自定义1黑体
    public int typeId=TypeId_blackBody;
    public String typeName;
    public double value=0.95;

    public static double TypeValue_blackBody=0.95;
    public static double TypeValue_Custom=0.95;

    public static String TypeName_blackBody="BlackBody(黑体)";
    public static String TypeName_Custom="Custom(自定义)";

    public static int TypeId_blackBody=1;
    public static int TypeId_Custom=0;



    public SRateBean() {
    }

    /**
     * Note that typeId and typeName are not set here, so typeId keeps its default of black body.
     */
    public SRateBean(int id, String name, double value) {
        this.id=id;
        this.name = name;
        this.value = value;
    }
    public int id;

    public SRateBean getTypeBean(){
        return new SRateBean(typeId,typeName,value);
    }

    public SRateBean getValueBean(){
        return new SRateBean(id,name,value);
    }


    /**
     * Returns null for a bean made with the no-argument constructor unless name is set later.
     */
    @Override
    public String toString() {
        return name;
    }
}
