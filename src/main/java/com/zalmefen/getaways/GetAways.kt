package com.zalmefen.getaways

import android.content.Context
import android.content.Intent
import com.zalmefen.getaways.hotellisting.listing.ActivityGetAwaysHotelListing

/**
 * Entry point of the hotel-booking (getaways) module. The app hands in its context once (AppClass) and
 * opens the module with withConfig; the configuration stays available to the module's screens and calls.
 */
object GetAways {
    @JvmStatic
    var context: Context? = null

    @JvmStatic
    var configs: GetAwaysConfigs? = null

    @JvmStatic
    fun withConfig(configs: GetAwaysConfigs) {
        this.configs = configs
        context?.let {
            it.startActivity(Intent(it, ActivityGetAwaysHotelListing::class.java)
                    .putExtra(ActivityGetAwaysHotelListing.EXTRA_DEEPLINK, configs.deeplink)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
