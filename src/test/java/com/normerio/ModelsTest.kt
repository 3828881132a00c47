/*
 * Checks JSON reading and writing of EventDetails and ReservationAndroid with the Moshi the
 * application registers in Koin. It also checks how deep links map to DeeplinkDestination, and
 * that LockableScrollView ignores touches until scrolling is enabled. Moshi is fetched from the
 * global Koin context, so these tests need the application to have started Koin.
 */
package com.normerio

import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.normerio.domain.model.braze.ReservationAndroid
import com.normerio.domain.model.specialreservation.EventDetails
import com.normerio.services.braze.DeeplinkDestination
import com.normerio.services.braze.uriToDestination
import com.normerio.ui.views.LockableScrollView
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

class ModelsTest : AppTest() {

    /**
     * Looked up from the global context on every read.
     */
    private val moshi get() = GlobalContext.get().get<Moshi>()

    /**
     * One event with a single session, s1, under the date key 20261231, holding one guest option:
     * value 2, "Two".
     */
    private val event = """{"conceptId":1,"unitId":2,"eventId":3,"errorMessage":null,"isActive":true,"source":"app",""" +
        """"sessions":{"20261231":{"s1":{"sessionId":7,"sessionDateTime":"2026-12-31T19:00","hasCapReached":false,""" +
        """"isActive":true,"errorMessage":null,"numberOfGuestList":[{"value":2,"option":"Two"}]}}}}"""

    @Test
    fun eventDetailsAreReadAndWrittenWithTheirErrors() {
        val adapter = moshi.adapter(EventDetails::class.java)
        // An unknown key, extra, is put in front of source, and reading must skip it.
        val details = adapter.fromJson(event.replace("\"source\"", "\"extra\":[1],\"source\""))!!
        assertEquals("Two", details.sessions.getValue("20261231").getValue("s1").numberOfGuestList.single().option)
        // serializeNulls keeps the null errorMessage fields in the output, and reading that output
        // back gives an equal object.
        assertEquals(details, adapter.fromJson(adapter.serializeNulls().toJson(details)))
        val nullOption = assertThrows(JsonDataException::class.java) { adapter.fromJson(event.replace("\"Two\"", "null")) }
        // The message gives the full JSON path, including the map keys 20261231 and s1.
        assertEquals("Non-null value 'option' was null at \$.sessions.20261231.s1.numberOfGuestList[0].option", nullOption.message)
        val missingGuest = assertThrows(JsonDataException::class.java) { adapter.fromJson(event.replace("\"value\":2,", "")) }
        // The property value__ has the JSON name value, and the message names both.
        assertTrue(missingGuest.message!!.startsWith("Required value 'value__' (JSON name 'value') missing"))
    }

    @Test
    fun reservationAndroidIsReadAndWrittenAndPicksItsCampaign() {
        val adapter = moshi.adapter(ReservationAndroid::class.java)
        // The unknown key x is skipped. Keys are spelled devCampaingId and prodCampaingId as they
        // stand.
        val config = adapter.fromJson("""{"devCampaingId":"dev","prodCampaingId":"prod","minutesOffset":30,"x":1}""")!!
        assertEquals(ReservationAndroid("dev", "prod", 30), config)
        // true picks the dev id and false the prod id.
        assertEquals("dev" to "prod", config.getCompaingId(true) to config.getCompaingId(false))
        // Writing gives back only the three known keys, in this order.
        assertEquals("""{"devCampaingId":"dev","prodCampaingId":"prod","minutesOffset":30}""", adapter.toJson(config))
    }

    @Test
    fun deepLinksMapToTheirDestinations() {
        // An https link maps to URL. Hosts under bonefish map by name, rewards/info differs from
        // rewards, and an unknown host falls back to HOME.
        val links = mapOf(
            "https://example.com/menu" to DeeplinkDestination.URL,
            "bonefish://home" to DeeplinkDestination.HOME,
            "bonefish://rewards/info" to DeeplinkDestination.REWARD_INFO,
            "bonefish://rewards" to DeeplinkDestination.REWARDS,
            "bonefish://order" to DeeplinkDestination.ORDER,
            "bonefish://account" to DeeplinkDestination.ACCOUNT,
            "bonefish://checkin" to DeeplinkDestination.CHECK_IN,
            "bonefish://confirmation" to DeeplinkDestination.CONFIRMATION,
            "bonefish://reservation" to DeeplinkDestination.RESERVATION,
            "bonefish://cart" to DeeplinkDestination.CART,
            "bonefish://webview" to DeeplinkDestination.WEB_VIEW,
            "bonefish://specialReservation" to DeeplinkDestination.SPECIAL_RESERVATION,
            "bonefish://unknown" to DeeplinkDestination.HOME,
        )
        // The link is the assertion message, so a failure names the link that mapped wrong.
        links.forEach { (link, destination) -> assertEquals(link, destination, uriToDestination(Uri.parse(link))) }
        // A null URI gives null, not HOME.
        assertNull(uriToDestination(null))
    }

    @Test
    fun lockableScrollViewTakesTouchesOnlyOnceEnabled() {
        // A child 1000 high inside a view 100 high leaves room to scroll.
        val view = LockableScrollView(app, null).apply { addView(View(app), 100, 1000) }
        view.layout(0, 0, 100, 100)
        // A down event at (5, 5), inside the 100 by 100 view.
        val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0)
        // While scrolling is disabled, neither touch nor intercept takes the event.
        assertFalse(view.onTouchEvent(down))
        assertFalse(view.onInterceptTouchEvent(down))
        view.setScrollEnabled(true)
        // Once enabled, the same event is taken by onTouchEvent. Interception is not checked
        // again.
        assertTrue(view.onTouchEvent(down))
    }
}
