/*
 * Receives the filter reply from GetAwaysApisController and writes the parsed sections, the price
 * bounds and a working copy of the earlier choices into the dialog fragment's fields, then
 * attaches a FiltersAdapter over them. The show-results button is enabled only after a successful
 * reply, and the progress bar is hidden whether or not the reply succeeded.
 */
package com.zalmefen.getaways.fragments.search

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmefen.getaways.R
import com.zalmefen.getaways.filter.hotelfilter.FiltersAdapter
import com.zalmefen.getaways.models.filters.FilterSection
import com.zalmefen.getaways.models.filters.Option
import com.zalmefen.getaways.utils.FilterSingelton
import org.json.JSONObject

/**
 * Fills the filter dialog from the backend's reply: the sections with the member's earlier choices ticked,
 * the price range, and the list; then lets the member show results.
 */
class FiltersDataCallback(private val fragment: FiltersDialogFragment) {

    fun onFiltersLoaded(reply: JSONObject) {
        // A reply that arrives after the dialog's view is gone is dropped.
        val view = fragment.view ?: return
        val data = reply.optJSONObject("data")
        if (reply.optBoolean("success") && data != null) {
            val type = object : TypeToken<ArrayList<FilterSection>>() {}.type
            val sections: ArrayList<FilterSection> = Gson().fromJson(data.optJSONArray("filter_sections")?.toString() ?: "[]", type)
            // A copy, so ticks in the dialog do not edit the stored list itself.
            val selected = ArrayList(FilterSingelton.getInstance().selected_filters.orEmpty())
            for (section in sections) for (option in section.options) {
                // An empty server key matches any earlier option with the same param name and
                // takes that option's key, e.g. a hotel-name option with key "" gets back the
                // earlier text "Sea View".
                val earlier = selected.firstOrNull { it is Option && it.api_param_name == option.api_param_name && (it.key == option.key || option.key.isEmpty()) } as Option?
                if (earlier != null) {
                    option.is_selected = true
                    option.key = earlier.key
                }
            }
            fragment.filter_sections = sections
            // A new list over the same section objects, so changes to an option's fields show in
            // both.
            fragment.filter_sectionsOrginal = ArrayList(sections)
            // Missing bounds read as 0.
            fragment.minPriceValue = data.optLong("min_price")
            fragment.maxPriceValue = data.optLong("max_price")
            fragment.localSelectedFilters = selected
            fragment.filter_adapter = FiltersAdapter(fragment.requireContext(), sections, selected)
            view.findViewById<RecyclerView>(R.id.rv_filters).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = fragment.filter_adapter
            }
            view.findViewById<AppCompatTextView>(R.id.tvShow).isEnabled = true
        }
        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    fun onFiltersFailed() {
        fragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }
}
