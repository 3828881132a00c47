/*
 * Exercises ApiClient calls against the test backend through the app's Koin graph. call runs one
 * suspend call and returns its Response, and body unwraps a successful one. user signs in and
 * returns the authtoken, and basketWith builds a basket at vendor 1 holding one of each given
 * product. The four tests cover restaurants and headers, basket pricing, checkout and orders, and
 * user data.
 */
package com.normerio

import com.normerio.domain.model.TimeMode
import com.normerio.network.bodyhelpers.*
import com.normerio.network.dto.basket.BasketDto
import com.normerio.network.retrofit.ApiClient
import com.squareup.moshi.Moshi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import retrofit2.Response

class ApiClientTest : AppTest() {

    /**
     * Reading backend first runs its initialisation before the ApiClient is taken from Koin; lazy
     * defers both until the first call.
     */
    private val api by lazy { backend; GlobalContext.get().get<ApiClient>() }

    private fun <T> call(block: suspend ApiClient.() -> Response<T>): Response<T> = runBlocking { api.block() }

    /**
     * body asserts a non-null body with !!, so an error response there fails the test rather than
     * returning null.
     */
    private fun <T> body(block: suspend ApiClient.() -> Response<T>): T = call(block).body()!!

    private fun user(token: String = "token-1") = body { retrieveSSOLinkedOloUser(PostSSOLinkedOloUserBody("google", token)) }.authtoken

    private fun basketWith(vararg products: Long): BasketDto {
        // Each addProduct returns the updated basket, which replaces the local copy; with no ids
        // the empty new basket is returned.
        var basket = body { createBasket(VendorIdBody(1)) }
        products.forEach { id -> basket = body { addProduct(basket.id, ProductRequestBody(id, 1, "")) } }
        return basket
    }

    @Test
    fun restaurantsMenuAndCalendarsWithTheOloHeaders() {
        assertEquals(listOf(1L, 2L), body { getNearByRestaurants(27.95, -82.46, 5f, 10, "20261216", "20261218") }.restaurants.map { it.id })
        assertEquals(listOf(4L, 1L), body { getRestaurantsWithDelivery(28.5, -81.4, 5) }.restaurants.map { it.id })
        // Restaurant 3 is not found by getRestaurant but is returned by getPrivateRestaurant.
        assertEquals(404, call { getRestaurant(3) }.code())
        assertEquals("Test Kitchen", body { getPrivateRestaurant(3) }.name)
        assertEquals(listOf("Starters", "Mains"), body { getMenu(1) }.categories.map { it.name })
        assertEquals("Sides", body { getMenuModifiers(110) }.optiongroups.single().name)
        assertEquals(listOf("20261217", "20261218"), body { getCalendars(1, "20261217", "20261218") }.calendar.map { it.day })
        // These headers come from the last request, the getCalendars call. They are an
        // authorisation built from the olo_key string, a JSON accept header, the app's user agent,
        // and a 36 character device id, the length of a UUID string.
        val headers = backend.last!!.headers
        assertEquals("OloKey " + app.getString(R.string.olo_key), headers.getFirst("Authorization"))
        assertEquals("application/json", headers.getFirst("Accept"))
        assertEquals("coastal-android-app/v1.0", headers.getFirst("User-Agent"))
        assertEquals(36, headers.getFirst("X-Device-Id").length)
    }

