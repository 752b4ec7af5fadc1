/*
 * A callback that receives a reply's text together with an integer code.
 */
package com.zalmefen.connect.comunicationutils;

public interface OnThreadCompleted {
    void onThreadCompleted(String response, int code);
}
