/*
 * Serializable so they fit in a Bundle; a null time means no slot is picked.
 */
package com.normerio.domain.model

import java.io.Serializable

data class SelectionsPickersReservation(val partySize: Int, val date: String, val time: String?) : Serializable

data class Reservation(val firstName: String, val lastName: String, val phone: String, val email: String) : Serializable
