/*
 * Close is the only screen event. AccountDeletionViewModel posts it after a successful deletion
 * and from dismissDeletion, and it finishes the host activity.
 */
package observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

sealed class FragmentEvent {
    object Close : FragmentEvent()
}

/**
 * Carries out a view model's screen events on its fragment: Close finishes the screen.
 */
class FragmentObserver(private val fragment: Fragment) : Observer<FragmentEvent> {

    override fun onChanged(value: FragmentEvent) {
        when (value) {
            FragmentEvent.Close -> fragment.requireActivity().finish()
        }
    }
}
