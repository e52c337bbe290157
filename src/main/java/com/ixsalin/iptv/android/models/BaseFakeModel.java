/*
 * The view type is fixed at construction and is final, so a header never changes which panel it
 * selects.
 */
package com.ixsalin.iptv.android.models;

/** A section header item of the reminder list; its view type (99-103) picks the section panel. */
public class BaseFakeModel {
    private final int viewType;

    public BaseFakeModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
