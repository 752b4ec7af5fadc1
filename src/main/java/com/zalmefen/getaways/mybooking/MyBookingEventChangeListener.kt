package com.zalmefen.getaways.mybooking

import com.zalmefen.getaways.models.userbookings.ModelSection

/** Receives a tap on a booking row; the list itself has nothing more to do with it. */
open class MyBookingEventChangeListener {
    open fun onBookingSelected(section: ModelSection) {}
}
