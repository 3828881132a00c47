/*
 * Declares the backend's HTTP contract as a Retrofit interface: each suspend function is one
 * relative endpoint, and Retrofit builds the request from its @Path, @Query and @Body arguments
 * and parses the reply into the type inside Response<T>. Restaurant and menu calls use numeric
 * ids, basket calls use a basket GUID string in the path, and user calls put the auth token in the
 * path. Basket calls need a basket made first by one of the create calls, and most of them return
 * the whole updated BasketDto. HTTP error statuses come back as Response values to check, not as
 * exceptions.
 */
package com.normerio.network.retrofit

import com.normerio.domain.model.Basket
import com.normerio.domain.model.DeliveryAddressesDto
import com.normerio.network.bodyhelpers.AddFavoritesToBasketRequestBody
import com.normerio.network.bodyhelpers.AddHandOffRequestBody
import com.normerio.network.bodyhelpers.AddTimeWantedRequestBody
import com.normerio.network.bodyhelpers.ApplyRewardsBody
import com.normerio.network.bodyhelpers.ContactNumberBody
import com.normerio.network.bodyhelpers.CouponBody
import com.normerio.network.bodyhelpers.CreateBasketFromFavoriteBody
import com.normerio.network.bodyhelpers.CreateUserFavoriteRequestBody
import com.normerio.network.bodyhelpers.CustomFieldBody
import com.normerio.network.bodyhelpers.DefaultAddressBody
import com.normerio.network.bodyhelpers.DeliveryAddressBody
import com.normerio.network.bodyhelpers.PostCreateOrderBody
import com.normerio.network.bodyhelpers.PostRetrieveGiftCardBalanceBody
import com.normerio.network.bodyhelpers.PostSSOLinkedOloUserBody
import com.normerio.network.bodyhelpers.ProductRequestBody
import com.normerio.network.bodyhelpers.SetTipRequestBody
import com.normerio.network.bodyhelpers.SubmitMultiplePaymentOrderBody
import com.normerio.network.bodyhelpers.SubmitSinglePaymentOrderBody
import com.normerio.network.bodyhelpers.UpdateDefaultCreditCardBody
import com.normerio.network.bodyhelpers.ValidateBasketBody
import com.normerio.network.bodyhelpers.VendorIdBody
import com.normerio.network.dto.CategoriesDto
import com.normerio.network.dto.DeliveryAddressDto
import com.normerio.network.dto.RestaurantDto
import com.normerio.network.dto.RestaurantsDtos
import com.normerio.network.dto.UpsellGroupDto
import com.normerio.network.dto.basket.BasketDto
import com.normerio.network.dto.basket.BasketTransferDto
import com.normerio.network.dto.basket.BasketValidationDto
import com.normerio.network.dto.basket.QualifyingRewardsDto
import com.normerio.network.dto.basket.RestaurantCalendarsDto
import com.normerio.network.dto.favorite.AddFavoritesToBasketDto
import com.normerio.network.dto.favorite.FavoritesListDto
import com.normerio.network.dto.menu.MenuModifiersDto
import com.normerio.network.dto.order.RecentOrderDto
import com.normerio.network.dto.order.RecentOrdersDto
import com.normerio.network.dto.payment.AccountsDto
import com.normerio.network.dto.payment.BalanceDto
import com.normerio.network.dto.payment.BillingSchemesDto
import com.normerio.network.dto.user.OloAuthorizationDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime, so annotations and parameter types here are the
 * only request definition. Suspend calls are enqueued asynchronously and cancelled with the
 * coroutine. Network or parse failures throw, while non-2xx codes return a Response whose body()
 * is null.
 */
interface ApiClient {

    /**
     * Categories.
     */
    @GET("restaurants/{restaurant_id}/menu")
    suspend fun getMenu(
        @Path("restaurant_id") id: Long
    ): Response<CategoriesDto>

    /**
     * The Long id is written into the path as its decimal text, so 123L requests
     * products/123/modifiers.
     */
    @GET("products/{productId}/modifiers")
    suspend fun getMenuModifiers(
        @Path("productId") id: Long
    ): Response<MenuModifiersDto>

    /**
     * Query values go through toString, so latitude 40.7, longitude -74.0, radius 5f and limit 10
     * give lat=40.7&long=-74.0&radius=5.0&limit=10. The two calendar strings are sent unchanged,
     * so the caller must format them as the server expects.
     */
    @GET("restaurants/near")
    suspend fun getNearByRestaurants(
        @Query("lat") latitude: Double,
        @Query("long") longitude: Double,
        @Query("radius") radius: Float,
        @Query("limit") limit: Int,
        @Query("calendarstart") calendarStart: String,
        @Query("calendarend") calendarEnd: String,
    ): Response<RestaurantsDtos>

