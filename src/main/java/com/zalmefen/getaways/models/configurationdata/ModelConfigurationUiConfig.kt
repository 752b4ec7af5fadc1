/*
 * Configured texts for the filter dialog; a null value keeps the layout's text.
 */
package com.zalmefen.getaways.models.configurationdata

class ModelConfigurationUiConfig(val filterShowResultsBtnTitle: String? = null, val filterTitle: String? = null)
