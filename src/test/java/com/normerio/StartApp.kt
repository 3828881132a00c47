/*
 * Prints one line naming the activity and its fragment classes, then walks the view tree depth
 * first from the window's decor view.
 */
package com.normerio

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test

/**
 * The start command (README): MainActivity for the link in -Dlink (none: the launcher intent),
 * with the backend stand-in up; prints the texts and hints the screen shows.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        backend
        val activity = launch(System.getProperty("link")?.takeIf { it.isNotBlank() })
        println("${activity.javaClass.simpleName}: ${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }}")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // A view that is not visible is skipped together with all its children, even visible ones.
        if (view.visibility != View.VISIBLE) return
        // A text view with neither text nor hint prints nothing. A hint, when there is one,
        // follows the text in brackets.
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            println("  ${view.javaClass.simpleName}: ${view.text}" + (view.hint?.let { " [$it]" } ?: ""))
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
