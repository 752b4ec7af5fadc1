package com.zalmefen.getaways.hotellisting.listing

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalmefen.getaways.R
import com.zalmefen.getaways.fragments.search.FiltersDialogFragment
import com.zalmefen.getaways.interfaces.DialogVisibleListener
import com.zalmefen.getaways.interfaces.FilterResultItemClick
import com.zalmefen.getaways.models.filters.ModelPriceRangeSelected
import com.zalmefen.getaways.models.filters.Option
import com.zalmefen.getaways.utils.FilterSingelton

/**
 * The getaways module's hotel listing, opened by GetAways.withConfig. Here it is the host of the filter
 * dialog: it opens it, keeps the filters the member applies and shows them.
 */
class ActivityGetAwaysHotelListing : AppCompatActivity(), FilterResultItemClick, DialogVisibleListener {

    var isFilterDialogVisible = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getaways_hotel_listing)
        findViewById<TextView>(R.id.btn_filters).setOnClickListener {
            val price = FilterSingelton.getInstance().selected_filters?.firstOrNull() as? ModelPriceRangeSelected
            FiltersDialogFragment.newInstance(price?.minValueSelected ?: 0, price?.maxValueSelected ?: 0)
                    .show(supportFragmentManager, FiltersDialogFragment::class.java.name)
        }
        showSelectedFilters()
    }

    override fun OnFilterResultClick(selectedFilters: ArrayList<Any>?) {
        FilterSingelton.getInstance().selected_filters = selectedFilters
        showSelectedFilters()
    }

    override fun isDialogVisible(isVisible: Boolean) {
        isFilterDialogVisible = isVisible
    }

    private fun showSelectedFilters() {
        val names = FilterSingelton.getInstance().selected_filters.orEmpty().map {
            when (it) {
                is Option -> it.title ?: it.key
                is ModelPriceRangeSelected -> "${it.minValueSelected}-${it.maxValueSelected}"
                else -> it.toString()
            }
        }
        findViewById<TextView>(R.id.tv_selected_filters).text = getString(R.string.selected_filters, names.joinToString(", "))
    }

    companion object {
        const val EXTRA_DEEPLINK = "deeplink"
    }
}
