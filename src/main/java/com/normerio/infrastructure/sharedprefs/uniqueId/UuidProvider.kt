/*
 * The id lives in the private unique_id preferences file under the key uuid.
 */
package com.normerio.infrastructure.sharedprefs.uniqueId

import android.content.Context
import java.util.UUID

/**
 * The device's id: made once at random, then kept in SharedPreferences.
 */
class UuidProvider(context: Context) {

    private val preferences = context.getSharedPreferences("unique_id", Context.MODE_PRIVATE)

    /**
     * The first call stores a new id. apply updates the in-memory preferences at once, so later
     * calls return the same one.
     */
    fun getUuid(): String = preferences.getString(KEY, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY, it).apply() }

    private companion object {
        const val KEY = "uuid"
    }
}
