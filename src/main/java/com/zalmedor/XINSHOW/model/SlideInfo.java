/*
 * Mutable bean holding four Strings for one slide entry, picurl, contentid, forwardurl and title,
 * each behind a plain getter and setter.
 */
package com.zalmedor.XINSHOW.model;

public class SlideInfo {

    private String picurl;
    private String contentid;
    /**
     * Stored as raw text; nothing here parses it or checks it against contentid.
     */
    private String forwardurl;
    private String title;

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getForwardurl() {
        return forwardurl;
    }

    public void setForwardurl(String forwardurl) {
        this.forwardurl = forwardurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
