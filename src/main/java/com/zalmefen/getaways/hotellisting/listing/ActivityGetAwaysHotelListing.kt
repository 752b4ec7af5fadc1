/*
 * Keeps the listing in step with two shared stores: FilterSingelton's selected filters and
 * FilterUserConfiguration's nationality. Each change path (opening the screen, applied filter
 * results, a picked country) writes its store, refreshes the labels and calls loadHotels. That
 * sends a fresh request and rebuilds the hotel rows from the reply. A failed reply, or one without
 * hotels, leaves the current rows as they are.
 */
package com.zalmefen.getaways.hotellisting.listing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmefen.getaways.R
import com.zalmefen.getaways.communication.GetAwaysApisController
import com.zalmefen.getaways.dialoges.DialogCountryCodeSelection
import com.zalmefen.getaways.enums.EnumFiltersSectionIdentifiers
import com.zalmefen.getaways.fragments.search.FiltersDialogFragment
import com.zalmefen.getaways.gallery.activity.ActivityGetAwaysGallery
import com.zalmefen.getaways.interfaces.DialogVisibleListener
import com.zalmefen.getaways.interfaces.FilterResultItemClick
import com.zalmefen.getaways.models.filters.ModelPriceRangeSelected
import com.zalmefen.getaways.models.filters.Option
import com.zalmefen.getaways.models.filteruserconfiguration.FilterUserConfiguration
import com.zalmefen.getaways.models.userbookings.ModelSection
import com.zalmefen.getaways.mybooking.MyBookingFragment
import com.zalmefen.getaways.utils.FilterSingelton

/**
 * The getaways module's hotel listing, opened by GetAways.withConfig: the hotels that the backend serves for
 * the location of the link that opened it (if any), the filters the member applies (in the filter dialog it hosts)
 * and the member's country of residence (from the country picker). A hotel's photos open the gallery; "My bookings"
 * shows the member's bookings.
 */
class ActivityGetAwaysHotelListing : AppCompatActivity(), FilterResultItemClick, DialogVisibleListener {

    /**
     * Written only through isDialogVisible; readable from outside.
     */
    var isFilterDialogVisible = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getaways_hotel_listing)
        findViewById<TextView>(R.id.btn_filters).setOnClickListener {
            // Only the first selected entry is checked for a price range; otherwise the dialog
            // gets 0 and 0.
            val price = FilterSingelton.getInstance().selected_filters?.firstOrNull() as? ModelPriceRangeSelected
            FiltersDialogFragment.newInstance(price?.minValueSelected ?: 0, price?.maxValueSelected ?: 0)
                    .show(supportFragmentManager, FiltersDialogFragment::class.java.name)
        }
        findViewById<TextView>(R.id.tv_country).setOnClickListener {
            DialogCountryCodeSelection(this, getString(R.string.country_of_residence)) { country ->
                FilterUserConfiguration.nationality = country
                showCountry()
                loadHotels()
            }.show()
        }
        findViewById<TextView>(R.id.btn_my_bookings).setOnClickListener { showMyBookings() }
        // The labels are drawn from the stores before the first load, so a reopened screen shows
        // the earlier choices.
        showCountry()
        showSelectedFilters()
        loadHotels()
    }

    override fun OnFilterResultClick(selectedFilters: ArrayList<Any>?) {
        // A null list is allowed; both the label and the query read it as empty.
        FilterSingelton.getInstance().selected_filters = selectedFilters
        showSelectedFilters()
        loadHotels()
    }

    override fun isDialogVisible(isVisible: Boolean) {
        isFilterDialogVisible = isVisible
    }

    private fun showCountry() {
        val country = FilterUserConfiguration.nationality
        // E.g. name France with code +33 adds ": France (+33)" after the label; with no country
        // only the label shows.
        findViewById<TextView>(R.id.tv_country).text = getString(R.string.country_of_residence) + (country?.let { ": ${it.name} (${it.code})" } ?: "")
    }

    private fun showSelectedFilters() {
        val names = FilterSingelton.getInstance().selected_filters.orEmpty().map {
            when (it) {
                // The hotel-name option's title is the field's hint; the member's text is its key.
                is Option -> if (it.api_param_name == EnumFiltersSectionIdentifiers.HOTEL_NAME.identifier) it.key else it.title ?: it.key
                is ModelPriceRangeSelected -> "${it.minValueSelected}-${it.maxValueSelected}"
                else -> it.toString()
            }
        }
        // E.g. a price range of 100 to 500 and a typed hotel name "Sea View" give "100-500, Sea
        // View".
        findViewById<TextView>(R.id.tv_selected_filters).text = getString(R.string.selected_filters, names.joinToString(", "))
    }

    private fun loadHotels() {
        // a getaway link's search (travelsdk://search?location=<code>) lists that location's hotels
        val location = intent.getStringExtra(EXTRA_DEEPLINK)?.let { Uri.parse(it).getQueryParameter("location") }
        GetAwaysApisController.getHotelsFromApi(location, FilterSingelton.getInstance().selected_filters, FilterUserConfiguration.nationality?.iso) { reply ->
            val hotels = reply?.optJSONObject("data")?.optJSONArray("hotels") ?: return@getHotelsFromApi
            val list = findViewById<LinearLayout>(R.id.ll_hotels)
            // Each reply replaces all rows, so when searches overlap the reply that arrives last
            // decides the list.
            list.removeAllViews()
            for (i in 0 until hotels.length()) {
                val hotel = hotels.getJSONObject(i)
                val photos = hotel.getJSONArray("images")
                val row = layoutInflater.inflate(R.layout.item_hotel_gta, list, false)
                row.findViewById<TextView>(R.id.tv_hotel_name).text = hotel.optString("name")
                // Missing stars or price show as 0.
                row.findViewById<TextView>(R.id.tv_hotel_detail).text = getString(R.string.hotel_detail, hotel.optInt("stars"), hotel.optInt("price"))
                row.findViewById<TextView>(R.id.btn_hotel_photos).setOnClickListener {
                    startActivity(Intent(this, ActivityGetAwaysGallery::class.java)
                            .putStringArrayListExtra("list", ArrayList((0 until photos.length()).map { photos.getString(it) })))
                }
                list.addView(row)
            }
        }
    }

    private fun showMyBookings() {
        GetAwaysApisController.getBookingsFromApi { reply ->
            val data = reply?.optJSONObject("data") ?: return@getBookingsFromApi
            val sections: ArrayList<ModelSection> = Gson().fromJson(data.optJSONArray("sections")?.toString() ?: "[]",
                    object : TypeToken<ArrayList<ModelSection>>() {}.type)
            // Added over the activity's content and put on the back stack, so Back removes the
            // bookings and shows the listing again; a missing sections array gives an empty list.
            supportFragmentManager.beginTransaction().add(android.R.id.content, MyBookingFragment.newInstance(sections, null))
                    .addToBackStack(null).commit()
        }
    }

    companion object {
        /**
         * Intent extra key for the link string that opened the listing.
         */
        const val EXTRA_DEEPLINK = "deeplink"
    }
}
