package com.zalmefen.connect.utils;

import com.zalmefen.yahalah.AppClass;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands out the base URLs and keys the app is built against. Here they are this machine's
 * settings, read from assets/app_settings.properties; each key can be overridden by the system
 * property app.setting.&lt;key&gt;. The String arguments name the environment or are seeds, and
 * are not needed to find the value.
 */
public class CLibController {
    private static CLibController instance;
    private final Properties settings = new Properties();

    private CLibController() {
        try (InputStream in = AppClass.getContext().getAssets().open("app_settings.properties")) {
            settings.load(in);
        } catch (Exception e) {
            ELog.logError("CLibController", "settings not read: " + e);
        }
    }

    public static synchronized CLibController getInstance() {
        if (instance == null) {
            instance = new CLibController();
        }
        return instance;
    }

    /** The value of a setting, with ${other} references filled in; "" when it is unknown. */
    public String getSetting(String key) {
        String value = System.getProperty("app.setting." + key, settings.getProperty(key, ""));
        Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(getSetting(m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public String getBaseUrlOnline(String env) {
        return getSetting("base_url_online");
    }

    public String getBaseUrlOfline(String env) {
        return getSetting("base_url_offline");
    }

    public String getBundleUrlOnline(String env) {
        return getSetting("bundle_online");
    }

    public String getBundleUrlOnlineV6(String env) {
        return getSetting("bundle_online_v6");
    }

    public String getBundlePYUrlOnline(String env) {
        return getSetting("bundle_py_online");
    }

    public String getBundleUrlOffline(String env) {
        return getSetting("bundle_offline");
    }

    public String getAnalyticsUrl(String env) {
        return getSetting("analytics_url");
    }

    public String getMessagingUrl(String env) {
        return getSetting("messaging_url");
    }

    public String getRedemptionHistoryUrl(String env) {
        return getSetting("redemption_history_url");
    }

    public String getTRI(String seed) {
        return getSetting("tripadvisor_key");
    }

    public String getCR(String seed) {
        return getSetting("careem_key");
    }

    public String getU(String seed) {
        return getSetting("api_user");
    }

    public String getUP(String seed) {
        return getSetting("api_password");
    }

    public String getGTAKey(String seed) {
        return getSetting("getaways_key");
    }
}
