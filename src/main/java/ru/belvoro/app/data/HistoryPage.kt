/*
 * Serializable batch of MessageView items; missing items become an empty list, and missing Long
 * markers become null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class HistoryPage(
    val items: List<MessageView> = emptyList(),
    val nextBefore: Long? = null,
    val nextAfter: Long? = null,
)
