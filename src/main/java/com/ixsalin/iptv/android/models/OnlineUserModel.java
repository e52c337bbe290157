/*
 * The user id comes only from the constructor, since the class has no setter.
 */
package com.ixsalin.iptv.android.models;

/** The signed-in online account (PrefManager.getOnlineUser). */
public class OnlineUserModel {
    private String userId = "";

    public OnlineUserModel(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
