package com.zalmefen.getaways.communication

import android.net.Uri
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.zalmefen.connect.utils.CLibController
import com.zalmefen.getaways.GetAways
import com.zalmefen.getaways.fragments.search.FiltersDataCallback
import com.zalmefen.getaways.models.filters.Option
import com.zalmefen.yahalah.AppClass
import org.json.JSONObject

/** The getaways module's calls to its backend (the getaways_url setting). */
object GetAwaysApisController {

    /** Loads the hotel filters for the member's session and hands the reply or the failure to the callback. */
    @JvmStatic
    fun getFiltersDataFromApi(callback: FiltersDataCallback) {
        AppClass.getVolleyRequestQueue().add(JsonObjectRequest(Request.Method.GET, url("filters").build().toString(), null,
                { reply -> callback.onFiltersLoaded(reply) },
                { callback.onFiltersFailed() }))
    }

    /** Loads the hotels that the location, the applied filters and the member's country of residence select; null on failure. */
    @JvmStatic
    fun getHotelsFromApi(location: String?, filters: List<Any>?, nationality: String?, callback: (JSONObject?) -> Unit) {
        val url = url("hotels")
        location?.let { url.appendQueryParameter("location", it) }
        filters.orEmpty().filterIsInstance<Option>().forEach { url.appendQueryParameter(it.api_param_name, it.key) }
        nationality?.let { url.appendQueryParameter("nationality", it) }
        get(url, callback)
    }

    /** Loads the member's bookings; null on failure. */
    @JvmStatic
    fun getBookingsFromApi(callback: (JSONObject?) -> Unit) = get(url("bookings"), callback)

    private fun url(path: String): Uri.Builder = Uri.parse(CLibController.getInstance().getSetting("getaways_url") + path).buildUpon()
            .appendQueryParameter("token", GetAways.configs?.sessionToken ?: "")
            .appendQueryParameter("language", GetAways.configs?.language ?: "en")

    private fun get(url: Uri.Builder, callback: (JSONObject?) -> Unit) {
        AppClass.getVolleyRequestQueue().add(JsonObjectRequest(Request.Method.GET, url.build().toString(), null,
                { reply -> callback(reply) }, { callback(null) }))
    }
}
