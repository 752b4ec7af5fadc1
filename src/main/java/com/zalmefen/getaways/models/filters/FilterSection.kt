/*
 * One filter section, parsed by Gson from the filter reply.
 */
package com.zalmefen.getaways.models.filters

class FilterSection(
        val section_identifier: String = "",
        val title: String? = null,
        val options: List<Option> = ArrayList()
)
