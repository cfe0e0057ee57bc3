/*
 * Serializable body of three required strings; decoding fails if any field is missing.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class InviteCallBody(
    val conversationId: String,
    val kind: String,
    val clientCallId: String,
)
