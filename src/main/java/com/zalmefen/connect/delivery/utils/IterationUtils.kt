/*
 * Turns merchant data into analytics ping events and into basket entries for a repeated order.
 * getPingsAnalyticsData groups pinged offers by product SKU and uses getSelectedOffersName to join
 * each group's offer names into one event value. hashMapReorderProducts matches each product of a
 * previous order by product id against every menu category of the merchant, raises the matched
 * menu item's selected quantity, and gathers the results into basket entries keyed by product id.
 * The class keeps no state, but the reorder method sets quantities and option selection flags on
 * the menu items it reaches through the merchant.
 */
package com.zalmefen.connect.delivery.utils

import android.app.Activity
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmefen.connect.common.EntertainerConstants
import com.zalmefen.connect.delivery.controller.EntertainerAnalytics
import com.zalmefen.connect.delivery.models.AddedProductsItem
import com.zalmefen.connect.delivery.models.ModelDeliveryItemBasket
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationItem
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItem
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItemOption
import com.zalmefen.connect.models.ModelMerchant
import com.zalmefen.connect.models.ModelSectionedOfferItem
import com.zalmefen.connect.utils.ELog
import com.zalmefen.utils.enums.EnumEventDescriptionName
import com.zalmefen.utils.enums.EnumEventNames
import com.zalmefen.utils.enums.EnumScreenNames

/**
 * Stateless helper; callers create an instance and call its methods directly.
 */
class IterationUtils {
    /**
     * Each logged event carries four values: the merchant name, the trimmed category name, the SKU
     * and the comma-joined names of that SKU's offers, all under the merchant-details screen name.
     */
    fun getPingsAnalyticsData(
        pings: ArrayList<ModelSectionedOfferItem>,
        merchant: ModelMerchant,
        context: Activity?
    ) {
        //fire one event per product SKU
        for ((key, value) in pings.groupBy { it.product_sku }) {
            // A fresh map per SKU group keeps one event's values out of the next.
            val modelValues = HashMap<String, String>()
            modelValues[EnumEventNames.MERCHANT_NAME.eventNames] = merchant.name
            // The category type is turned into a display name, and trim removes surrounding
            // whitespace before it is logged.
            modelValues[EnumEventNames.MERCHANT_CATEGORY.eventNames] =
                EntertainerConstants.getCatergoryNameByType(
                    null, merchant.category
                ).trim()
            modelValues[EnumEventNames.PRODUCT_SKU.eventNames] = key
            // groupBy yields a List, so it is copied into the ArrayList type the helper takes.
            modelValues[EnumEventNames.OFFER_NAME.eventNames] =
                getSelectedOffersName(ArrayList(value))

            EntertainerAnalytics.logCustomEvents(
                EnumEventDescriptionName.PING.eventName,
                EnumEventDescriptionName.PING.eventDescription,
                modelValues,
                EnumScreenNames.MERCHANT_DETAILS.screenNames,
                context
            )
        }
    }

    /**
     * Joins offer names with a bare comma and no spaces, so offers named A and B give "A,B"; a
     * null or empty list gives "".
     */
    fun getSelectedOffersName(selectedPingedOffer: ArrayList<ModelSectionedOfferItem>?): String {
        val pingedOfferNames = StringBuilder()
        if (selectedPingedOffer != null && selectedPingedOffer.isNotEmpty()) {
            for (i in 0 until selectedPingedOffer.size) {
                val currentPingedOffer = selectedPingedOffer[i]
                pingedOfferNames.append(currentPingedOffer.name)
                // The separator is skipped after the last item, so no trailing comma appears.
                if (i != selectedPingedOffer.size - 1) {
                    pingedOfferNames.append(",")
                }
            }
        }
        // An empty builder, which includes the case where a single offer's name is empty, returns
        // "".
        return if (!TextUtils.isEmpty(pingedOfferNames)) pingedOfferNames.toString() else ""
    }

