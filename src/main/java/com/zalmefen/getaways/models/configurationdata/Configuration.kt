package com.zalmefen.getaways.models.configurationdata

/** The getaways module's configuration from its backend; config stays null until one is loaded. */
class Configuration(val modelConfigurationUiConfig: ModelConfigurationUiConfig? = null) {
    companion object {
        var config: Configuration? = null
    }
}
