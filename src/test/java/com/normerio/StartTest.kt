package com.normerio

import com.normerio.ui.account.deletion.AccountDeletionFragment
import com.normerio.ui.contactInfo.ContactInfoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun launcherShowsContactInfoAndAccountLinkShowsAccountDeletion() {
        assertTrue(app is NormerioApplication)
        assertEquals(ContactInfoFragment::class.java, launch().supportFragmentManager.fragments.single().javaClass)
        assertEquals(
            AccountDeletionFragment::class.java,
            launch("bonefish://account").supportFragmentManager.fragments.single().javaClass,
        )
    }
}
