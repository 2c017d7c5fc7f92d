/*
 * Mutable bean holding nine String fields for one video entry: id, title, teacher, url, picture,
 * top and hot markers, a view count and a time value, each behind a plain getter and setter.
 */
package com.zalmedor.XINSHOW.model;

public class VideoModel {

    private String videoId;
    private String videoTitle;
    private String videoTeacher;
    private String videoUrl;
    private String videoPic;
    /**
     * isTop and isHot are text rather than booleans; callers compare their contents, and null
     * means the value was never set.
     */
    private String isTop;
    private String isHot;
    /**
     * viewCount is text, so sorting by it as a string misorders values: "100" sorts before "20".
     */
    private String viewCount;
    /**
     * Stored as text with no unit or format enforced here.
     */
    private String videoTime;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoTeacher() {
        return videoTeacher;
    }

    public void setVideoTeacher(String videoTeacher) {
        this.videoTeacher = videoTeacher;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
}
