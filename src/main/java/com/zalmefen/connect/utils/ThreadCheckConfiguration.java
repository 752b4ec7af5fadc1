package com.zalmefen.connect.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;

import java.util.Map;

/**
 * Fetches the app configuration (/configs) and stores each of its values in AppPreferences under
 * the value's name, where EntertainerConstants reads the flags (demographics, getaways, live
 * chat, SSL pinning, cart link, ...). The optional listener gets the same result.
 */
public class ThreadCheckConfiguration extends Thread {

    private final Context context;
    private final VolleyRequestListener listener;

    public ThreadCheckConfiguration(Context context, VolleyRequestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        ApisRequestManager.hitCheckCongiguration(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object object) {
                storeConfiguration(object);
                if (listener != null) {
                    listener.requestCompleted(object);
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {
                if (listener != null) {
                    listener.requestEndedWithErrorResponce(responce);
                }
            }
        });
    }

    private void storeConfiguration(Object result) {
        if (result != null) {
            JsonElement tree = new Gson().toJsonTree(result);
            if (tree.isJsonObject()) {
                storeValues(tree.getAsJsonObject().get("data"));
            }
        }
    }

    /** Each value is stored under its own name; the values of a group (e.g. data.configs) likewise. */
    private void storeValues(JsonElement group) {
        if (group == null || !group.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) group).entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                storeValues(value);
            } else if (!value.isJsonNull()) {
                AppPreferences.setValueForKey(context, entry.getKey(),
                        value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
    }
}
