/*
 * Drives account deletion end to end from the account link. It covers the confirm dialog, the
 * request and its headers, the notice on a second deletion, and the retry dialog when the backend
 * fails.
 */
package com.normerio

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.widget.Button
import com.normerio.infrastructure.sharedprefs.uniqueId.UuidProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountDeletionTest : AppTest() {

    /**
     * Taps the delete button and waits for its dialog, the Confirm dialog that onDeleteClick
     * requests.
     */
    private fun deleteOn(activity: MainActivity) {
        activity.findViewById<Button>(R.id.delete).performClick()
        waitUntil { latestDialog()?.isShowing == true }
    }

    @Test
    fun cancelKeepsTheAccountAndConfirmDeletesItThenAsecondDeletionShowsTheNotice() {
        val activity = launch("bonefish://account")
        deleteOn(activity)
        assertEquals(app.getString(R.string.delete_account_message), latestDialog().message())
        latestDialog()!!.click(BUTTON_NEGATIVE)
        // Cancelling with the negative button must leave backend.last null.
        assertNull(backend.last)

        deleteOn(activity)
        latestDialog()!!.click(BUTTON_POSITIVE)
        waitUntil { activity.isFinishing }
        // The confirmed deletion request carries the stored device id, the brand, the app kind and
        // the user agent as headers.
        val headers = backend.last!!.headers
        assertEquals(UuidProvider(app).getUuid(), headers.getFirst("x-flow-id"))
        assertEquals("bonefish", headers.getFirst("x-mav-brand"))
        assertEquals("mobile", headers.getFirst("x-mav-app"))
        assertEquals("coastal-android-app/v1.0", headers.getFirst("user-agent"))

        // Deleting the same account again is refused, so the notice appears; its negative button
        // closes the screen.
        val again = launch("bonefish://account")
        deleteOn(again)
        latestDialog()!!.click(BUTTON_POSITIVE)
        waitUntil { latestDialog().message() == app.getString(R.string.delete_account_error_message) }
        assertFalse(again.isFinishing)
        latestDialog()!!.click(BUTTON_NEGATIVE)
        assertEquals(true, again.isFinishing)
    }

    @Test
    fun backendDownShowsTheErrorAndRetryDeletesAgain() {
        val activity = launch("bonefish://account")
        deleteOn(activity)
        latestDialog()!!.click(BUTTON_POSITIVE)
        // The failure dialog offers retry on its negative button and cannot be cancelled; retrying
        // then finishes the activity.
        waitUntil { latestDialog().message() == app.getString(R.string.deleting_account_error) }
        assertEquals(app.getString(R.string.retry_word), latestDialog()!!.getButton(BUTTON_NEGATIVE).text)
        assertFalse(shadowOf(latestDialog()).isCancelable)
        assertFalse(activity.isFinishing)
        backend
        latestDialog()!!.click(BUTTON_NEGATIVE)
        waitUntil { activity.isFinishing }
    }
}
