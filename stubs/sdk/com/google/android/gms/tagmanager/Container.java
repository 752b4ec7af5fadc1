/*
 * Stand-in for a Google Tag Manager container (see TagManager: the served build doesn't load here): its version.
 * The app registers its function-call macros and tags on it, but the default container holds no rules that would
 * call them, so they are not kept.
 */
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {
    private final String version;

    Container(String version) {
        this.version = version;
    }

    String getVersion() {
        return version;
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback customMacroCallback) {
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback customTagCallback) {
    }

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }
}
