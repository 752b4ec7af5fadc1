/*
 * Requests the user's most recently earned badge level from the gamification backend and sends the
 * result to a UserActionsListener. getUserLatestEarnbadgeLevel stores the listener in the shared
 * field, sends a POST with token, user_id and lang, calls onStart and queues the request via the
 * SDK. The response listener accepts only a cmd of userLatestEarnbadgeLevel, in any letter case.
 * When success reads true it delivers the raw JSON and then a Gson-parsed
 * UserLatestEarnbadgeLevel; otherwise it reports a server message. Transport failures reach a
 * separate listener that forwards the VolleyError's text.
 */
package com.calvitor.controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvitor.GamificationSdk;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.userlatestearnbadgelevel.UserLatestEarnbadgeLevel;
import com.calvitor.restkit.ApiUrl;
import com.calvitor.restkit.RestCalls;
import com.calvitor.utils.GamificationSdkLog;
import com.calvitor.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLatestEarnbadgeLevelController {

    /**
     * Set on the first getSingletonInstance call and reused afterwards, so concurrent callers
     * share the same listener field.
     */
    private static UserLatestEarnbadgeLevelController instance;

    /**
     * Overwritten by every call. Each request's callbacks keep the listener that was current
     * when that request was built.
     */
    private UserActionsListener userActionsListener;

    public static UserLatestEarnbadgeLevelController getSingletonInstance() {
        if (instance == null) {
            instance = new UserLatestEarnbadgeLevelController();
        }
        return instance;
    }

    /**
     * Volley.
     *
     * @return ErrorListener errorListener
     */
    private Response.ErrorListener errorListener() {
        // Copying the field here lets this request's error callback reach its own listener, even
        // after a later call has replaced the field.
        final UserActionsListener userActionsListener = this.userActionsListener;
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // The error is logged at debug level and then passed on as its toString text.
                    GamificationSdkLog.logDebug("GamificationSdk VolleyError", volleyError.toString());

                    if (volleyError != null) {
                        if (userActionsListener != null) {
                            userActionsListener.onError(volleyError.toString());
                        }
                    }
                } catch (NullPointerException ex) {
                    // Only NullPointerException is caught; it is printed and the listener receives
                    // no callback for it.
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Responsible to Send Request and Receive Response
     *
     * @param lang - language code
     * @param userActionsListener - This an interface listener
     */
    private void getUserLatestEarnbadgeLevelRestCalls(String lang, UserActionsListener userActionsListener) {
        try {
            // This must happen before responseListener() and errorListener() are called below,
            // because those methods read the field rather than the argument.
            this.userActionsListener = userActionsListener;
            /**
             * Request.Method.GET is for (GET-HTTP method)
             * Request.Method.POST is for(POST-HTTP method)
             */
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", GamificationSdk.getSingletonInstance().getUserToken());
            // Both token and user_id come from the SDK singleton as they are at call time,
            // together with the caller's lang.
            params.put("user_id", GamificationSdk.getSingletonInstance().getUserId());
            params.put("lang", lang);
            // The map goes through Utils.checkParams and becomes the POST body sent to the
            // badge-level link.
            RestCalls jsonObjectRequest = new RestCalls(Request.Method.POST,
                    ApiUrl.getUserLatestEarnBadgeLevelLink()
                    , Utils.checkParams(params),
                    responseListener(),
                    errorListener());

            // onStart fires before queuing, so a later Volley error still follows an onStart.
            if (userActionsListener != null) {
                userActionsListener.onStart();
            }

            GamificationSdk.getSingletonInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception exception) {
            // A failure while building or queuing is reported to the listener passed in, with the
            // exception's text.
            try {
                if (exception.toString() != null) {
                    if (userActionsListener != null) {
                        userActionsListener.onError(exception.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Responsible to parses recent response
     * as per the template
     *
     * @param object response JSON
     * @return UserLatestEarnbadgeLevel
     */
    private UserLatestEarnbadgeLevel parseModelFromObject(JSONObject object) {
        Gson gson = new GsonBuilder().create();
        // Gson reads the response text into UserLatestEarnbadgeLevel. JSON keys with no matching
        // field are ignored, and missing keys leave those fields at their defaults.
        return gson.fromJson(object.toString(), UserLatestEarnbadgeLevel.class);
    }

    /**
     * Responsible to send parsed response to targeted modules
     *
     * @return response listener
     */
    private Response.Listener<JSONObject> responseListener() {
        // This copy binds the success and failure callbacks to the listener that was current when
        // the request was built.
        final UserActionsListener userActionsListener = this.userActionsListener;
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // A missing cmd throws JSONException, which ends in the outer catch and
                        // onError.
                        String cmd = jsonObject.getString("cmd");
                        if (cmd != null) {
                            // The camel-case cmd is compared ignoring case, so
                            // "userlatestearnbadgelevel" also matches. Other values produce no
                            // callback.
                            if (cmd.toString().equalsIgnoreCase("userLatestEarnbadgeLevel")) {
                                String success = jsonObject.getString("success").toString();
                                // Example: "success":true is read as "true" and passes;
                                // "success":"FALSE" takes the error branch.
                                if(success.equalsIgnoreCase("true")){
                                    if (userActionsListener != null) {
                                        // A successful response calls onCompleted twice, first
                                        // with the JSONObject and then with the parsed model.
                                        userActionsListener.onCompleted(jsonObject);
                                    }
                                    UserLatestEarnbadgeLevel userLatestEarnbadgeLevel = parseModelFromObject(jsonObject);
                                    if (userActionsListener != null) {
                                        userActionsListener.onCompleted(userLatestEarnbadgeLevel);
                                    }
                                }else{
                                            try{
                                                if (userActionsListener != null) {
                                                    // The top-level message is used when present.
                                                    // Otherwise JSONException moves the lookup to
                                                    // data.info.message.
                                                    userActionsListener.onError(jsonObject.getString("message").toString());
                                                }
                                            }catch(JSONException jex){
                                                // fall back to the message nested in data.info
                                                try{
                                                    // A missing data or info key makes getJSONObject
                                                    // throw. For example,
                                                    // {"success":false,"data":{"info":{}}} ends in the
                                                    // catch below.
                                                    if(jsonObject.getJSONObject("data") != null){
                                                        if(jsonObject.getJSONObject("data").getJSONObject("info") != null){
                                                            if(jsonObject.getJSONObject("data").getJSONObject("info").getString("message") != null){
                                                                if (userActionsListener != null) {
                                                                    userActionsListener.onError(jsonObject.getJSONObject("data").getJSONObject("info").getString("message").toString());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }catch(Exception ex){
                                                    // With no readable message at either level, the
                                                    // exception's text is reported through onError.
                                                    ex.printStackTrace();
                                                    if (userActionsListener != null) {
                                                        userActionsListener.onError(ex.toString());
                                                    }
                                                }
                                            }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // This catches whatever escaped the branches above, such as a missing success
                    // field or an exception from the listener's callbacks, and reports its text.
                    try {
                        if (e.toString() != null) {
                            if (userActionsListener != null) {
                                userActionsListener.onError(e.toString());
                            }
                        }
                    } catch (Exception innerEx) {
                        innerEx.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * The result is delivered asynchronously through the given listener; the method itself returns
     * nothing.
     */
    public void getUserLatestEarnbadgeLevel(String lang, UserActionsListener userActionsListener) {
        this.getUserLatestEarnbadgeLevelRestCalls(lang, userActionsListener);
    }
}
