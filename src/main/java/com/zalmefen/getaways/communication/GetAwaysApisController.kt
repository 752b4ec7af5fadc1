package com.zalmefen.getaways.communication

import android.net.Uri
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.zalmefen.connect.utils.CLibController
import com.zalmefen.getaways.GetAways
import com.zalmefen.getaways.fragments.search.FiltersDataCallback
import com.zalmefen.yahalah.AppClass

/** The getaways module's calls to its backend (the getaways_url setting). */
object GetAwaysApisController {

    /** Loads the hotel filters for the member's session and hands the reply or the failure to the callback. */
    @JvmStatic
    fun getFiltersDataFromApi(callback: FiltersDataCallback) {
        val url = Uri.parse(CLibController.getInstance().getSetting("getaways_url") + "filters").buildUpon()
                .appendQueryParameter("token", GetAways.configs?.sessionToken ?: "")
                .appendQueryParameter("language", GetAways.configs?.language ?: "en")
                .build().toString()
        AppClass.getVolleyRequestQueue().add(JsonObjectRequest(Request.Method.GET, url, null,
                { reply -> callback.onFiltersLoaded(reply) },
                { callback.onFiltersFailed() }))
    }
}
