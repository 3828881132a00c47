/*
 * A null value returns early, so clearing errorSource, as ContactInfoViewModel.clearErrorState
 * does, shows nothing. OK runs showDialog's empty default action and only dismisses the dialog.
 */
package util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.normerio.R
import com.normerio.domain.model.MessageUiModel
import dialog.showDialog

/**
 * Shows a non-null message as a dialog with an OK button.
 */
class ErrorObserver(private val fragment: Fragment) : Observer<MessageUiModel?> {

    override fun onChanged(value: MessageUiModel?) {
        value ?: return
        showDialog(
            fragment.requireContext(),
            title = value.title,
            message = value.body,
            leftButtonLabel = fragment.getString(R.string.ok),
        )
    }
}