    // Rebuilds the basket entries, keyed by product id, from the products of a previous order
    fun hashMapReorderProducts(
        responseModel: ModelMerchant,
        addedProducts: List<AddedProductsItem>
    ): HashMap<String, ModelDeliveryItemBasket> {
        // Result map; an entry stored for a product id is replaced whenever the same id is put
        // again.
        val menuItems = HashMap<String, ModelDeliveryItemBasket>()
        // This list and basketEntry live outside the loops, so one match can keep using the entry
        // and list left over from an earlier match.
        var modelDeliveryMenuProductItems: ArrayList<ModelDeliveryMenuProductItem> = ArrayList()
        var basketEntry = ModelDeliveryItemBasket()
        // Every category is searched for each added product, so a product listed in two categories
        // is handled once per category.
        for (addedProduct in addedProducts) {
            for (modelMenusCategory in responseModel.getMenusCategories()) {
                modelMenusCategory.menuItems.filter { it.productId.equals(addedProduct.productId) }
                    .forEach { modelDeliveryMenuProductItem ->
                        if (modelDeliveryMenuProductItem.quantitySelected == 0) {
                            // A quantity of 0 marks the first match of this menu item, so it gets
                            // a new entry and a new list.
                            basketEntry = ModelDeliveryItemBasket()
                            modelDeliveryMenuProductItems = ArrayList()
                        } else {
                            // On later matches the stored entry is reused and its list copied; the
                            // copy gets the new item and then replaces the entry's list. For
                            // example, the same product ordered twice with no options goes 0 to 1
                            // with a list of one item, then 1 to 2 with a list of two.
                            menuItems[modelDeliveryMenuProductItem.productId]?.let {
                                basketEntry = it
                                modelDeliveryMenuProductItems =
                                    ArrayList(it.modelDeliveryMenuProductItemsList)
                            }
                        }

                        // The count is written back onto the menu item, which later matches of the
                        // same id read through the check above.
                        modelDeliveryMenuProductItem.quantitySelected =
                            modelDeliveryMenuProductItem.quantitySelected + 1

                        ELog.logDebug("QuantitySelected-> " + modelDeliveryMenuProductItem.quantitySelected)
                        ELog.logDebug("Price-> " + modelDeliveryMenuProductItem.price)
                        basketEntry.itemID = modelDeliveryMenuProductItem.productId
                        // Products with chosen options get a separate item built from only the
                        // matching options; products without options use the menu item itself.
                        if (addedProduct.selectedOptions.size > 0) {
                            val listModelMenuCustomizationItemOptions =
                                ArrayList<ModelMenuCustomizationOptionItemOption>()
                            // This copy is shared by all selected options of this added product,
                            // so each matched option overwrites the same fields with the same
                            // values.
                            val modelDeliveryMenuProductItem1 = ModelDeliveryMenuProductItem()
                            addedProduct.selectedOptions?.forEach { selectedOptionsData ->
                                if (modelDeliveryMenuProductItem.customizations != null) {
                                    modelDeliveryMenuProductItem.customizations
                                        .filter { it.sectionId == selectedOptionsData.sectionId }
                                        .forEach {
                                            // Created per matching customization section, so when
                                            // options come from several sections the
                                            // customizations set below hold only the last
                                            // section's structure.
                                            val sectionLevelOptions =
                                                ArrayList<ModelMenuCustomizationItem>()
                                            val optionItems =
                                                ArrayList<ModelMenuCustomizationOptionItem>()
                                            // Options are narrowed in three steps: the section id,
                                            // then the option-section id, then the item id, all
                                            // taken from the same selected option.
                                            it.options.filter { it1 -> it1.optionSectionId == selectedOptionsData.sectionOptionId }
                                                .forEach { it2 ->
                                                    it2.options
                                                        .filter { it3 -> it3.itemId == selectedOptionsData.itemId }
                                                        .forEach { it4 ->
                                                            it4.selected = true
                                                            ELog.logDebug("ItemSelected-> TRUE")
                                                            ELog.logDebug(
                                                                "it.itemId-" + it4.itemId + "=selectedOptionsData.itemId-" + selectedOptionsData.itemId
                                                            )
                                                            ELog.logDebug(
                                                                modelDeliveryMenuProductItem.productId + "-" + modelDeliveryMenuProductItem.name
                                                            )
                                                            // Fields are copied so that the basket item carries
                                                            // the product's details alongside the chosen options
                                                            // only.
                                                            modelDeliveryMenuProductItem1.productId =
                                                                modelDeliveryMenuProductItem.productId
                                                            modelDeliveryMenuProductItem1.name =
                                                                modelDeliveryMenuProductItem.name
                                                            modelDeliveryMenuProductItem1.quantitySelected =
                                                                modelDeliveryMenuProductItem.quantitySelected
                                                            modelDeliveryMenuProductItem1.price =
                                                                modelDeliveryMenuProductItem.price
                                                            modelDeliveryMenuProductItem1.imageURL =
                                                                modelDeliveryMenuProductItem.imageURL
                                                            modelDeliveryMenuProductItem1.maximumOrderNumber =
                                                                modelDeliveryMenuProductItem.maximumOrderNumber
                                                            // This list collects matched options across all
                                                            // selected options and sections; every wrapper built
                                                            // below holds this same list object.
                                                            listModelMenuCustomizationItemOptions.add(
                                                                it4
                                                            )
                                                            // Each matched option adds a wrapper that points at
                                                            // the shared list, so two matches in one section
                                                            // give two wrappers with identical contents.
                                                            val customMenuModel =
                                                                ModelMenuCustomizationOptionItem()
                                                            customMenuModel.optionSectionId = it2.optionSectionId
                                                            customMenuModel.options =
                                                                listModelMenuCustomizationItemOptions
                                                            optionItems.add(customMenuModel)
                                                            val model1 = ModelMenuCustomizationItem()
                                                            model1.sectionId = it.sectionId
                                                            model1.options = optionItems
                                                            sectionLevelOptions.add(model1)
                                                            modelDeliveryMenuProductItem1.customizations =
                                                                sectionLevelOptions
                                                        }
                                                }
                                        }
                                }
                            }
                            // The flat list of chosen options is what decides which item goes into
                            // the basket.
                            modelDeliveryMenuProductItem1.selectedCustomizations =
                                listModelMenuCustomizationItemOptions
                            // When no selected option matched the menu data, the plain menu item
                            // is used instead of an empty copy.
                            if (modelDeliveryMenuProductItem1.selectedCustomizations.size == 0) {
                                modelDeliveryMenuProductItems.add(
                                    modelDeliveryMenuProductItem
                                )
                            } else {
                                modelDeliveryMenuProductItems.add(
                                    modelDeliveryMenuProductItem1
                                )
                            }
                            // The list is attached and the entry stored on every match, so the map
                            // always holds the newest list for this product id.
                            basketEntry.modelDeliveryMenuProductItemsList =
                                modelDeliveryMenuProductItems
                            menuItems.put(modelDeliveryMenuProductItem.productId, basketEntry)
                            ELog.logDebug("Selected > 0")
                        } else {
                            // Without options the menu item object itself is appended, so a
                            // product ordered twice appears as the same object twice, showing the
                            // final quantity.
                            modelDeliveryMenuProductItems.add(modelDeliveryMenuProductItem)
                            basketEntry.modelDeliveryMenuProductItemsList = modelDeliveryMenuProductItems
                            menuItems.put(modelDeliveryMenuProductItem.productId, basketEntry)
                        }
                    }
            }
        }
        // TypeToken keeps the generic map type that erasure would drop, so Gson can serialize keys
        // and values by their declared types.
        val menuItemsType = object : TypeToken<HashMap<String?, ModelDeliveryItemBasket?>?>() {}.type
        // The JSON form is used only for the debug log; the returned map is not changed by it.
        ELog.logDebug("menuItems", Gson().toJson(menuItems, menuItemsType))
        return menuItems
    }
}