    @Test
    fun basketIsEditedAndPriced() {
        val id = basketWith(100).id
        var basket = body { addProduct(id, ProductRequestBody(110, 2, "201")) }
        // Product 100 at 12.5, plus two of 110 with option 201 at 24.0 + 2.5 each, gives 12.5 +
        // 53.0 = 65.5.
        assertEquals(12.5 + (24.0 + 2.5) * 2, basket.subtotal, 0.0)
        basket = body { updateProduct(id, basket.products[1].id.toString(), ProductRequestBody(110, 1, "")) }
        // Changing the second line to one 110 without options leaves 12.5 + 24.0 = 36.5.
        assertEquals(36.5, basket.total, 0.0)
        // An unknown option id is refused with 404.
        assertEquals(404, call { addProduct(id, ProductRequestBody(110, 1, "999")) }.code())
        basket = body { setTip(id, SetTipRequestBody(3.0)) }
        basket = body { applyCoupon(id, CouponBody("SAVE5")) }
        // A 3.0 tip and the SAVE5 coupon take 36.5 to 36.5 + 3.0 - 5.0 = 34.5.
        assertEquals(34.5, basket.total, 0.0)
        assertEquals(404, call { applyCoupon(id, CouponBody("NOPE")) }.code())
        assertEquals(0.0, body { removeCoupon(id) }.discount, 0.0)
        assertEquals("delivery", body { addHandOff(id, AddHandOffRequestBody("delivery")) }.deliverymode)
        // A wanted time switches timemode to ADVANCE; removing it returns to ASAP.
        basket = body { addTimeWanted(id, AddTimeWantedRequestBody(2026, 12, 20, 18, 30)) }
        assertEquals(TimeMode.ADVANCE to "20261220 18:30", basket.timemode to basket.timewanted)
        assertEquals(TimeMode.ASAP, body { removeTimeWanted(id) }.timemode)
        assertEquals("Blue car", body { submitCustomFields(id, CustomFieldBody(1, "Blue car")) }.customfields.single().value)
        assertEquals(listOf("7001"), body { applyRewardsToBasket(id, ApplyRewardsBody(1, listOf("7001"))) }.appliedrewards)
        assertEquals(emptyList<String>(), body { removeBasketRewards(id, 7001) }.appliedrewards)
        assertEquals(listOf("Starters"), body { getUpsellItems(id) }.groups.map { it.name })
        assertEquals(2.74, body { validateBasket(id, ValidateBasketBody(true)) }.tax, 0.0)
        // basket here is the one from addTimeWanted, whose second product is the 110 line, so
        // removing it leaves 12.5.
        assertEquals(12.5, body { removeProduct(id, basket.products[1].id) }.subtotal, 0.0)
        body { addProduct(id, ProductRequestBody(110, 1, "")) }
        // Moving to vendor 2 keeps 110 and reports 100 as not transferred.
        val transfer = body { transferBasket(id, VendorIdBody(2)) }
        assertEquals(listOf(110L), transfer.basket.products.map { it.productid })
        assertEquals(listOf(100L), transfer.itemsnottransferred.map { it.productid })
        assertEquals(404, call { retrieveBasket("missing") }.code())

        val moshi = GlobalContext.get().get<Moshi>().adapter(BasketDto::class.java)
        // The latest basket was ADVANCE, so its JSON holds advance. Swapped for an unknown string,
        // the app's Moshi decodes timemode as null.
        assertNull(moshi.fromJson(moshi.toJson(basket).replace("\"advance\"", "\"later\""))!!.timemode)
    }

    @Test
    fun checkoutPlacesOrdersThatCanBeFoundAndOrderedAgain() {
        val token = user()
        // The same provider token signs in as the same user with the same token.
        assertEquals(token, user())
        val basket = basketWith(100, 110)
        assertEquals(listOf("creditcard", "giftcard"), body { retrieveBillingSchemes(basket.id) }.billingschemes.map { it.type })
        // The gift card balance needs the right pin; a wrong pin gives 404.
        assertEquals(25.0, body { retrieveGiftCardBalance(basket.id, "2", PostRetrieveGiftCardBalanceBody("6000111122223333", "1234")) }.balance, 0.0)
        assertEquals(404, call { retrieveGiftCardBalance(basket.id, "2", PostRetrieveGiftCardBalanceBody("6000111122223333", "0000")) }.code())
        val order = body { submitOrderWithSinglePayment(basket.id, SubmitSinglePaymentOrderBody(token, "billingaccount", 500)) }
        // The order total is 12.5 + 24.0 for products 100 and 110.
        assertEquals(36.5, order.total, 0.0)
        // A payment list that includes account 9 is refused, while account 500 alone goes through.
        assertEquals(404, call { submitOrderWithMultiplePayments(basketWith(100).id, SubmitMultiplePaymentOrderBody(token, listOf(500, 9))) }.code())
        val second = body { submitOrderWithMultiplePayments(basketWith(100).id, SubmitMultiplePaymentOrderBody(token, listOf(500))) }
        // Recent orders list both orders in the order they were placed, and a lookup by id returns
        // an equal order.
        assertEquals(listOf(order.id, second.id), body { retrieveRecentOrders(token) }.orders.map { it.id })
        assertEquals(order, body { retrieveRecentOrderByRef(order.id) })
        assertEquals(listOf(100L, 110L), body { createBasketFromOrder(token, PostCreateOrderBody(order.id)) }.products.map { it.productid })
        // Another user cannot rebuild this order into a basket.
        assertEquals(404, call { createBasketFromOrder(user("token-2"), PostCreateOrderBody(order.id)) }.code())
    }

