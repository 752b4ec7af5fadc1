package com.calvitor.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    /** The parameters as a JSON body, a null value sent as "". */
    public static JSONObject checkParams(HashMap<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
