/*
 * Mutable bean holding an int pkid and seven String fields, each behind a plain getter and setter.
 */
package com.zalmedor.XINSHOW.model;

public class PhoneModel {

    /**
     * The only primitive field here: it starts at 0 rather than null, so an unset pkid cannot be
     * told apart from an explicit 0.
     */
    private int pkid;
    private String phone;
    /**
     * Stored as given under this spelling; getStatues and setStatues follow it, so renaming the
     * field means renaming both accessors.
     */
    private String statues;
    private String code;
    private String name;
    private String headicon;
    private String contactid;
    private String header;

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatues() {
        return statues;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadicon() {
        return headicon;
    }

    public void setHeadicon(String headicon) {
        this.headicon = headicon;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
