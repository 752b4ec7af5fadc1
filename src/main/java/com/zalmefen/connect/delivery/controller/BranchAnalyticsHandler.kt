package com.zalmefen.connect.delivery.controller

import android.content.Context
import io.branch.referral.util.BranchEvent

/**
 * Sends the app's custom events (ping sent, table booked, ...) to Branch, with their parameters.
 */
object BranchAnalyticsHandler {
    fun logCustomEvent(context: Context?, eventName: String, description: String, params: HashMap<String, String>?) {
        if (context == null) return
        try {
            val event = BranchEvent(eventName).setDescription(description)
            params?.forEach { (key, value) -> event.addCustomDataProperty(key, value ?: "") }
            event.logEvent(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
