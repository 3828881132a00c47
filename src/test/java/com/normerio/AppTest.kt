/*
 * Base class for the Robolectric tests. It gives access to the running application and starts the
 * Backend server the first time a test reads backend. After each test it stops Koin and that
 * server. It also launches MainActivity with an optional view link and extras, and it drives the
 * main looper until a condition holds.
 */
package com.normerio

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import backend.Backend
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Runs the app under Robolectric with its real application class, the backend stand-in up.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test method, so this is null again at the start of every
     * test and is never cleared.
     */
    private var started: Backend? = null
    /**
     * Only the first read starts a server. A test that never reads backend runs with no server
     * started here.
     */
    val backend get() = started ?: Backend.forApp(app).start().also { started = it }

    @After
    fun stopApp() {
        stopKoin()
        started?.stop()
    }

    fun launch(link: String? = null, extras: Bundle? = null): MainActivity {
        val intent = Intent(app, MainActivity::class.java)
        // A link turns the intent into ACTION_VIEW with that URI as its data. Without a link, the
        // intent names only the activity class.
        link?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        extras?.let(intent::putExtras)
        // setup() runs create, start, post-create, resume and visible, so the first screen is laid
        // out when this returns.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper until [done] holds: network answers come back on other threads. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Ten seconds after the call, check throws IllegalStateException with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // One more idle after done holds, so work posted by the last step has run before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    fun AlertDialog?.message() = this?.let { shadowOf(it).message.toString() }

    fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        // Idling after the click runs whatever the button's listener posted, such as a request or
        // a new dialog.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
