/*
 * Pairs an attachment's fileType with its url as plain text; both stay null until set, and neither
 * is checked.
 */
package com.zalmedor.XINSHOW.model;

public class AttachModel {

    private String fileType;
    private String url;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
