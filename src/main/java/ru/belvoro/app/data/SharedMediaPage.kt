/*
 * Serializable page of shared media items; missing fields decode to empty list and null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SharedMediaPage(
    val items: List<SharedMediaApiItem> = emptyList(),
    val nextBefore: Long? = null,
)
