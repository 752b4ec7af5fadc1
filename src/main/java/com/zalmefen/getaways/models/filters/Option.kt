/*
 * One filter choice; the search request sends key as the value of api_param_name.
 */
package com.zalmefen.getaways.models.filters

class Option(
        var key: String = "",
        val title: String? = null,
        val api_param_name: String = "",
        var is_selected: Boolean = false
)
