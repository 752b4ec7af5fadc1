/*
 * Keeps the one shared key "gallery", so all callers compare against the same text.
 */
package com.zalmefen.getaways.utils

object Constants {
    const val IDENTIFIER_GALLERY = "gallery"
}
