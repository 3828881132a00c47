/*
 * Holds the authtoken that later ApiClient calls take as their user token.
 */
package com.normerio.network.dto.user

data class OloAuthorizationDto(val authtoken: String)
