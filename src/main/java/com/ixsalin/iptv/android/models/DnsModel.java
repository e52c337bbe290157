/*
 * Gson fills the two fields from an entry's dns_title and url keys. Code can instead build one
 * through Builder, whose methods write directly into the single model it holds.
 */
package com.ixsalin.iptv.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One provider server (DNS) of the remote config's {@code app_dns} list. */
public class DnsModel implements Serializable {
    @SerializedName("dns_title")
    private String dnsTitle = "";
    @SerializedName("url")
    private String mUrl = "";

    public String getDnsTitle() {
        return dnsTitle;
    }

    public String getmUrl() {
        return mUrl;
    }

    /**
     * build returns the same instance each time, so any with-call made after build changes a model
     * that has already been returned.
     */
    public static class Builder {
        private final DnsModel model = new DnsModel();

        public Builder() {
        }

        public Builder withDnsTitle(String dnsTitle) {
            model.dnsTitle = dnsTitle;
            return this;
        }

        public Builder withUrl(String url) {
            model.mUrl = url;
            return this;
        }

        public DnsModel build() {
            return model;
        }
    }
}
