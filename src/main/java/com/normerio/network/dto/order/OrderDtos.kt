/*
 * Past orders reuse BasketProductDto for their products; RecentOrdersDto wraps a user's list.
 */
package com.normerio.network.dto.order

import com.normerio.network.dto.basket.BasketProductDto

data class RecentOrderDto(
    val id: String,
    val vendorid: Long,
    val status: String,
    val total: Double,
    val products: List<BasketProductDto>,
)
data class RecentOrdersDto(val orders: List<RecentOrderDto>)
