/*
 * Response models Moshi reads by property name, so the lowercase names match the JSON keys.
 * DeliveryAddressDto serves both baskets and the user's address list, where isdefault marks the
 * default.
 */
package com.normerio.network.dto

data class ReservationDto(val id: String)

data class RestaurantDto(val id: Long, val name: String)
data class RestaurantsDtos(val restaurants: List<RestaurantDto>)
data class CategoriesDto(val categories: List<CategoryDto>)
data class CategoryDto(val id: Long, val name: String, val products: List<ProductDto>)
data class ProductDto(val id: Long, val name: String, val cost: Double)
data class UpsellGroupDto(val groups: List<CategoryDto>)
data class DeliveryAddressDto(
    val id: Long,
    val streetaddress: String,
    val city: String,
    val zipcode: String,
    val isdefault: Boolean,
)
