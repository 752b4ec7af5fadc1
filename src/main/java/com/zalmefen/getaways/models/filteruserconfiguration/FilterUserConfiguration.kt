package com.zalmefen.getaways.models.filteruserconfiguration

import com.zalmefen.getaways.models.ModelCountryCodes

/** The member's device position and country of residence as the hotel search uses them (null until known). */
object FilterUserConfiguration {
    var deviceLat: String? = null
    var deviceLng: String? = null
    var nationality: ModelCountryCodes? = null
}
