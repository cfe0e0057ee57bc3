/*
 * Serializable id and label pair; icon is optional and defaults to null when missing.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class InterestDto(
    val id: String,
    val label: String,
    val icon: String? = null,
)
