/*
 * Runs the account deletion flow. A delete tap posts Confirm to dialogEvents. deleteAccount sends
 * the DELETE and turns the status into a Close on events or a dialog. dismissDeletion posts Close
 * directly. deleteAccount asks nothing itself, so the Confirm dialog is the only step before the
 * request.
 */
package accountdeletion

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.normerio.network.retrofit.MavApiClient
import kotlinx.coroutines.launch
import observers.FragmentEvent
import java.io.IOException

sealed class DeletionEvent {
    object Confirm : DeletionEvent()
    object Notice : DeletionEvent()
    object Error : DeletionEvent()
}

class AccountDeletionViewModel(private val brandApi: MavApiClient) : ViewModel() {

    val events = MutableLiveData<FragmentEvent>()
    val dialogEvents = MutableLiveData<DeletionEvent>()

    fun onDeleteClick() {
        dialogEvents.value = DeletionEvent.Confirm
    }

    /**
     * A deleted account closes the screen; a refusal (4xx) shows the notice, a server or network
     * failure the error.
     */
    fun deleteAccount() {
        viewModelScope.launch {
            // A network failure is folded into 500 so it takes the else branch: 204 closes the
            // screen, 409 shows Notice, and 503 or an IOException shows Error.
            val code = try {
                brandApi.deleteAccount().code()
            } catch (e: IOException) {
                500
            }
            when (code) {
                in 200..299 -> events.value = FragmentEvent.Close
                in 400..499 -> dialogEvents.value = DeletionEvent.Notice
                else -> dialogEvents.value = DeletionEvent.Error
            }
        }
    }

    fun dismissDeletion() {
        events.value = FragmentEvent.Close
    }
}
