/*
 * Serializable page of ConversationView items with an optional cursor; each field takes its
 * default when it is absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ConversationPage(
    val items: List<ConversationView> = emptyList(),
    val nextCursor: String? = null
)
