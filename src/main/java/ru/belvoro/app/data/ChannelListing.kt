/*
 * Decodes one channel listing; absent fields get defaults, with price and coverUrl becoming null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChannelListing(
    val id: String = "",
    val price: Double? = null,
    val title: String = "",
    val description: String = "",
    val coverUrl: String? = null
)
