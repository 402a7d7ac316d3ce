package com.talravik.catalog.data;

import androidx.annotation.Keep;

import app.catalog.Checks;

import org.json.JSONObject;

@Keep
public final class OrderProcessingSteps {
    private String comment = "";
    private String date_added = "";
    /**
     * "Pending" holds only for the no-arg constructor.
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
        Checks.checkParameter(comment, "<set-?>");
        this.comment = comment;
    }

    public final void setDate_added(String date_added) {
        Checks.checkParameter(date_added, "<set-?>");
        this.date_added = date_added;
    }

    public final void setStatus(String status) {
        Checks.checkParameter(status, "<set-?>");
        this.status = status;
    }

    /**
     * optString gives "" for a missing key, so a parsed step without a status has status "" rather
     * than "Pending".
     */
    public OrderProcessingSteps(JSONObject jsonObject) {
        this();
        Checks.checkParameter(jsonObject, "jsonObject");
        String optString = jsonObject.optString("date_added");
        Checks.checkExpression(optString, "jsonObject.optString(\"date_added\")");
        this.date_added = optString;
        String optString2 = jsonObject.optString("status");
        Checks.checkExpression(optString2, "jsonObject.optString(\"status\")");
        this.status = optString2;
        String optString3 = jsonObject.optString("comment");
        Checks.checkExpression(optString3, "jsonObject.optString(\"comment\")");
        this.comment = optString3;
    }
}
