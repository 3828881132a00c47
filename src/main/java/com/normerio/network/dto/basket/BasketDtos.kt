/*
 * Basket responses. BasketDto is the whole priced basket that most basket calls return, and the
 * other types wrap transfers, validation, rewards and opening calendars.
 */
package com.normerio.network.dto.basket

import com.normerio.domain.model.TimeMode
import com.normerio.network.bodyhelpers.CustomFieldBody
import com.normerio.network.dto.DeliveryAddressDto

/**
 * timemode is null for a missing or unrecognised value, which ApiClientTest checks with the app's
 * Moshi; customfields reuses the request type CustomFieldBody.
 */
data class BasketDto(
    val id: String,
    val vendorid: Long,
    val products: List<BasketProductDto>,
    val subtotal: Double,
    val tip: Double,
    val discount: Double,
    val total: Double,
    val coupon: String?,
    val timemode: TimeMode?,
    val timewanted: String?,
    val deliverymode: String?,
    val deliveryaddress: DeliveryAddressDto?,
    val customfields: List<CustomFieldBody>,
    val appliedrewards: List<String>,
)
data class BasketProductDto(val id: Long, val productid: Long, val name: String, val quantity: Int, val totalcost: Double)
/**
 * basket is the copy at the new vendor; itemsnottransferred lists the products that could not be
 * carried over.
 */
data class BasketTransferDto(val basket: BasketDto, val itemsnottransferred: List<BasketProductDto>)
data class BasketValidationDto(val basketid: String, val subtotal: Double, val tax: Double, val total: Double)
data class QualifyingRewardsDto(val rewards: List<RewardDto>)
data class RewardDto(val reference: String, val label: String)
data class RestaurantCalendarsDto(val calendar: List<CalendarDto>)
data class CalendarDto(val day: String, val start: String, val end: String)
