/*
 * Callback with new booking sections and empty-state sections; either list may be null.
 */
package com.zalmefen.getaways.interfaces

import com.zalmefen.getaways.models.userbookings.ModelSection
import com.zalmefen.getaways.models.userbookings.ModelSectionEmptyBooking

interface ItemDataSetChanged {
    fun onDataSetChanged(_sectionLst: ArrayList<ModelSection>?, _emptySectionList: ArrayList<ModelSectionEmptyBooking>?)
}
