/*
 * Serializable body holding a single Long sequence number named seq.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ReadBody(
    val seq: Long,
)
