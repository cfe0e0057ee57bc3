/*
 * Decodes a JSON object holding calls; an absent calls field yields null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CallsEnvelope(val calls: List<CallView>? = null)
