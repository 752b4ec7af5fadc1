package com.zalmefen.getaways.utils

/** The hotel filters the member has applied, shared by the listing and its filter dialog. */
class FilterSingelton private constructor() {
    var selected_filters: ArrayList<Any>? = ArrayList()

    companion object {
        private val instance = FilterSingelton()

        @JvmStatic
        fun getInstance(): FilterSingelton = instance
    }
}