    /**
     * The fixed includePrivate=true query sits in the template itself, and Retrofit keeps it when
     * it fills in {id}. This is the only difference from getRestaurant below.
     */
    @GET("restaurants/{id}?includePrivate=true")
    suspend fun getPrivateRestaurant(
        @Path("id") id: Long
    ): Response<RestaurantDto>

    @GET("restaurants/{id}")
    suspend fun getRestaurant(
        @Path("id") id: Long
    ): Response<RestaurantDto>

    /**
     * Takes no radius or calendar range, unlike getNearByRestaurants.
     */
    @GET("restaurants/deliveringto")
    suspend fun getRestaurantsWithDelivery(
        @Query("lat") latitude: Double,
        @Query("long") longitude: Double,
        @Query("limit") limit: Int
    ): Response<RestaurantsDtos>

    /**
     * Basket apis.
     */
    @POST("baskets/create")
    suspend fun createBasket(
        @Body createBasketRequest: VendorIdBody
    ): Response<BasketDto>

    // Retrieve user's recent orders
    @GET("users/{authtoken}/recentorders")
    suspend fun retrieveRecentOrders(@Path("authtoken") authToken: String): Response<RecentOrdersDto>

    // Retrieve user's recent order
    @GET("orders/{orderGuid}")
    suspend fun retrieveRecentOrderByRef(@Path("orderGuid") orderGuid: String): Response<RecentOrderDto>

    // Create a new basket by copying products from a recent order
    @POST("baskets/createfromorder")
    suspend fun createBasketFromOrder(@Query("authtoken") authToken: String, @Body body: PostCreateOrderBody): Response<BasketDto>

    /**
     * Parameter order is body then authtoken, the reverse of createBasketFromOrder. Only the
     * Kotlin call order changes, not the HTTP request, so positional callers must match it.
     */
    @POST("baskets/createfromfave")
    suspend fun createBasketFromFavorite(@Body body: CreateBasketFromFavoriteBody, @Query("authtoken") authToken: String): Response<BasketDto>

    /**
     * Returns an UpsellGroupDto, not a basket, so reading upsell items leaves the caller's basket
     * unchanged.
     */
    @GET("baskets/{basketGuid}/upsell")
    suspend fun getUpsellItems(
        @Path("basketGuid") id: String
    ): Response<UpsellGroupDto>

    /**
     * The reply is an AddFavoritesToBasketDto rather than a BasketDto, so callers cannot take the
     * updated basket straight from this call.
     */
    @POST("baskets/{basketGUID}/products/byfave")
    suspend fun addFavoritesToCurrentBasket(
        @Path("basketGUID") basketGUID: String,
        @Query("authtoken") authToken: String,
        @Body favoritesID: AddFavoritesToBasketRequestBody
    ): Response<AddFavoritesToBasketDto>

    /**
     * Adds one product described by the body; the reply is the updated basket.
     */
    @POST("baskets/{basketGuid}/products")
    suspend fun addProduct(
        @Path("basketGuid") id: String,
        @Body productRequestBody: ProductRequestBody
    ): Response<BasketDto>

    /**
     * The {basketProductId} segment names a line already in the basket, not a menu product id.
     */
    @PUT("baskets/{basketGuid}/products/{basketProductId}")
    suspend fun updateProduct(
        @Path("basketGuid") id: String,
        @Path("basketProductId") basketProductId: String,
        @Body productRequestBody: ProductRequestBody
    ): Response<BasketDto>

    /**
     * Takes the basket product id as a Long while updateProduct takes a String; both end up as the
     * same decimal path text.
     */
    @DELETE("baskets/{basketGuid}/products/{basketProductId}")
    suspend fun removeProduct(
        @Path("basketGuid") id: String,
        @Path("basketProductId") productId: Long
    ): Response<BasketDto>

    /**
     * PUT replaces the basket's tip with the body amount, not adding to it.
     */
    @PUT("baskets/{basketGuid}/tip")
    suspend fun setTip(
        @Path("basketGuid") id: String,
        @Body amount: SetTipRequestBody
    ): Response<BasketDto>

    /**
     * Returns a BasketValidationDto instead of a basket, so the validation result is kept apart
     * from basket state.
     */
    @POST("baskets/{basketGuid}/validate")
    suspend fun validateBasket(
        @Path("basketGuid") id: String,
        @Body validateBasketBody: ValidateBasketBody
    ): Response<BasketValidationDto>

