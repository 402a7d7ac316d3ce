package com.talravik.catalog.data;

/**
 * A video entry as the realtime database stores it. The no-argument constructor and the
 * getter/setter pairs let the database map it; id is the entry's key, filled in on read.
 */
public final class VideoCatalogBean {
    private String description;
    private String id;
    private Long timestamp;
    private String title;
    private String userid;
    private String videourl;

    public VideoCatalogBean() {
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getId() {
        return this.id;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUserid() {
        return this.userid;
    }

    public final String getVideourl() {
        return this.videourl;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public final void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
