/*
 * Request bodies that Moshi writes as JSON. With KotlinJsonAdapterFactory the property names
 * become the JSON keys, hence lowercase names such as vendorid and billingaccountid.
 */
package com.normerio.network.bodyhelpers

/**
 * Built by ContactInfoViewModel.book from the picked party, date and time plus the form fields and
 * the sign-up box. time is non-null here, unlike in the picker model.
 */
data class ReservationRequestBody(
    val partySize: Int,
    val date: String,
    val time: String,
    val firstName: String,
    val lastName: String,
    val phone: String,
    val email: String,
    val signUp: Boolean,
)

data class VendorIdBody(val vendorid: Long)
data class ProductRequestBody(val productid: Long, val quantity: Int, val options: String)
data class SetTipRequestBody(val amount: Double)
data class ValidateBasketBody(val checkupsell: Boolean)
data class CustomFieldBody(val id: Long, val value: String)
data class PostRetrieveGiftCardBalanceBody(val cardnumber: String, val pin: String)
data class SubmitSinglePaymentOrderBody(val authtoken: String, val billingmethod: String, val billingaccountid: Long)
data class SubmitMultiplePaymentOrderBody(val authtoken: String, val billingaccountids: List<Long>)
data class CouponBody(val couponcode: String)
data class ContactNumberBody(val contactnumber: String)
data class AddHandOffRequestBody(val deliverymode: String)
data class AddTimeWantedRequestBody(val year: Int, val month: Int, val day: Int, val hour: Int, val minute: Int)
/**
 * Every field defaults to null. Send only id to reuse a saved address, or street, city and zip
 * with a null id to add a new one, as ApiClientTest does.
 */
data class DeliveryAddressBody(
    val id: Long? = null,
    val streetaddress: String? = null,
    val city: String? = null,
    val zipcode: String? = null,
)
data class ApplyRewardsBody(val membershipid: Long, val references: List<String>)
data class PostSSOLinkedOloUserBody(val provider: String, val providertoken: String)
data class DefaultAddressBody(val addressid: Long)
data class UpdateDefaultCreditCardBody(val isdefault: Boolean)
data class CreateUserFavoriteRequestBody(val basketid: String, val description: String)
data class CreateBasketFromFavoriteBody(val faveid: Long)
data class AddFavoritesToBasketRequestBody(val faveid: Long)
data class PostCreateOrderBody(val id: String)
