/*
 * Filter section identifiers that the filter dialog handles specially.
 */
package com.zalmefen.getaways.enums

enum class EnumFiltersSectionIdentifiers(val identifier: String) {
    HOTEL_NAME("hotel_name")
}
