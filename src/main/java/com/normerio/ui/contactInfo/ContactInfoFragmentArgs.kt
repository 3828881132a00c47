/*
 * Converts the screen's four optional arguments to and from a Bundle, under keys that match the
 * property names. A missing or null entry comes back as null.
 */
package com.normerio.ui.contactInfo

import android.os.Bundle
import androidx.core.os.bundleOf
import com.normerio.domain.model.Reservation
import com.normerio.domain.model.SelectionsPickersReservation

/**
 * The contact info screen's arguments, read from and written to its Bundle.
 */
data class ContactInfoFragmentArgs(
    val selectionsPickersReservation: SelectionsPickersReservation? = null,
    val reservation: Reservation? = null,
    val retryReason: String? = null,
    val retryData: SelectionsPickersReservation? = null,
) {

    fun toBundle(): Bundle = bundleOf(
        "selectionsPickersReservation" to selectionsPickersReservation,
        "reservation" to reservation,
        "retryReason" to retryReason,
        "retryData" to retryData,
    )

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContactInfoFragmentArgs {
            // Setting the app's class loader lets getSerializable rebuild the app's own
            // Serializable classes when the Bundle was restored from a parcel.
            bundle.classLoader = ContactInfoFragmentArgs::class.java.classLoader
            // The casts are to nullable types, so absent keys give null rather than throwing.
            return ContactInfoFragmentArgs(
                bundle.getSerializable("selectionsPickersReservation") as SelectionsPickersReservation?,
                bundle.getSerializable("reservation") as Reservation?,
                bundle.getString("retryReason"),
                bundle.getSerializable("retryData") as SelectionsPickersReservation?,
            )
        }
    }
}