    @PUT("baskets/{basketGuid}/customfields")
    suspend fun submitCustomFields(@Path("basketGuid") basketid: String, @Body body: CustomFieldBody): Response<BasketDto>

    /**
     * Lists the payment schemes the basket accepts; their ids feed the {billingSchemeId} segment
     * of retrieveGiftCardBalance.
     */
    @GET("baskets/{basketGuid}/billingschemes")
    suspend fun retrieveBillingSchemes(@Path("basketGuid") id: String): Response<BillingSchemesDto>

    /**
     * Both path segments are strings; the card details travel only in the body.
     */
    @POST("baskets/{basketGuid}/billingschemes/{billingSchemeId}/retrievebalance")
    suspend fun retrieveGiftCardBalance(
        @Path("basketGuid") id: String,
        @Path("billingSchemeId") billSchemeID: String,
        @Body postRetrieveGiftCardBalanceBody: PostRetrieveGiftCardBalanceBody
    ): Response<BalanceDto>

    /**
     * Like the single-payment submit, this returns a RecentOrderDto, the same type as
     * retrieveRecentOrderByRef, so a placed order can be handled as a recent order.
     */
    @POST("baskets/{basketGuid}/submit/multiplepayments")
    suspend fun submitOrderWithMultiplePayments(
        @Path("basketGuid") id: String,
        @Body submitOrderBody: SubmitMultiplePaymentOrderBody
    ): Response<RecentOrderDto>

    @POST("baskets/{basketGuid}/submit")
    suspend fun submitOrderWithSinglePayment(
        @Path("basketGuid") id: String,
        @Body submitOrderBody: SubmitSinglePaymentOrderBody
    ): Response<RecentOrderDto>

    /**
     * PUT sets the coupon named in the body; removeCoupon clears it with no body.
     */
    @PUT("baskets/{basketGuid}/coupon")
    suspend fun applyCoupon(@Path("basketGuid") id: String, @Body couponBody: CouponBody): Response<BasketDto>

    @DELETE("baskets/{basketGuid}/coupon")
    suspend fun removeCoupon(@Path("basketGuid") id: String): Response<BasketDto>

    /**
     * The user-scoped reply is parsed straight into the domain Basket type, not a DTO, so that
     * class must match the response JSON.
     */
    @PUT("users/{authtoken}/contactdetails")
    suspend fun updateContactNumber(@Path("authtoken") authToken: String, @Body contactNumberBody: ContactNumberBody): Response<Basket>

    // Add handoff information Delivery, TakeOut
    @PUT("baskets/{basketGuid}/deliverymode")
    suspend fun addHandOff(
        @Path("basketGuid") id: String,
        @Body addHandOffRequestBody: AddHandOffRequestBody
    ): Response<BasketDto>

    /**
     * removeTimeWanted (DELETE on the same path) undoes this.
     */
    @PUT("baskets/{basketGuid}/timewanted")
    suspend fun addTimeWanted(
        @Path("basketGuid") id: String,
        @Body addTimeWantedRequestBody: AddTimeWantedRequestBody
    ): Response<BasketDto>

    /**
     * Plain GET with no auth token; it reloads the basket's current server state.
     */
    @GET("baskets/{basketGuid}")
    suspend fun retrieveBasket(@Path("basketGuid") id: String): Response<BasketDto>

    /**
     * Same endpoint and signature as addDeliveryAddressById; what separates the two is only the
     * DeliveryAddressBody the caller builds.
     */
    @PUT("baskets/{basketGuid}/deliveryaddress")
    suspend fun addDeliveryAddress(
        @Path("basketGuid") id: String,
        @Body deliveryAddressBody: DeliveryAddressBody,
        @Query("authtoken") authToken: String
    ): Response<BasketDto>

    @PUT("baskets/{basketGuid}/deliveryaddress")
    suspend fun addDeliveryAddressById(
        @Path("basketGuid") id: String,
        @Body deliveryAddressBody: DeliveryAddressBody,
        @Query("authtoken") authToken: String
    ): Response<BasketDto>

    /**
     * Rewards are applied by reference in the body, but removeBasketRewards takes a numeric reward
     * id in the path.
     */
    @PUT("baskets/{basketGuid}/loyaltyrewards/byref")
    suspend fun applyRewardsToBasket(@Path("basketGuid") id: String, @Body applyRewardsBody: ApplyRewardsBody): Response<BasketDto>

