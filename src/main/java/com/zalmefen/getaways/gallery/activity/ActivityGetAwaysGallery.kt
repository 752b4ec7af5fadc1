/*
 * Shows the image strings passed in the launching intent's "list" extra as a two-column grid. It
 * hands them to the amenity list adapter with the gallery identifier. The back icon and the back
 * text both close the screen. The grid is set up only when the extra is present.
 */
package com.zalmefen.getaways.gallery.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.zalmefen.getaways.R
import com.zalmefen.getaways.adaptors.hoteldetails.AdapterHotelDetailAmenityList
import com.zalmefen.getaways.customizations.AppCompatTransparentBaseActivity
import com.zalmefen.getaways.databinding.ActivityGalleryGtaBinding
import com.zalmefen.getaways.gallery.ItemDecorationGalleryColumns
import com.zalmefen.getaways.utils.Constants

class ActivityGetAwaysGallery : AppCompatTransparentBaseActivity() {

    private lateinit var binding: ActivityGalleryGtaBinding
    /**
     * Starts as an empty list, but onCreate replaces it with the intent extra, which can be null.
     */
    private var imagesList: ArrayList<String>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,
                R.layout.activity_gallery_gta)

        // A missing extra leaves this null, so the grid block below is skipped and the
        // RecyclerView gets no layout manager or adapter.
        imagesList =
                intent?.getStringArrayListExtra("list")

        /*spacing*/
        val spacing: Int = resources.getDimensionPixelSize(R.dimen.d_2_getaway)
        // The 2 passed here is the same column count given to the GridLayoutManager below.
        val itemDecoration = ItemDecorationGalleryColumns(spacing, 2)


        imagesList?.let {
            binding.rvGallery.apply {
                layoutManager = GridLayoutManager(context, 2)
                addItemDecoration(itemDecoration)

                // The cast to ArrayList<Any> is unchecked, and the adapter receives this same list
                // object.
                adapter =
                        AdapterHotelDetailAmenityList(
                                context,
                                imagesList as ArrayList<Any>,
                                Constants.IDENTIFIER_GALLERY
                        )
            }
        }
        // Both back controls call the superclass onBackPressed directly.
        binding.ivBack.setOnClickListener {
            super.onBackPressed()
        }
        binding.tvBack.setOnClickListener {
            super.onBackPressed()
        }
    }
}
