package com.ixsalin.iptv.android.fragments;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The live channel list (skeleton: completed by the live TV work). */
public class LiveClassicFragment extends Fragment {
    /** Follows the redirects of a URL (on a worker thread) and returns where they end. */
    public static URL resolveUrl(URL url) throws IOException {
        URL current = url;
        for (int hop = 0; hop < 10; hop++) {
            HttpURLConnection connection = (HttpURLConnection) current.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (code < 300 || code >= 400 || location == null) {
                return current;
            }
            current = new URL(current, location);
        }
        return current;
    }
}
