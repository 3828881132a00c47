/*
 * Suspend calls return Response, so an HTTP error status comes back as a code instead of being
 * thrown. A network failure still throws IOException.
 */
package com.normerio.network.retrofit

import com.normerio.network.bodyhelpers.ReservationRequestBody
import com.normerio.network.dto.ReservationDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST

/**
 * The brand's own backend.
 */
interface MavApiClient {

    @DELETE("account")
    suspend fun deleteAccount(): Response<Unit>

    @POST("reservations")
    suspend fun createReservation(@Body body: ReservationRequestBody): Response<ReservationDto>
}
