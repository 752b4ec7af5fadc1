package com.zalmefen.connect.comunicationutils;

import com.android.volley.VolleyError;
import com.zalmefen.connect.models.ModelErrorResponce;

/**
 * Receives the outcome of a request made through EntertainerRequestManager. Every callback does
 * nothing by default, so a caller overrides only those it needs.
 */
public abstract class VolleyRequestListener {
    public void requestStarted() {
    }

    public void requestCompleted(Object response) {
    }

    public void requestCompleted(String response) {
    }

    public void requestCompleted(String response, Object requestTag) {
    }

    public void requestEndedWithError(VolleyError error) {
    }

    public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
    }
}
