// Stand-in for the engagement SDK's deep link callback (no registry serves com.engagement).
package com.engagement.interfaces;

public interface DeepLinkActionsListener {
    void onDeepLinkReturn(String deepLink);
}
