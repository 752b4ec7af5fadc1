package com.zalmefen.getaways

/** What the app hands to the getaways module: its key, the member's session and the app's settings. */
class GetAwaysConfigs(
        val gtaKey: String?,
        val sessionToken: String,
        val appName: String,
        val appVersion: String,
        val language: String?,
        val currency: String,
        val extraParams: HashMap<String, String>?,
        val deeplink: String
)
