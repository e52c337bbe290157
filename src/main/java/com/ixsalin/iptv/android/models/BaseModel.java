package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** Base of the list item models (channels, movies, series, episodes) that the adapters show. */
public class BaseModel implements Serializable {
}
