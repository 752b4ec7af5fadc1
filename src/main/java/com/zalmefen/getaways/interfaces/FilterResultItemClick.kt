/*
 * Receives the filter choices to apply; the listing stores them and searches again.
 */
package com.zalmefen.getaways.interfaces

interface FilterResultItemClick {
    fun OnFilterResultClick(selectedFilters: ArrayList<Any>?)
}
