/*
 * Holds one step of an order's history: when it was added, its status and a comment, all as
 * strings read from a server JSON object or left at their defaults.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Keep
public final class OrderProcessingSteps {
    private String comment = "";
    private String date_added = "";
    /**
     * The "Pending" default survives only with the no-arg constructor; the JSON constructor
     * overwrites it, so an object without a status key ends with "" rather than "Pending".
     */
    private String status = "Pending";

    public OrderProcessingSteps() {
    }

    public final String getComment() {
        return this.comment;
    }

    public final String getDate_added() {
        return this.date_added;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setComment(String comment) {
        Intrinsics.checkNotNullParameter(comment, "<set-?>");
        this.comment = comment;
    }

    public final void setDate_added(String date_added) {
        Intrinsics.checkNotNullParameter(date_added, "<set-?>");
        this.date_added = date_added;
    }

    public final void setStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
    }

    public OrderProcessingSteps(JSONObject jsonObject) {
        this();
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // optString never returns null here, so each field ends non-null and a missing key gives
        // ""; the three reads are independent of one another.
        String dateAddedValue = jsonObject.optString("date_added");
        Intrinsics.checkNotNullExpressionValue(dateAddedValue, "jsonObject.optString(\"date_added\")");
        this.date_added = dateAddedValue;
        String statusValue = jsonObject.optString("status");
        Intrinsics.checkNotNullExpressionValue(statusValue, "jsonObject.optString(\"status\")");
        this.status = statusValue;
        String commentValue = jsonObject.optString("comment");
        Intrinsics.checkNotNullExpressionValue(commentValue, "jsonObject.optString(\"comment\")");
        this.comment = commentValue;
    }
}
