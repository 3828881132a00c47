/*
 * Holds campaign ids for two kinds of build plus an offset in minutes, all nullable, with a Moshi
 * adapter generated for JSON.
 */
package com.normerio.domain.model.braze

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReservationAndroid(
    val devCampaingId: String?,
    val prodCampaingId: String?,
    val minutesOffset: Long?,
) {

    /**
     * Returns devCampaingId when the flag is true, otherwise prodCampaingId; either result may be
     * null.
     */
    fun getCompaingId(isDebugOrInternalBuild: Boolean) =
        if (isDebugOrInternalBuild) devCampaingId else prodCampaingId
}
