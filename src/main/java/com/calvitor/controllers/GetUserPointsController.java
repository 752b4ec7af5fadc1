/*
 * Fetches the current user's points from the gamification backend and delivers the outcome to a
 * UserActionsListener. getUserPoints stores the listener in the shared field, sends a POST with
 * the SDK's token, user id and the language, calls onStart and queues the request on the SDK's
 * request queue. The error listener forwards Volley's error text. The response listener accepts
 * only a cmd of get_user_points, gives the raw JSON and then a Gson-parsed GetUserPoints when
 * success reads true, and otherwise reports a server message. When no message can be found, it
 * reports the whole response.
 */
package com.calvitor.controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvitor.GamificationSdk;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getuserpoints.GetUserPoints;
import com.calvitor.restkit.ApiUrl;
import com.calvitor.restkit.RestCalls;
import com.calvitor.utils.GamificationSdkLog;
import com.calvitor.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserPointsController {

    /**
     * Built on first use by getSingletonInstance and reused after that, so every caller writes to
     * the same listener field.
     */
    private static GetUserPointsController instance;

    /**
     * Replaced on every call. Each request's callbacks keep the listener that was current when
     * that request was built.
     */
    private UserActionsListener userActionsListener;

    public static GetUserPointsController getSingletonInstance() {
        if (instance == null) {
            instance = new GetUserPointsController();
        }
        return instance;
    }

    /**
     * Volley.
     *
     * @return ErrorListener errorListener
     */
    private Response.ErrorListener errorListener() {
        // Reading the field into a final local ties this error callback to the listener current at
        // build time, even if another getUserPoints call follows before Volley answers.
        final UserActionsListener userActionsListener = GetUserPointsController.this.userActionsListener;
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // The debug log gets the same VolleyError text that is then passed to onError.
                    GamificationSdkLog.logDebug("GamificationSdk VolleyError", volleyError.toString());

                    if (volleyError != null) {
                        if (userActionsListener != null) {
                            userActionsListener.onError(volleyError.toString());
                        }
                    }
                } catch (NullPointerException ex) {
                    // Only a NullPointerException is caught here; it is printed, and the listener
                    // then hears nothing about this failure.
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
    private void getUserPointsRestCalls(String lang, UserActionsListener userActionsListener) {
        try {
            // Must be assigned before responseListener() and errorListener() run, since they
            // capture this field for their callbacks.
            this.userActionsListener = userActionsListener;
            /**
             * Request.Method.GET is for (GET-HTTP method)
             * Request.Method.POST is for(POST-HTTP method)
             */
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", GamificationSdk.getSingletonInstance().getUserToken());
            // user_id and token are read from the SDK singleton at the time the request is built,
            // so the values in use at call time are the ones sent.
            params.put("user_id", GamificationSdk.getSingletonInstance().getUserId());
            params.put("lang", lang);
            // The map goes through Utils.checkParams and becomes the POST body of a request to the
            // points link.
            RestCalls jsonObjectRequest = new RestCalls(Request.Method.POST,
                    ApiUrl.getGetUserPointsLink()
                    , Utils.checkParams(params),
                    responseListener(),
                    errorListener());

            // onStart comes before the request is queued, so a listener may receive onStart
            // followed right away by onError if queuing throws.
            if (userActionsListener != null) {
                userActionsListener.onStart();
            }

            GamificationSdk.getSingletonInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception exception) {
            // An exception while building or queuing the request is reported with the listener
            // passed in, so that caller is not left waiting without a callback.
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
     * @return GetUserPoints
     */
    private GetUserPoints parseModelFromObject(JSONObject object) {
        Gson gson = new GsonBuilder().create();
        // Gson reads the response text into GetUserPoints. Names in the JSON must match the
        // model's fields, or those fields keep their default values.
        return gson.fromJson(object.toString(), GetUserPoints.class);
    }

    /**
     * Responsible to send parsed response to targeted modules
     *
     * @return response listener
     */
    private Response.Listener<JSONObject> responseListener() {
        // This copy keeps the success and failure callbacks of this request bound to the listener
        // that was current when the request was built.
        final UserActionsListener userActionsListener = GetUserPointsController.this.userActionsListener;
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // If cmd is missing, getString throws JSONException, and the outer catch
                        // reports it.
                        String cmd = jsonObject.getString("cmd");
                        if (cmd != null) {
                            // Any other cmd value, compared ignoring case, is dropped without a
                            // callback.
                            if (cmd.toString().equalsIgnoreCase("get_user_points")) {
                                String success = jsonObject.getString("success").toString();
                                // Example: "success":true becomes the text "true" and passes;
                                // "success":"no" falls to the message lookup.
                                if(success.equalsIgnoreCase("true")){
                                    if (userActionsListener != null) {
                                        // The listener receives onCompleted twice per success,
                                        // first with the raw JSONObject and then with the
                                        // GetUserPoints model parsed from it.
                                        userActionsListener.onCompleted(jsonObject);
                                    }
                                    GetUserPoints getUserPoints = parseModelFromObject(jsonObject);
                                    if (userActionsListener != null) {
                                        userActionsListener.onCompleted(getUserPoints);
                                    }
                                }else{
                                            try{
                                                if (userActionsListener != null) {
                                                    // This tries the top-level message first. Its
                                                    // absence throws JSONException, which switches the
                                                    // lookup to data.info.message.
                                                    userActionsListener.onError(jsonObject.getString("message").toString());
                                                }
                                            }catch(JSONException jex){
                                                // fall back to the message nested in data.info
                                                try{
                                                    // Each getJSONObject throws if its key is missing or
                                                    // the value is not an object. For example,
                                                    // {"success":false,"data":{}} throws at info and
                                                    // ends in the raw-response fallback.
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
                                                    // When neither message field is present, the raw
                                                    // response is sent to the listener.
                                                    ex.printStackTrace();
                                                    if (userActionsListener != null) {
                                                        userActionsListener.onError(jsonObject.toString());
                                                    }
                                                }
                                            }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // This catches anything left over, such as a missing success field or an
                    // exception from the listener's callbacks, and reports the exception's text.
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
     * Nothing is returned; the result arrives later through the listener passed in.
     */
    public void getUserPoints(String lang, UserActionsListener userActionsListener) {
        this.getUserPointsRestCalls(lang, userActionsListener);
    }
}
