/*
 * Holds one process-wide player controller that sits between the app and the gamification SDK. It
 * caches the service's list of rewarded actions, fetched on the first lookup. It posts player
 * actions and sends a local broadcast when one succeeds. It builds one detail dialog for both
 * badges and levels, with a share button wired to whichever share listener is set.
 */
package com.zalmefen.connect.gamification.controller.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.calvitor.GamificationSdk;
import com.calvitor.controllers.GetUserActionController;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getaction.Action;
import com.calvitor.models.getlevelsinfo.Level;
import com.calvitor.models.getuseraction.GetUserAction;
import com.calvitor.restkit.ApiUrl;
import com.calvitor.restkit.RestCalls;
import com.calvitor.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.gamification.models.Badges;
import com.zalmefen.connect.gamification.utils.CustomerInfo;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The member as a gamification player: records the actions the service rewards (a redemption, a share,
 * a completed profile, ...), knows which actions the service rewards and their points, and shows a
 * badge's or a level's detail with its share button.
 */
public class PlayerController {
    /**
     * Created lazily by getSingletonInstance; the cached actions and the listeners last as long as
     * the process.
     */
    private static PlayerController instance;
    /**
     * Null until the service returns an actions array; lookups before then return null.
     */
    private List<Action> serverActions;
    /**
     * One listener per kind. Setting a new one replaces the old, and a null listener hides the
     * share button.
     */
    private ShareBadgeListener shareBadgeListener;
    private ShareLevelListener shareLevelListener;

    public interface ShareBadgeListener {
        void onShareClickListener(Badges badge);
    }

    public interface ShareLevelListener {
        void onShareClickListener(Level level);
    }

    public static PlayerController getSingletonInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    public void setShareBadgeListener(ShareBadgeListener shareBadgeListener) {
        this.shareBadgeListener = shareBadgeListener;
    }

    public void setShareLevelListener(ShareLevelListener shareLevelListener) {
        this.shareLevelListener = shareLevelListener;
    }

    /**
     * The rewarded action of that name, or null when the service doesn't reward it or its list hasn't
     * arrived yet (the first call asks the service for it).
     */
    public Action isActionContainInServerActionList(Activity activity, String name) {
        // Until the list arrives, each call starts another request and returns null, so the first
        // lookups miss for any name.
        if (serverActions == null) {
            loadServerActions(activity);
            return null;
        }
        for (Action action : serverActions) {
            // Names are compared ignoring case: "Share" finds an action named "share".
            if (name.equalsIgnoreCase(action.getName())) return action;
        }
        return null;
    }

    private void loadServerActions(Activity activity) {
        GetUserActionController.getSingletonInstance().getUserAction(AppPreferences.getSystemLanguage(activity), new UserActionsListener() {
            @Override
            public void onCompleted(GetUserAction response) {
                // A response without data or without an actions key leaves the list null, so the
                // next lookup asks again.
                if (response.getData() != null && response.getData().has("actions")) {
                    // Gson turns the actions JSON into Action objects through a TypeToken, which
                    // keeps the List's element type.
                    serverActions = new Gson().fromJson(response.getData().get("actions"), new TypeToken<List<Action>>() {
                    }.getType());
                }
            }
        });
    }

    /**
     * Records a player action with the service; once recorded, the member's points, badges and level may
     * have moved, so the screens that show them are told.
     */
    public void actionPlayerWithReedeemOffers(String action, Activity activity, String offerId, String outletId, String merchantId,
                                              String savings, CustomerInfo customerInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The SDK's user token and id identify the player; the language comes from app
        // preferences.
        params.put("token", GamificationSdk.getSingletonInstance().getUserToken());
        params.put("user_id", GamificationSdk.getSingletonInstance().getUserId());
        params.put("lang", AppPreferences.getSystemLanguage(AppClass.getContext()));
        params.put("action", action);
        params.put("offer_id", offerId);
        params.put("outlet_id", outletId);
        params.put("merchant_id", merchantId);
        params.put("savings", savings);
        GamificationSdk.getSingletonInstance().addToRequestQueue(new RestCalls(Request.Method.POST, ApiUrl.getPlayerActionLink(),
                Utils.checkParams(params), response -> {
            // success is read as text, so both true and "true" pass. A missing key reads as empty
            // and nothing is sent, and errors are ignored.
            if ("true".equalsIgnoreCase(response.optString("success"))) {
                // Delivered only within this app's process, to receivers registered for that
                // action.
                LocalBroadcastManager.getInstance(AppClass.getContext())
                        .sendBroadcast(new Intent("update_latest_badge_level_intent"));
            }
        }, error -> {
        }));
    }

    public void showDetailBadgeDialog(final Badges badge, Activity activity, boolean isShareEnabled, boolean isCancelable) {
        // A locked badge or a missing listener leaves no share action, and isShareEnabled false
        // removes it too. In all these cases the button is hidden.
        View.OnClickListener share = badge.isLockedBadge() || shareBadgeListener == null ? null : v -> shareBadgeListener.onShareClickListener(badge);
        showDetailDialog(activity, badge.getImageUrl(), badge.getName(), badge.getDesc(), isShareEnabled ? share : null, isCancelable);
    }

    public void showDetailLevelDialog(final Level level, Activity activity, boolean isShareEnabled, boolean isCancelable) {
        // Levels have no locked state, so only the listener and isShareEnabled decide the share
        // button.
        View.OnClickListener share = shareLevelListener == null ? null : v -> shareLevelListener.onShareClickListener(level);
        showDetailDialog(activity, level.getLevelImg(), level.getLevelName(), level.getLevelDesc(), isShareEnabled ? share : null, isCancelable);
    }

    private void showDetailDialog(Activity activity, String imageUrl, String name, String description, final View.OnClickListener share,
                                  boolean isCancelable) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_style_simple);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_player_detail);
        // isCancelable controls closing by back; the Close button always dismisses.
        dialog.setCancelable(isCancelable);
        ((TextView) dialog.findViewById(R.id.tv_player_detail_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.tv_player_detail_desc)).setText(description);
        // A null image URL leaves the image view as the layout has it.
        if (imageUrl != null) ImageLoader.getInstance().displayImage(imageUrl, (ImageView) dialog.findViewById(R.id.iv_player_detail));
        View shareButton = dialog.findViewById(R.id.btn_player_detail_share);
        // Hidden when share is null, so the click handler below runs only with a share action.
        shareButton.setVisibility(share == null ? View.GONE : View.VISIBLE);
        // The dialog closes first, so the share action runs with the detail dialog already gone.
        shareButton.setOnClickListener(v -> {
            dialog.dismiss();
            share.onClick(v);
        });
        dialog.findViewById(R.id.btn_player_detail_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
