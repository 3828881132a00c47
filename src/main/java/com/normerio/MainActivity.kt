/*
 * Picks the first screen from the launch intent's URI and adds it as the activity's whole content.
 */
package com.normerio

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.normerio.services.braze.DeeplinkDestination
import com.normerio.services.braze.uriToDestination
import com.normerio.ui.account.deletion.AccountDeletionFragment
import com.normerio.ui.contactInfo.ContactInfoFragment

/**
 * Launcher: an account link opens account deletion, anything else the contact info screen. The
 * intent's extras become the fragment's arguments.
 */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second copy.
        if (savedInstanceState != null) return
        val fragment = when (uriToDestination(intent.data)) {
            DeeplinkDestination.ACCOUNT -> AccountDeletionFragment()
            else -> ContactInfoFragment()
        }
        fragment.arguments = intent.extras
        // commitNow adds the fragment synchronously, so it is in place when onCreate returns.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }
}
