package com.ixsalin.iptv.android.models;

/** A live channel of a connection; its fields are those of BaseChannelModel. */
public class LiveChannelModel extends BaseChannelModel {
}
