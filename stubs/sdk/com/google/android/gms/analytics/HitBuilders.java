/*
 * Stand-in for Google Analytics' hit builders (see GoogleAnalytics: the served build doesn't load here): a screen
 * view hit with the campaign parameters (utm_*, gclid) read from a URL or referrer string.
 */
package com.google.android.gms.analytics;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    /** The campaign parameters of a URL's query (or of the string itself when it is a bare query). */
    static Map<String, String> campaignParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        if (query.contains("#")) {
            query = query.substring(0, query.indexOf('#'));
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            if (i > 0 && (name.startsWith("utm_") || name.equals("gclid"))) {
                try {
                    params.put(name, URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                    params.put(name, pair.substring(i + 1));
                }
            }
        }
        return params;
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public ScreenViewBuilder() {
            params.put("type", "screenview");
        }

        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            params.putAll(campaignParams(url));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(params);
        }
    }
}
