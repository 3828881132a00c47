/*
 * Drives the contact-info form inside MainActivity and checks several things: the phone mask, and
 * which field takes focus after a failed save; a booking that reaches Backend, with the exact body
 * sent; the dialog shown when the same slot is booked twice; a refusal with another reason;
 * buttons relabelled by retry arguments; and the error shown when no server runs. The fill and
 * save helpers work on the live views, and book launches with a selection, fills valid details and
 * saves.
 */
package com.normerio

import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.normerio.domain.model.SelectionsPickersReservation
import com.normerio.services.analytics.AnalyticsManager
import com.normerio.ui.contactInfo.ContactInfoFragmentArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class ContactInfoTest : AppTest() {

    /**
     * Party of 2 on 20261220 at 18:00. A second booking of it within one test is refused.
     */
    private val dinner = SelectionsPickersReservation(2, "20261220", "18:00")

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)

    private fun MainActivity.fill(first: String, last: String, phone: String, email: String) {
        text(R.id.firstNameEditText).text = first
        text(R.id.lastNameEditText).text = last
        text(R.id.phoneNumberEditText).text = phone
        text(R.id.emailEditText).text = email
    }

    private fun MainActivity.save() {
        findViewById<Button>(R.id.save).performClick()
        // A condition that holds at once only idles the main looper, so work posted by the click
        // runs before the caller checks focus or dialogs.
        waitUntil { true }
    }

    private fun book(selection: SelectionsPickersReservation): MainActivity =
        launch(extras = ContactInfoFragmentArgs(selectionsPickersReservation = selection).toBundle()).apply {
            fill("Ada", "Lovelace", "5551234567", "ada@example.com")
            save()
        }

    @Test
    fun phoneIsMaskedAndSaveFocusesTheFirstInvalidField() {
        val activity = launch()
        // Each call saves again and returns the id of the focused view, or null when no view has
        // focus.
        val focusAfterSave = { activity.save(); activity.window.decorView.findFocus()?.id }
        // With every field empty, first name is the first invalid field.
        assertEquals(R.id.firstNameEditText, focusAfterSave())
        activity.fill("Ada", "", "12", "")
        assertEquals(R.id.lastNameEditText, focusAfterSave())
        activity.text(R.id.lastNameEditText).text = "Lovelace"
        assertEquals(R.id.phoneNumberEditText, focusAfterSave())
        activity.text(R.id.phoneNumberEditText).text = "555123456"
        // Nine digits get the mask but are still too few, so the next save keeps focus on the
        // phone field.
        assertEquals("(555) 123-456", activity.text(R.id.phoneNumberEditText).text.toString())
        assertEquals(R.id.phoneNumberEditText, focusAfterSave())
        activity.text(R.id.phoneNumberEditText).text = "5551234567"
        activity.text(R.id.emailEditText).text = "ada@"
        // With name and phone valid, "ada@" is the first invalid field.
        assertEquals(R.id.emailEditText, focusAfterSave())
    }

    @Test
    fun validFormBooksThePickedTimeAndTheSameSlotIsRefused() {
        // Reading backend starts the server before launch, so the save reaches it.
        backend
        val activity = launch(extras = ContactInfoFragmentArgs(selectionsPickersReservation = dinner).toBundle())
        activity.fill("Ada", "Lovelace", "5551234567", "ada@example.com")
        activity.findViewById<CheckBox>(R.id.signup).performClick()
        // Ticking the box logs under the analytics tag at once, before any save.
        assertTrue(ShadowLog.getLogsForTag(AnalyticsManager.TAG).isNotEmpty())
        activity.save()
        waitUntil { activity.text(R.id.confirmation).text.isNotEmpty() }
        val request = backend.last!!
        // The body sends the phone as masked and signUp true from the ticked box.
        assertEquals("bonefish", request.headers.getFirst("x-mav-brand"))
        assertEquals(
            """{"partySize":2,"date":"20261220","time":"18:00","firstName":"Ada","lastName":"Lovelace",""" +
                """"phone":"(555) 123-4567","email":"ada@example.com","signUp":true}""",
            request.body,
        )

        // The same date and time again gets reason noTimeSlots from Backend, shown with the
        // no_timeslots explainer.
        val second = book(dinner)
        waitUntil { latestDialog() != null }
        val refused = latestDialog()!!
        assertEquals(app.getString(R.string.no_timeslots_explainer), refused.message())
        // Positive retries the booking. The retried call is kept, so the checks below can show
        // that no further request follows.
        refused.click(BUTTON_POSITIVE)
        waitUntil { latestDialog() !== refused }
        val retried = backend.last
        val again = latestDialog()!!
        // After Negative, saving again shows a new dialog with the same message while backend.last
        // stays the retried call, so nothing was sent.
        again.click(BUTTON_NEGATIVE)
        second.save()
        assertTrue(latestDialog() !== again)
        assertEquals(app.getString(R.string.no_timeslots_explainer), latestDialog().message())
        assertSame(retried, backend.last)
    }

    @Test
    fun otherRefusalShowsItsReasonAndRetryArgumentsRelabelTheButtons() {
        backend
        // Party size 0 is refused with reason invalidPartySize. The dialog shows that reason as
        // given, with an OK button in place of retry.
        book(dinner.copy(partySize = 0))
        waitUntil { latestDialog().message() == "invalidPartySize" }
        assertEquals(app.getString(R.string.ok), latestDialog()!!.getButton(BUTTON_POSITIVE).text)

        // With retryReason and retryData, save reads retry and the checkbox shows the sign-up
        // title.
        val retry = launch(extras = ContactInfoFragmentArgs(retryReason = "noTimeSlots", retryData = dinner).toBundle())
        assertEquals(app.getString(R.string.retry), retry.text(R.id.save).text)
        assertEquals(app.getString(R.string.contact_sign_up_title), retry.text(R.id.signup).text)
    }

    @Test
    fun backendDownShowsTheError() {
        // No test here reads backend, so nothing listens on the port and the dialog shows the
        // connect exception.
        book(dinner)
        waitUntil { latestDialog().message()?.contains("ConnectException") == true }
    }
}
