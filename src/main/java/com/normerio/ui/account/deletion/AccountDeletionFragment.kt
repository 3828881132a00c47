/*
 * Shows the account deletion screen and binds its layout to the view model. Navigation-style
 * events go to a FragmentObserver. Dialog events are turned into one of three alert dialogs,
 * chosen by event type. Dialog buttons call back into the view model, so the dialog flow is driven
 * by what the view model emits after each call.
 */
package com.normerio.ui.account.deletion

import accountdeletion.AccountDeletionViewModel
import accountdeletion.DeletionEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import base.BaseFragment
import com.normerio.R
import databinding.FragmentAccountDeletionBinding
import dialog.showDialog
import observers.FragmentObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountDeletionFragment : BaseFragment() {

    /**
     * Obtained lazily from Koin on first access, which happens no earlier than onCreateView.
     */
    private val viewModel: AccountDeletionViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: FragmentAccountDeletionBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_account_deletion, container, false)
        // Without a lifecycle owner, LiveData used in the layout expressions would not update the
        // views. The view lifecycle stops those updates when the view is destroyed, even while the
        // fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers use viewLifecycleOwner, so they are removed in onDestroyView. A recreated
        // view therefore does not add duplicate observers that would show each dialog twice.
        viewModel.events.observe(viewLifecycleOwner, FragmentObserver(this))
        viewModel.dialogEvents.observe(viewLifecycleOwner) { showDeletionDialog(it) }
    }

    /**
     * Reads strings through requireContext, which throws when the fragment is detached. This holds
     * only because it is called from an observer bound to the view lifecycle.
     */
    private fun showDeletionDialog(event: DeletionEvent) {
        // Confirm deletes only through its confirm button. Notice and Error cannot be cancelled,
        // so they close only through their button, only Notice's button calls dismissDeletion,
        // and Error's retries the deletion.
        when (event) {
            is DeletionEvent.Confirm -> showDialog(
                requireContext(),
                title = requireContext().getString(R.string.delete_account),
                message = requireContext().getString(R.string.delete_account_message),
                leftButtonLabel = requireContext().getString(R.string.confirm_caps),
                leftButtonAction = { viewModel.deleteAccount() },
                rightButtonLabel = requireContext().getString(R.string.cancel_caps),
                dismissOnAction = true
            )
            is DeletionEvent.Notice -> showDialog(
                requireContext(),
                title = requireContext().getString(R.string.delete_account),
                message = requireContext().getString(R.string.delete_account_error_message),
                cancelable = false,
                rightButtonLabel = requireContext().getString(R.string.ok_word),
                rightButtonAction = ::onDismissClick,
                dismissOnAction = true
            )
            is DeletionEvent.Error -> showDialog(
                requireContext(),
                title = requireContext().getString(R.string.delete_account),
                message = requireContext().getString(R.string.deleting_account_error),
                cancelable = false,
                rightButtonLabel = requireContext().getString(R.string.retry_word),
                rightButtonAction = { viewModel.deleteAccount() },
                dismissOnAction = true
            )
        }
    }

    /**
     * Kept as a named method so the Notice dialog can take it as a function reference.
     */
    private fun onDismissClick() {
        viewModel.dismissDeletion()
    }
}
