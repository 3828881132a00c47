/*
 * Shows a contact-details form bound to a view model shared with the host activity, and uses the
 * navigation arguments to put that model into one of three modes: editing a reservation with
 * picker selections, retrying a failed request, or starting fresh. The fragment then observes the
 * model's LiveData to move keyboard focus, log sign-up clicks and raise error dialogs. Its
 * listeners push focus changes and the masked phone number back into the model. Because the model
 * outlives this fragment, onCreate clears fields and time slots before any arguments are applied.
 */
package com.normerio.ui.contactInfo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import base.BaseFragment
import com.normerio.R
import databinding.ContactInfoBinding
import dialog.AlertDialogHelper
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import util.ErrorObserver
import util.PhoneFormatter
import viewmodel.ContactInfoViewModel

class ContactInfoFragment : BaseFragment() {

    /**
     * Scoped to the activity, so values left by an earlier screen in the same activity are still
     * present here; this is why onCreate and the fresh-start branch reset it.
     */
    private val viewModel: ContactInfoViewModel by activityViewModel()
    /**
     * Assigned in onCreateView; reading it before that throws.
     */
    private lateinit var binding: ContactInfoBinding

    /**
     * 生命周期调用的方法 创建于fragment显示给用户之前
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.resetFields()
        viewModel.resetTimeSlots()
    }

    /**
     * 创建并返回该 fragment 的 View 层级结构,第一次绘制fragment界面还没有被激活
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.contact_info, container, false)
        binding.viewModel = viewModel

        // Ties the binding's LiveData expressions to the view's lifecycle, so the bound fields
        // update while the view exists and stop when it is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picker selections take precedence over a retry reason, and a retry reason over a fresh
        // start. If there are no arguments, no branch runs and the model keeps only the resets
        // from onCreate.
        arguments?.let { bundle ->
            ContactInfoFragmentArgs.fromBundle(bundle)?.let { args ->
                if (args.selectionsPickersReservation != null) {
                    // A passed reservation is loaded, and without one the fields are cleared. The
                    // pickers are set in both cases.
                    args.reservation?.let { reservation ->
                        viewModel.setReservation(reservation)
                    } ?: run {
                        viewModel.resetFields()
                    }

                    viewModel.setPickers(args.selectionsPickersReservation)
                } else if (args.retryReason != null) {
                    // Retrying: the buttons get retry labels
                    viewModel.setRetryData(args.retryReason, args.retryData)

                    // Only the retry branch relabels these buttons; the other branches keep the
                    // layout's labels.
                    binding.save.text = getString(R.string.retry)
                    binding.signup.text = getString(R.string.contact_sign_up_title)
                } else {
                    viewModel.resetFields()
                    viewModel.resetTimeSlots()
                    viewModel.resetAll()
                }
            }
        }

        // This runs before the observers below are attached. LiveData hands a new observer its
        // current value, so whatever this call leaves is the first thing the observers receive.
        viewModel.clearErrorState()
        // observe()需要传递一个实现了 LifecycleOwner 接口的对象（生命周期拥有者），框架会在对应的Lifecycle.Event上就会调用注册的Observer做出处理，
        // LifecycleOwner对应的生命周期进入 DESTROYED 时，会自动remove Observer。
        viewModel.errorSource.observe(viewLifecycleOwner, ErrorObserver(this))

        // Any value other than the four keys below moves no focus.
        viewModel.focusSource.observe(viewLifecycleOwner){source ->
            when (source) {
                "first" -> requestFocusOn(binding.firstNameEditText)
                "last" -> requestFocusOn(binding.lastNameEditText)
                "phone" -> requestFocusOn(binding.phoneNumberEditText)
                "email" -> requestFocusOn(binding.emailEditText)
            }
        }

        // Only true logs a sign-up click; false is ignored.
        viewModel.signUpSource.observe(viewLifecycleOwner){source ->
            if(source) {
                analyticsManager.signUpClick()
            }
        }

        // "noTimeSlots" gets a two-button dialog, retry or close. Any other reason is shown as the
        // message, or an empty message if the reason is null. Neither dialog closes on an outside
        // touch, so clearErrorState runs only from a button.
        viewModel.confirmationSource.observe(viewLifecycleOwner){source ->
            if(source) {
                viewModel.hideLoading()
                if (viewModel.getErrorReason() == "noTimeSlots") {
                    AlertDialogHelper.showAlert(
                        context = requireContext(),
                        title = requireContext().getString(R.string.error),
                        message = requireContext().getString(R.string.no_timeslots_explainer),
                        positiveButton = requireContext().getString(R.string.no_timeslots_retry),
                        positive = {
                            viewModel.retryTimeSlots()
                            viewModel.clearErrorState()
                        },
                        positiveButton2 = requireContext().getString(R.string.no_timeslots_close),
                        positive2 = {
                            viewModel.closeTimeSlots()
                            viewModel.clearErrorState()
                        },
                        showSecondButton = true,
                        dismissOnTouchOutside = false,
                    )
                } else {
                    AlertDialogHelper.showAlert(
                        context = requireContext(),
                        title = requireContext().getString(R.string.error),
                        message = viewModel.getErrorReason() ?: "",
                        positiveButton = requireContext().getString(R.string.ok),
                        positive = {
                            viewModel.clearErrorState()
                        },
                        showSecondButton = false,
                        dismissOnTouchOutside = false,
                    )
                }
            }
        }
        setupListeners()

    }

    private fun setupListeners() {
        binding.firstNameEditText.setOnFocusChangeListener(this::onFirstNameFocusChanged)

        binding.lastNameEditText.setOnFocusChangeListener(this::onLastNameFocusChanged)

        binding.phoneNumberEditText.setOnFocusChangeListener(this::onPhoneFocusChanged)
        // Both watchers are attached to the same field. Validity below counts digits only, so the
        // mask's punctuation does not matter. "(555) 123-4567" has 10 digits and is valid, while
        // "(555) 123" has 6 and is not.
        binding.phoneNumberEditText.addTextChangedListener(PhoneFormatter.create("(###) ###-####", binding.phoneNumberEditText))
        binding.phoneNumberEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit hides the phone field's error, even when the new text is still
                // incomplete.
                binding.phoneContainer.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable?) {
                // The phone is valid once all ten digits of the mask are typed.
                viewModel.phoneValid.value = s.toString().count { it.isDigit() } == 10
                // The model receives the text as it appears in the field, mask punctuation
                // included.
                viewModel.updatePhone(s.toString())
            }
        })

        binding.emailEditText.setOnFocusChangeListener(this::onEmailFocusChanged)
    }

    /**
     * This and the three handlers below copy hasFocus into the model's matching LiveData and
     * ignore the view argument.
     */
    private fun onFirstNameFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.firstNameFocus().value = hasFocus
    }

    private fun onLastNameFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.lastNameFocus().value = hasFocus
    }

    private fun onPhoneFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.phoneFocus().value = hasFocus
    }

    private fun onEmailFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.emailFocus().value = hasFocus
    }
}
