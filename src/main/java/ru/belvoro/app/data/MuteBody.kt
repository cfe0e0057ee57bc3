/*
 * Serializable mute request body, where mutedUntil defaults to null when not given.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MuteBody(val mutedUntil: String? = null)