    @DELETE("baskets/{basketGuid}/loyaltyrewards/{rewardId}")
    suspend fun removeBasketRewards(@Path("basketGuid") id: String, @Path("rewardId") rewardId: Long): Response<BasketDto>

    /**
     * The vendor id narrows the user's rewards to one restaurant.
     */
    @GET("users/{authtoken}/qualifyingrewards")
    suspend fun retrieveUserQualifyingRewards(@Path("authtoken") authToken: String, @Query("vendorid") vendorid: Long): Response<QualifyingRewardsDto>

    /**
     * Posts the body to get or create the linked user and returns an OloAuthorizationDto.
     */
    @POST("users/getorcreate")
    suspend fun retrieveSSOLinkedOloUser(
        @Body
        postSSOLinkedOloUserBody: PostSSOLinkedOloUserBody
    ): Response<OloAuthorizationDto>

    /**
     * from and to are sent as given, so their date format is set by the caller.
     */
    @GET("restaurants/{restaurant_id}/calendars")
    suspend fun getCalendars(
        @Path("restaurant_id") id: Long,
        @Query("from") startDate: String,
        @Query("to") endDate: String
    ): Response<RestaurantCalendarsDto>

    @GET("users/{authtoken}/userdeliveryaddresses")
    suspend fun retrieveUserDeliveryAddresses(
        @Path("authtoken") authToken: String
    ): Response<DeliveryAddressesDto>

    /**
     * Response<Unit> carries no useful body; success is read from the status code alone.
     */
    @DELETE("users/{authtoken}/userdeliveryaddresses/{id}")
    suspend fun deleteDeliveryAddress(
        @Path("authtoken") authToken: String,
        @Path("id") id: String
    ): Response<Unit>

    /**
     * Returns a single DeliveryAddressDto from the network package, while
     * retrieveUserDeliveryAddresses uses the domain DeliveryAddressesDto.
     */
    @PUT("users/{authtoken}/userdeliveryaddresses/default")
    suspend fun setUserDefaultAddress(
        @Path("authtoken") authToken: String,
        @Body deliveryAddressBody: DefaultAddressBody
    ): Response<DeliveryAddressDto>

    @GET("users/{authtoken}/billingaccounts")
    suspend fun retrieveBillingAccounts(
        @Path("authtoken") authToken: String
    ): Response<AccountsDto>

    /**
     * billingAccountId is a Long here and in updateDefaultCard, so ids from
     * retrieveBillingAccounts must fit that type.
     */
    @DELETE("users/{authtoken}/billingaccounts/{billingAccountId}")
    suspend fun deleteBillingAccount(
        @Path("authtoken") authToken: String,
        @Path("billingAccountId") billingAccountId: Long
    ): Response<Unit>

    /**
     * The path says creditcards while the id is a billing account id; only the status code
     * matters, since the body is Unit.
     */
    @PUT("users/{authtoken}/creditcards/{billingAccountId}")
    suspend fun updateDefaultCard(
        @Path("authtoken") authToken: String,
        @Path("billingAccountId") billingAccountId: Long,
        @Body updateCardBody: UpdateDefaultCreditCardBody
    ): Response<Unit>

    @DELETE("baskets/{basketGuid}/timewanted")
    suspend fun removeTimeWanted(@Path("basketGuid") id: String): Response<BasketDto>

    /**
     * The numeric id goes into the faves path as decimal text; only the status code is returned.
     */
    @DELETE("users/{authtoken}/faves/{idForDeletion}")
    suspend fun deleteUserFavorite(
        @Path("authtoken") authToken: String,
        @Path("idForDeletion") idForDeletion: Long
    ): Response<Unit>

    @GET("users/{authtoken}/faves")
    suspend fun retrieveUserFavorites(@Path("authtoken") authToken: String): Response<FavoritesListDto>

    /**
     * Returns a FavoritesListDto, the same type as retrieveUserFavorites, rather than a single
     * favorite.
     */
    @POST("users/{authtoken}/faves")
    suspend fun createUserFavorite(
        @Path("authtoken") authToken: String,
        @Body body: CreateUserFavoriteRequestBody
    ): Response<FavoritesListDto>

    /**
     * Uses the same VendorIdBody as createBasket to name the target restaurant, and returns a
     * BasketTransferDto rather than a plain basket.
     */
    @POST("baskets/{basketGuid}/transfer")
    suspend fun transferBasket(
        @Path("basketGuid") basketID: String,
        @Body vendorIdBody: VendorIdBody
    ): Response<BasketTransferDto>
}
