/*
 * Serializable body holding a required list of user id strings.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VoiceGrantBody(val userIds: List<String>)
