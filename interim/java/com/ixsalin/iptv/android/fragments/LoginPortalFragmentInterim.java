package com.ixsalin.iptv.android.fragments;

import com.ixsalin.iptv.android.models.RemoteConfigModel;

/**
 * Interim stand-in, only until the first-commit LoginPortalFragment (src/main/java, another area's
 * work) is in the build: XstreamAutoLoginFragment calls its static rule (the same body as there).
 * Package-private in a file of another name, as the pom's exclude of that file name applies here too.
 * Delete this folder (interim/) and its source line in the pom when that file compiles.
 */
class LoginPortalFragment {
    public static boolean isMultiProfileAutoLogin(RemoteConfigModel remoteConfig) {
        return remoteConfig != null
                && remoteConfig.getMulti_profile_auto_login() != null
                && remoteConfig.getMulti_profile_auto_login().equalsIgnoreCase("true");
    }
}
