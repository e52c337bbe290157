/*
 * Pairs a LiveChannelModel with its EPGModel list. The list starts empty rather than null, while
 * liveTVModel stays null until set.
 */
package com.ixsalin.iptv.android.models;

import java.util.ArrayList;
import java.util.List;

/** A channel row together with its guide programmes. */
public class LiveChannelWithEpgModel extends BaseModel {
    private LiveChannelModel liveTVModel;
    private List<EPGModel> epg_list = new ArrayList<>();

    public LiveChannelModel getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(LiveChannelModel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EPGModel> getEpg_list() {
        return epg_list;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show through.
     */
    public void setEpg_list(List<EPGModel> epg_list) {
        this.epg_list = epg_list;
    }
}
