/*
 * Serializable video session progress record; absent numeric fields decode as zero, status as
 * empty.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VideoSession(
    val id: String,
    val offset: Long = 0,
    val bytesReceived: Long = 0,
    val bytesExpected: Long = 0,
    val status: String = "",
)
