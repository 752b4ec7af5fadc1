// Stand-in for the engagement SDK's request callback (no registry serves com.engagement):
// onStart before a request, then onCompleted with the server's JSON reply or onError.
package com.engagement.interfaces;

import org.json.JSONObject;

public interface UserActionsListener {
    void onStart();

    void onCompleted(JSONObject result);

    void onError(String message);
}
