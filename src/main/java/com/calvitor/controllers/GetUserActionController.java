/*
 * Asks the gamification backend for the current user's actions and reports the result to a
 * UserActionsListener. getUserAction stores the listener in the shared field, builds a POST with
 * the SDK's user token and the language, calls onStart and puts the request on the SDK's request
 * queue. Volley later calls one of the two listeners built here. The error listener forwards the
 * transport error as text. The response listener checks the cmd and success fields, then hands
 * over the raw JSON and a Gson-parsed GetUserAction, or pulls out an error message instead.
 */
package com.calvitor.controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvitor.GamificationSdk;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getuseraction.GetUserAction;
import com.calvitor.restkit.ApiUrl;
import com.calvitor.restkit.RestCalls;
import com.calvitor.utils.GamificationSdkLog;
import com.calvitor.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserActionController {

    /**
     * Created on the first getSingletonInstance call and returned on every later call, so all
     * callers share one instance and its listener field.
     */
    private static GetUserActionController instance;

    /**
     * Shared by all calls. Each request overwrites it; the Volley listeners copy it when they are
     * built, so each request reports to the listener it was started with.
     */
    private UserActionsListener userActionsListener;

    public static GetUserActionController getSingletonInstance() {
        if (instance == null) {
            instance = new GetUserActionController();
        }
        return instance;
    }

    /**
     * Volley.
     *
     * @return ErrorListener errorListener
     */
    private Response.ErrorListener errorListener() {
        // Because the listener is copied here, a later getUserAction call that replaces the field
        // before this request fails does not redirect this error.
        final UserActionsListener userActionsListener = this.userActionsListener;
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // The text given to onError is the VolleyError's toString, not a message
                    // parsed from the server's body.
                    GamificationSdkLog.logDebug("GamificationSdk VolleyError", volleyError.toString());

                    if (volleyError != null) {
                        if (userActionsListener != null) {
                            userActionsListener.onError(volleyError.toString());
                        }
                    }
                } catch (NullPointerException ex) {
                    // A NullPointerException raised while logging or forwarding is printed and
                    // goes no further, so the listener gets no callback in that case.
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
    private void getUserActionRestCalls(String lang, UserActionsListener userActionsListener) {
        try {
            // This must come before the responseListener() and errorListener() calls below; if it
            // came after them, those callbacks would copy the previous request's listener.
            this.userActionsListener = userActionsListener;
            /**
             * Request.Method.GET is for (GET-HTTP method)
             * Request.Method.POST is for(POST-HTTP method)
             */
            HashMap<String, String> params = new HashMap<String, String>();
            // For this endpoint only token and lang go in the body, while the points and
            // badge-level requests also send user_id.
            params.put("token", GamificationSdk.getSingletonInstance().getUserToken());
            params.put("lang", lang);
            // The parameter map is passed through Utils.checkParams and becomes the POST body.
            // Both Volley listeners are built at this point, so they capture the listener that was
            // just stored.
            RestCalls jsonObjectRequest = new RestCalls(Request.Method.POST,
                    ApiUrl.getGetUserActionLink()
                    , Utils.checkParams(params),
                    responseListener(),
                    errorListener());

            // onStart runs before the request is queued, so the listener sees onStart even when
            // Volley later reports an error.
            if (userActionsListener != null) {
                userActionsListener.onStart();
            }

            GamificationSdk.getSingletonInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception exception) {
            // This is reached if building or queuing the request throws. The exception text goes
            // to the listener passed in, which is the object just stored in the field.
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
     * @return GetUserAction
     */
    private GetUserAction parseModelFromObject(JSONObject object) {
        Gson gson = new GsonBuilder().create();
        // The JSONObject is turned back into text and read by Gson into GetUserAction. Gson
        // ignores JSON fields the model does not declare and leaves model fields that are missing
        // from the JSON at their defaults.
        return gson.fromJson(object.toString(), GetUserAction.class);
    }

    /**
     * Responsible to send parsed response to targeted modules
     *
     * @return response listener
     */
    private Response.Listener<JSONObject> responseListener() {
        final UserActionsListener userActionsListener = this.userActionsListener;
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // getString throws JSONException when cmd is missing. The outer catch
                        // reports that exception's text through onError.
                        String cmd = jsonObject.getString("cmd");
                        if (cmd != null) {
                            // The match ignores case, and a response whose cmd holds any other
                            // value leads to no callback at all.
                            if (cmd.toString().equalsIgnoreCase("get_user_action")) {
                                String success = jsonObject.getString("success").toString();
                                // success is compared as text, ignoring case. A JSON true or the
                                // string "TRUE" passes; "1" or false goes to the error branch.
                                if(success.equalsIgnoreCase("true")){
                                    if (userActionsListener != null) {
                                        // A successful response calls onCompleted twice: first
                                        // with the raw JSON, then with the parsed model. If
                                        // parsing throws between the two, onError follows the
                                        // first onCompleted.
                                        userActionsListener.onCompleted(jsonObject);
                                    }
                                    GetUserAction getUserAction = parseModelFromObject(jsonObject);
                                    if (userActionsListener != null) {
                                        userActionsListener.onCompleted(getUserAction);
                                    }
                                }else{
                                            try{
                                                if (userActionsListener != null) {
                                                    // The top-level message comes first. If it is
                                                    // missing, getString throws JSONException and the
                                                    // nested lookup runs. For example,
                                                    // {"success":false,"data":{"info":{"message":"x"}}}
                                                    // reports "x".
                                                    userActionsListener.onError(jsonObject.getString("message").toString());
                                                }
                                            }catch(JSONException jex){
                                                // fall back to the message nested in data.info
                                                try{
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
                                                    // If neither message exists, the exception's text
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
                    // This catches anything thrown above, including a missing success field and
                    // exceptions thrown from the listener's own onCompleted or onError, and
                    // reports the exception's text.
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
     * The call returns at once and the outcome arrives later through the listener, on whatever
     * thread Volley uses to deliver responses.
     */
    public void getUserAction(String lang, UserActionsListener userActionsListener) {
        this.getUserActionRestCalls(lang, userActionsListener);
    }
}
