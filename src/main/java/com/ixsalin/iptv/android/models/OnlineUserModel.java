package com.ixsalin.iptv.android.models;

import com.google.gson.annotations.SerializedName;

/** The signed-in online account, stored as JSON in the preferences. */
public class OnlineUserModel {
    @SerializedName("user_id")
    private String userId = "";

    public OnlineUserModel(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
