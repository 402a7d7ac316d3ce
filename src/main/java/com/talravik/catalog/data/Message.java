/*
 * Mutable holder for one message: title, description, sender, owning user id, optional image and
 * link URLs, and a timestamp. It declares no constructor and does no parsing, so callers fill it
 * field by field through the setters.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Message {
    /**
     * description, title and userId start as "" and their setters refuse null. id, imgurl,
     * msgfrom and url start as null.
     */
    private String description = "";
    private String id;
    private String imgurl;
    private String msgfrom;
    /**
     * Boxed, so a message whose time was never set returns null from getTimestamp.
     */
    private Long timestamp;
    private String title = "";
    private String url;
    private String userId = "";

    public final String getDescription() {
        return this.description;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImgurl() {
        return this.imgurl;
    }

    public final String getMsgfrom() {
        return this.msgfrom;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setDescription(String description) {
        // The check runs before the assignment, so a null argument fails and leaves the old
        // description in place; setTitle and setUserId behave the same way.
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public final void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setUserId(String userId) {
        Intrinsics.checkNotNullParameter(userId, "<set-?>");
        this.userId = userId;
    }
}
