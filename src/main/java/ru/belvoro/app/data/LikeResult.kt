/*
 * Serializable liked flag and likes count, defaulting to false and zero when absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LikeResult(
    val liked: Boolean = false,
    val likesCount: Int = 0,
)
