/*
 * Base for fragments: analyticsManager is resolved from Koin lazily on first access, and
 * requestFocusOn only asks the given view for focus.
 */
package base

import android.view.View
import androidx.fragment.app.Fragment
import com.normerio.services.analytics.AnalyticsManager
import org.koin.android.ext.android.inject

abstract class BaseFragment : Fragment() {

    protected val analyticsManager: AnalyticsManager by inject()

    protected fun requestFocusOn(view: View) {
        view.requestFocus()
    }
}
