/*
 * Ordering models; TimeMode's @Json names map the JSON strings asap and advance onto its two
 * constants.
 */
package com.normerio.domain.model

import com.normerio.network.dto.DeliveryAddressDto
import com.squareup.moshi.Json

data class Basket(val contactnumber: String)

data class DeliveryAddressesDto(val deliveryaddresses: List<DeliveryAddressDto>)

enum class TimeMode {
    @Json(name = "asap") ASAP,
    @Json(name = "advance") ADVANCE,
}
