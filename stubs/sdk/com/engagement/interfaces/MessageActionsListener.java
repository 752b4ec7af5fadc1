// Stand-in for the engagement SDK's push message callback (no registry serves com.engagement):
// silent messages of the platform, and messages that are not the platform's.
package com.engagement.interfaces;

import android.os.Bundle;

import java.util.Map;

public interface MessageActionsListener {
    void onMessageSilent(Map<String, String> data);

    void onMessageSilent(Bundle data);

    void onMessageNotPlatformEngagement(Map<String, String> data);

    void onMessageNotPlatformEngagement(Bundle data);
}
