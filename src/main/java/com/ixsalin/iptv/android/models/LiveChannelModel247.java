package com.ixsalin.iptv.android.models;

/** A 24/7 channel of a connection; its fields are those of BaseChannelModel. */
public class LiveChannelModel247 extends BaseChannelModel {
}
