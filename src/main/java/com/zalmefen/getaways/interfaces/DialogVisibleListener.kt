/*
 * Receives whether the filter dialog is shown; the listing stores the value in
 * isFilterDialogVisible.
 */
package com.zalmefen.getaways.interfaces

interface DialogVisibleListener {
    fun isDialogVisible(isVisible: Boolean)
}
