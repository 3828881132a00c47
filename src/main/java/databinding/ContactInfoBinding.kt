/*
 * Ties the contact form's views to ContactInfoViewModel. The four text fields are two-way with its
 * LiveData, and the sign-up box both follows and updates signUpSource. Save calls onSaveClick, and
 * the progress bar, confirmation text and phone error follow their LiveData. bind does nothing
 * until viewModel is set.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.material.textfield.TextInputLayout
import com.normerio.R
import viewmodel.ContactInfoViewModel

class ContactInfoBinding(root: View) : ViewDataBinding(root) {

    val firstNameEditText: EditText = root.findViewById(R.id.firstNameEditText)
    val lastNameEditText: EditText = root.findViewById(R.id.lastNameEditText)
    val phoneContainer: TextInputLayout = root.findViewById(R.id.phoneContainer)
    val phoneNumberEditText: EditText = root.findViewById(R.id.phoneNumberEditText)
    val emailEditText: EditText = root.findViewById(R.id.emailEditText)
    val save: Button = root.findViewById(R.id.save)
    val signup: CheckBox = root.findViewById(R.id.signup)
    val progress: ProgressBar = root.findViewById(R.id.progress)
    val confirmation: TextView = root.findViewById(R.id.confirmation)
    var viewModel: ContactInfoViewModel? = null

    override fun bind(owner: LifecycleOwner) {
        val model = viewModel ?: return
        twoWay(firstNameEditText, model.firstName, owner)
        twoWay(lastNameEditText, model.lastName, owner)
        twoWay(phoneNumberEditText, model.phone, owner)
        twoWay(emailEditText, model.email, owner)
        // Setting isChecked to the value it already has fires no change listener, so this observer
        // and the listener below do not loop.
        model.signUpSource.observe(owner) { signup.isChecked = it }
        signup.setOnCheckedChangeListener { _, checked -> model.signUpSource.value = checked }
        save.setOnClickListener { model.onSaveClick() }
        model.loading.observe(owner) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        // A null number sets null text, clearing the confirmation line.
        model.confirmationNumber.observe(owner) {
            confirmation.text = it?.let { number -> root.context.getString(R.string.reservation_confirmed, number) }
        }
        model.focusSource.observe(owner) {
            // Only the value phone shows the error; any other field name clears it.
            phoneContainer.error = if (it == "phone") root.context.getString(R.string.phone_invalid) else null
        }
    }

    private fun twoWay(editText: EditText, field: MutableLiveData<String>, owner: LifecycleOwner) {
        // The equality check stops a loop. Typing stores the text, and the observer then sees the
        // same string and skips setText, which would otherwise move the cursor and fire the
        // watcher again.
        field.observe(owner) { if (it != editText.text.toString()) editText.setText(it) }
        editText.doAfterTextChanged { field.value = it.toString() }
    }
}
