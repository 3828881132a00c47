/*
 * Finds the delete button once and forwards taps to onDeleteClick; a tap before viewModel is set
 * does nothing.
 */
package databinding

import accountdeletion.AccountDeletionViewModel
import android.view.View
import android.widget.Button
import androidx.databinding.ViewDataBinding
import com.normerio.R

class FragmentAccountDeletionBinding(root: View) : ViewDataBinding(root) {

    val delete: Button = root.findViewById(R.id.delete)
    var viewModel: AccountDeletionViewModel? = null

    init {
        delete.setOnClickListener { viewModel?.onDeleteClick() }
    }
}