    @Test
    fun userFavouritesAddressesAccountsAndRewards() {
        val token = user()
        val basket = basketWith(100)
        // createUserFavorite returns the user's favourites list, which holds only this one.
        val fave = body { createUserFavorite(token, CreateUserFavoriteRequestBody(basket.id, "Usual")) }.faves.single()
        assertEquals(listOf("Usual"), body { retrieveUserFavorites(token) }.faves.map { it.description })
        assertEquals(listOf(100L), body { createBasketFromFavorite(CreateBasketFromFavoriteBody(fave.id), token) }.products.map { it.productid })
        // Adding the favourite, product 100, to a basket already holding 100 makes two product
        // lines.
        assertEquals(2, body { addFavoritesToCurrentBasket(basket.id, token, AddFavoritesToBasketRequestBody(fave.id)) }.basket.products.size)
        assertEquals(204, call { deleteUserFavorite(token, fave.id) }.code())
        // Deleting succeeds with 204 once; a second delete of the same id gives 404.
        assertEquals(404, call { deleteUserFavorite(token, fave.id) }.code())

        val address = body { addDeliveryAddress(basket.id, DeliveryAddressBody(null, "1 Bay St", "Tampa", "33602"), token) }.deliveryaddress!!
        // Setting a saved address by id on an empty basket yields an equal address object.
        assertEquals(address, body { addDeliveryAddressById(basketWith().id, DeliveryAddressBody(address.id), token) }.deliveryaddress)
        body { addDeliveryAddress(basket.id, DeliveryAddressBody(null, "2 Bay St", "Tampa", "33602"), token) }
        val second = body { retrieveUserDeliveryAddresses(token) }.deliveryaddresses[1]
        assertEquals(true, body { setUserDefaultAddress(token, DefaultAddressBody(second.id)) }.isdefault)
        // After the second address is made default, only it is flagged default.
        assertEquals(listOf(false, true), body { retrieveUserDeliveryAddresses(token) }.deliveryaddresses.map { it.isdefault })
        assertEquals(204, call { deleteDeliveryAddress(token, address.id.toString()) }.code())
        // Deleting the first address leaves only the second.
        assertEquals(listOf(second.id), body { retrieveUserDeliveryAddresses(token) }.deliveryaddresses.map { it.id })

        // Clearing the default flag leaves account 500 listed but not default; deleting it then
        // empties the list.
        assertEquals(204, call { updateDefaultCard(token, 500, UpdateDefaultCreditCardBody(false)) }.code())
        assertEquals(false, body { retrieveBillingAccounts(token) }.billingaccounts.single().isdefault)
        assertEquals(204, call { deleteBillingAccount(token, 500) }.code())
        assertEquals(0, body { retrieveBillingAccounts(token) }.billingaccounts.size)

        // updateContactNumber answers with a Basket that echoes the number.
        assertEquals("5551234567", body { updateContactNumber(token, ContactNumberBody("5551234567")) }.contactnumber)
        assertEquals(listOf("7001"), body { retrieveUserQualifyingRewards(token, 1) }.rewards.map { it.reference })
        // An unknown user token is refused with 404.
        assertEquals(404, call { retrieveUserFavorites("nobody") }.code())
    }
}
