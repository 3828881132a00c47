/*
 * Form fields are LiveData bound two-way by ContactInfoBinding; onSaveClick checks them, and book
 * sends the reservation for the picked party, date and time through MavApiClient. Outcomes leave
 * through separate streams. focusSource names the first invalid field and confirmationNumber
 * reports success. confirmationSource with errorReason signals a refusal, and errorSource a
 * network failure. pickers comes from setPickers or setRetryData.
 */
package viewmodel

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerio.domain.model.MessageUiModel
import com.normerio.domain.model.Reservation
import com.normerio.domain.model.SelectionsPickersReservation
import com.normerio.network.bodyhelpers.ReservationRequestBody
import com.normerio.network.retrofit.MavApiClient
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException

/**
 * The contact info form: its four fields, their checks, and the booking of the picked time.
 */
class ContactInfoViewModel(private val brandApi: MavApiClient) : ViewModel() {

    val firstName = MutableLiveData("")
    val lastName = MutableLiveData("")
    val phone = MutableLiveData("")
    val email = MutableLiveData("")
    /**
     * onSaveClick accepts the phone only when this is true.
     */
    val phoneValid = MutableLiveData(false)

    val loading = MutableLiveData(false)
    val confirmationNumber = MutableLiveData<String?>()
    val errorSource = MutableLiveData<MessageUiModel?>()
    val focusSource = MutableLiveData<String>()
    val signUpSource = MutableLiveData(false)
    val confirmationSource = MutableLiveData(false)

    /**
     * Indexes 0 to 3 are first name, last name, phone and email, as the accessors below return
     * them.
     */
    private val focus = List(4) { MutableLiveData(false) }
    private var pickers: SelectionsPickersReservation? = null
    private var errorReason: String? = null
    var retryReason: String? = null
        private set

    fun firstNameFocus() = focus[0]
    fun lastNameFocus() = focus[1]
    fun phoneFocus() = focus[2]
    fun emailFocus() = focus[3]

    fun updatePhone(value: String) {
        phone.value = value
    }

    fun getErrorReason() = errorReason

    fun setReservation(reservation: Reservation) {
        firstName.value = reservation.firstName
        lastName.value = reservation.lastName
        phone.value = reservation.phone
        email.value = reservation.email
    }

    fun setPickers(selections: SelectionsPickersReservation?) {
        pickers = selections
    }

    fun setRetryData(reason: String, data: SelectionsPickersReservation?) {
        retryReason = reason
        pickers = data
    }

    fun resetFields() {
        listOf(firstName, lastName, phone, email).forEach { it.value = "" }
    }

    fun resetTimeSlots() {
        // Keeps party and date but drops the time, so book refuses with noTimeSlots until a time
        // is set again; null pickers stay null.
        pickers = pickers?.copy(time = null)
    }

    fun closeTimeSlots() = resetTimeSlots()

    /**
     * Clears results and reasons, not the form fields or pickers.
     */
    fun resetAll() {
        clearErrorState()
        errorReason = null
        retryReason = null
        confirmationNumber.value = null
        signUpSource.value = false
        hideLoading()
    }

    fun clearErrorState() {
        confirmationSource.value = false
        errorSource.value = null
    }

    fun hideLoading() {
        loading.value = false
    }

    /**
     * The first invalid field, in the order first, last, phone, email, takes focus; a valid form
     * books the picked time.
     */
    fun onSaveClick() {
        // The checks stop at the first failure, so a blank last name and a bad email give last. A
        // null email becomes empty and fails the pattern.
        val invalid = when {
            firstName.value.isNullOrBlank() -> "first"
            lastName.value.isNullOrBlank() -> "last"
            phoneValid.value != true -> "phone"
            !Patterns.EMAIL_ADDRESS.matcher(email.value.orEmpty()).matches() -> "email"
            else -> null
        }
        if (invalid != null) focusSource.value = invalid else book()
    }

    /**
     * Skips the form checks and books again with the current pickers.
     */
    fun retryTimeSlots() = book()

    private fun book() {
        // The local copy lets selection.time smart-cast to String below and fixes the choice this
        // request uses.
        val selection = pickers
        // refuse returns Unit, so this line records the reason and ends book before loading is
        // shown.
        if (selection?.time == null) return refuse("noTimeSlots")
        loading.value = true
        viewModelScope.launch {
            try {
                val response = brandApi.createReservation(
                    ReservationRequestBody(
                        selection.partySize, selection.date, selection.time, firstName.value.orEmpty(),
                        lastName.value.orEmpty(), phone.value.orEmpty(), email.value.orEmpty(),
                        signUpSource.value == true,
                    )
                )
                if (response.isSuccessful) {
                    hideLoading()
                    // An empty body leaves the confirmation number null.
                    confirmationNumber.value = response.body()?.id
                } else {
                    // The reason comes from a JSON error body such as {"reason":"full"}, which
                    // gives full. A missing body, non-JSON text or an absent key gives null, since
                    // runCatching catches the failed !! and the JSON errors.
                    refuse(runCatching { JSONObject(response.errorBody()!!.string()).getString("reason") }.getOrNull())
                }
            } catch (e: IOException) {
                hideLoading()
                // The exception text becomes the dialog body shown through errorSource.
                errorSource.value = MessageUiModel(body = e.toString())
            }
        }
    }

    /**
     * confirmationSource set to true, together with errorReason, marks a refusal; clearErrorState
     * resets the flag.
     */
    private fun refuse(reason: String?) {
        errorReason = reason
        confirmationSource.value = true
    }
}
