/*
 * Maps a deep link Uri to an in-app destination. Remote Uris become URL. Other links are matched
 * by substring, in the order listed, and the first match wins. Anything unmatched falls back to
 * HOME, so only a null Uri gives null.
 */
package com.normerio.services.braze

import android.net.Uri
import com.braze.support.isRemoteUri

enum class DeeplinkDestination {
    URL, HOME, REWARD_INFO, REWARDS, ORDER, ACCOUNT, CHECK_IN, CONFIRMATION, RESERVATION, CART, WEB_VIEW,
    SPECIAL_RESERVATION,
}

fun uriToDestination(uri: Uri?): DeeplinkDestination? {
    uri ?: return null
    // More specific links are checked before the shorter ones they contain
    return when {
        // Checked first, so a remote Uri maps to URL even if its text contains an app link.
        uri.isRemoteUri() -> DeeplinkDestination.URL
        uri.toString().contains("bonefish://home") -> DeeplinkDestination.HOME
        uri.toString().contains("bonefish://rewards/info") -> DeeplinkDestination.REWARD_INFO
        uri.toString().contains("bonefish://rewards") -> DeeplinkDestination.REWARDS
        uri.toString().contains("bonefish://order") -> DeeplinkDestination.ORDER
        uri.toString().contains("bonefish://account") -> DeeplinkDestination.ACCOUNT
        uri.toString().contains("bonefish://checkin") -> DeeplinkDestination.CHECK_IN
        uri.toString().contains("bonefish://confirmation") -> DeeplinkDestination.CONFIRMATION
        uri.toString().contains("bonefish://reservation") -> DeeplinkDestination.RESERVATION
        uri.toString().contains("bonefish://cart") -> DeeplinkDestination.CART
        uri.toString().contains("bonefish://webview") -> DeeplinkDestination.WEB_VIEW
        // This entry does not clash with the reservation check, because the text before
        // "Reservation" differs from the text before "reservation".
        uri.toString().contains("bonefish://specialReservation") -> DeeplinkDestination.SPECIAL_RESERVATION
        else -> DeeplinkDestination.HOME
    }
}
