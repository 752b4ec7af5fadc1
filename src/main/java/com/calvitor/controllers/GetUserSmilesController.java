/*
 * Looks up the current user's smiles from the gamification backend and reports to a
 * UserActionsListener. Unlike the POST controllers, getUserSmiles builds a GET whose URL carries
 * the language, token and user id as an encoded query string, with no body. It then calls onStart
 * and queues the request through the SDK. Volley's response goes to a listener that checks cmd and
 * success, then delivers the raw JSON and a Gson-parsed GetUserSmiles, or a server message.
 * Transport errors go to a separate listener that forwards their text.
 */
package com.calvitor.controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvitor.GamificationSdk;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getusersmiles.GetUserSmiles;
import com.calvitor.restkit.ApiUrl;
import com.calvitor.restkit.RestCalls;
import com.calvitor.utils.GamificationSdkLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class GetUserSmilesController {

    /**
     * Created lazily on the first getSingletonInstance call and returned from then on, so the
     * listener field is shared by every caller.
     */
    private static GetUserSmilesController instance;

    /**
     * Each call overwrites this; every request's callbacks keep the listener current when it was made.
     */
    private UserActionsListener userActionsListener;

    public static GetUserSmilesController getSingletonInstance() {
        if (instance == null) {
            instance = new GetUserSmilesController();
        }
        return instance;
    }

    /**
     * Volley.
     *
     * @return ErrorListener errorListener
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            // This field initializer runs when the anonymous listener is constructed inside
            // errorListener(), so it captures the controller's listener at build time, as a final
            // local would.
            private final UserActionsListener userActionsListener = GetUserSmilesController.this.userActionsListener;

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // The VolleyError's toString is both logged and sent to onError; no body from
                    // the server is read here.
                    GamificationSdkLog.logDebug("GamificationSdk VolleyError", volleyError.toString());

                    if (volleyError != null) {
                        if (userActionsListener != null) {
                            userActionsListener.onError(volleyError.toString());
                        }
                    }
                } catch (NullPointerException ex) {
                    // The NullPointerException is printed and goes no further, and in that case
                    // the listener gets no onError.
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
    private void getUserSmilesRestCalls(String lang, UserActionsListener userActionsListener) {
        try {
            // Set first because the response and error callbacks copy the field, not the
            // parameter.
            this.userActionsListener = userActionsListener;
            // parameters are sent in the query string of a GET request
            String params = "";
            // The leading "?" requires the link to have no query string of its own. Values are
            // URL encoded before they are appended.
            params += "?lang="+URLEncoder.encode(String.valueOf(lang), "UTF-8");
            // Example: lang "pt BR" is encoded as "pt+BR", so the query begins
            // "?lang=pt+BR&token=". A token containing "&" or "=" is percent-encoded and cannot
            // split the query.
            params += "&token="+URLEncoder.encode(String.valueOf(GamificationSdk.getSingletonInstance().getUserToken()), "UTF-8");
            // String.valueOf sends a null token or user id as the text "null".
            params += "&user_id="+URLEncoder.encode(String.valueOf(GamificationSdk.getSingletonInstance().getUserId()), "UTF-8");
            // The body is null because everything travels in the URL. The listeners are built
            // here, after the field was set, so they capture this call's listener.
            RestCalls jsonObjectRequest = new RestCalls(Request.Method.GET,
                    ApiUrl.getGetUserSmilesLink()+params
                    , null,
                    responseListener(),
                    errorListener());

            // onStart runs before queuing, so the listener sees it even when the request later
            // fails inside Volley.
            if (userActionsListener != null) {
                userActionsListener.onStart();
            }

            GamificationSdk.getSingletonInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception exception) {
            // This covers failures while building the URL or queuing. The text is reported to the
            // listener given as the argument.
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
     * @return GetUserSmiles
     */
    private GetUserSmiles parseModelFromObject(JSONObject object) {
        Gson gson = new GsonBuilder().create();
        // The JSONObject is written out as text and parsed by Gson into GetUserSmiles. Fields that
        // are not in the model are skipped, and missing ones keep their defaults.
        return gson.fromJson(object.toString(), GetUserSmiles.class);
    }

    /**
     * Responsible to send parsed response to targeted modules
     *
     * @return response listener
     */
    private Response.Listener<JSONObject> responseListener() {
        return new Response.Listener<JSONObject>() {
            // Like the error listener's field, this is set when responseListener() builds the
            // object, binding the callbacks to that request's listener.
            private final UserActionsListener userActionsListener = GetUserSmilesController.this.userActionsListener;

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // A missing cmd throws JSONException here, which ends in the outer catch
                        // and onError.
                        String cmd = jsonObject.getString("cmd");
                        if (cmd != null) {
                            // Only get_user_smiles, in any letter case, is handled; any other cmd
                            // value leads to no callback.
                            if (cmd.toString().equalsIgnoreCase("get_user_smiles")) {
                                String success = jsonObject.getString("success").toString();
                                // The check is on text: a JSON true becomes "true" and passes,
                                // while 0 or "false" leads to the message lookup.
                                if(success.equalsIgnoreCase("true")){
                                    if (userActionsListener != null) {
                                        // Two onCompleted calls follow on success, the raw JSON
                                        // first and the parsed GetUserSmiles second. A parse
                                        // failure after the first sends the exception text to
                                        // onError.
                                        userActionsListener.onCompleted(jsonObject);
                                    }
                                    GetUserSmiles getUserSmiles = parseModelFromObject(jsonObject);
                                    if (userActionsListener != null) {
                                        userActionsListener.onCompleted(getUserSmiles);
                                    }
                                }else{
                                            try{
                                                if (userActionsListener != null) {
                                                    // If there is no top-level message, getString throws
                                                    // JSONException and the nested data.info.message is
                                                    // tried instead.
                                                    userActionsListener.onError(jsonObject.getString("message").toString());
                                                }
                                            }catch(JSONException jex){
                                                // fall back to the message nested in data.info
                                                try{
                                                    // Each getJSONObject throws when its key is missing.
                                                    // For example, a response without data ends in the
                                                    // catch below, which reports the exception text.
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
                                                    // If neither message can be read, the exception's text
                                                    // is reported through onError.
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
                    // This catches anything thrown earlier, including a missing success field and
                    // exceptions raised by the listener's own callbacks, and reports their text.
                    try {
                        if (e.toString()!= null) {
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
     * The method returns at once; results reach the caller only through the listener's callbacks.
     */
    public void getUserSmiles(String lang, UserActionsListener userActionsListener) {
        this.getUserSmilesRestCalls(lang, userActionsListener);
    }
}
