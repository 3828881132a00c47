/*
 * Pairs a required message body with an optional title that defaults to empty.
 */
package com.normerio.domain.model

data class MessageUiModel(val title: String? = "", val body: String)
