/*
 * Payment responses: a user's billing accounts with their default flag, a gift card balance, and a
 * basket's billing schemes.
 */
package com.normerio.network.dto.payment

data class AccountsDto(val billingaccounts: List<AccountDto>)
data class AccountDto(val accountid: Long, val description: String, val isdefault: Boolean)
data class BalanceDto(val balance: Double)
data class BillingSchemesDto(val billingschemes: List<BillingSchemeDto>)
data class BillingSchemeDto(val id: Long, val name: String, val type: String)
