/*
 * Stand-in for a Google Tag Manager container (see TagManager: the served build doesn't load here): its version
 * and the app's function-call macros and tags registered on it. The default container holds no rules, so
 * none of them is called.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class Container {
    private final String version;
    private final Map<String, FunctionCallMacroCallback> macros = new HashMap<>();
    private final Map<String, FunctionCallTagCallback> tags = new HashMap<>();

    Container(String version) {
        this.version = version;
    }

    String getVersion() {
        return version;
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback customMacroCallback) {
        macros.put(customMacroName, customMacroCallback);
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback customTagCallback) {
        tags.put(customTagName, customTagCallback);
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
