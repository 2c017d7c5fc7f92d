/*
 * Serializable summary row for a supply or demand entry: title, industry, type, id and creation
 * date, all as Strings. Each has a plain getter and setter with no validation.
 */
package com.zalmedor.XINSHOW.model;

import java.io.Serializable;

public class DiscoverySupplyDemandModel implements Serializable {

    /**
     * Explicit serialization id, compared with the stream's id whenever an instance is read back.
     */
    private static final long serialVersionUID = 112344356L;
    private String supplyDemandTitle;// 标题
    private String industryName;// 行业名字
    private String supplyDemandType;
    private String supplyDemandId;
    private String supplyDemandCreateDate;

    public String getSupplyDemandTitle() {
        return supplyDemandTitle;
    }

    public void setSupplyDemandTitle(String supplyDemandTitle) {
        this.supplyDemandTitle = supplyDemandTitle;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getSupplyDemandType() {
        return supplyDemandType;
    }

    public void setSupplyDemandType(String supplyDemandType) {
        this.supplyDemandType = supplyDemandType;
    }

    /**
     * The accessor names for this field start with a lower-case 's', unlike the other pairs, so
     * callers must use these exact spellings.
     */
    public String getsupplyDemandId() {
        return supplyDemandId;
    }

    public void setsupplyDemandId(String supplyDemandId) {
        this.supplyDemandId = supplyDemandId;
    }

    public String getSupplyDemandCreateDate() {
        return supplyDemandCreateDate;
    }

    public void setSupplyDemandCreateDate(String supplyDemandCreateDate) {
        this.supplyDemandCreateDate = supplyDemandCreateDate;
    }
}
