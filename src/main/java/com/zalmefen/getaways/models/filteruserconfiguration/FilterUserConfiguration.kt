package com.zalmefen.getaways.models.filteruserconfiguration

/** The member's device position as the hotel search uses it (null until known). */
object FilterUserConfiguration {
    var deviceLat: String? = null
    var deviceLng: String? = null
}
