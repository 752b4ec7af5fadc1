/*
 * Chosen price bounds, shown in the listing as "min-max".
 */
package com.zalmefen.getaways.models.filters

class ModelPriceRangeSelected(var minValueSelected: Long, var maxValueSelected: Long)
