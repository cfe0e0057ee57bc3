/*
 * Serializable group reference in which every field has a default, so decoding can omit any of
 * them.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PostGroupRef(
    val id: String = "",
    val name: String = "",
    val avatarUrl: String? = null
)
