package com.calvitor.interfaces;

import com.calvitor.models.getbadgesinfo.GetBadgesInfo;
import com.calvitor.models.getlevelsinfo.GetLevelsInfo;
import com.calvitor.models.getsmiles.GetSmiles;
import com.calvitor.models.getuseraction.GetUserAction;
import com.calvitor.models.getuserpoints.GetUserPoints;
import com.calvitor.models.getusersmiles.GetUserSmiles;
import com.calvitor.models.userlatestearnbadgelevel.UserLatestEarnbadgeLevel;

import org.json.JSONObject;

/**
 * Outcome of a gamification call: onStart, then onCompleted with the raw reply and with its
 * model, or onError with a message. Every callback does nothing unless overridden.
 */
public abstract class UserActionsListener {
    public void onStart() {
    }

    public void onError(String message) {
    }

    public void onCompleted(JSONObject response) {
    }

    public void onCompleted(GetUserAction response) {
    }

    public void onCompleted(GetUserPoints response) {
    }

    public void onCompleted(GetUserSmiles response) {
    }

    public void onCompleted(UserLatestEarnbadgeLevel response) {
    }

    public void onCompleted(GetBadgesInfo response) {
    }

    public void onCompleted(GetLevelsInfo response) {
    }

    public void onCompleted(GetSmiles response) {
    }
}
