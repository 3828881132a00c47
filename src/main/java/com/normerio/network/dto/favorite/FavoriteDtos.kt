/*
 * Favourite responses: a user's saved favourites by id, and the basket a favourite was added to.
 */
package com.normerio.network.dto.favorite

import com.normerio.network.dto.basket.BasketDto

data class AddFavoritesToBasketDto(val basket: BasketDto)
data class FavoritesListDto(val faves: List<FavoriteDto>)
data class FavoriteDto(val id: Long, val description: String, val vendorid: Long)
