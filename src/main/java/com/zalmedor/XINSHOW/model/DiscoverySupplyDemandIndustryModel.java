/*
 * Mutable holder pairing an industry id and name with a boolean check flag; it only stores values
 * and runs no validation or derived logic.
 */
package com.zalmedor.XINSHOW.model;

public class DiscoverySupplyDemandIndustryModel {

    private String industryId;
    private String industryName;
    /**
     * Primitive boolean, so each new instance starts false until setCheck is called.
     */
    private boolean check;

    public String getIndustryId() {
        return industryId;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
