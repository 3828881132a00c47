/*
 * Special event models whose Moshi adapters are generated because of @JsonClass(generateAdapter =
 * true). sessions holds two levels of string-keyed maps down to each Session, and each Session
 * lists its guest counts as value and option pairs.
 */
package com.normerio.domain.model.specialreservation

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventDetails(
    val conceptId: Int,
    val unitId: Int,
    val eventId: Int,
    val errorMessage: String?,
    val isActive: Boolean,
    val source: String?,
    val sessions: Map<String, Map<String, Session>>,
)

@JsonClass(generateAdapter = true)
data class Session(
    val sessionId: Int,
    val sessionDateTime: String,
    val hasCapReached: Boolean,
    val isActive: Boolean,
    val errorMessage: String?,
    val numberOfGuestList: List<Guests>,
)

@JsonClass(generateAdapter = true)
data class Guests(val value: Int, val option: String)
