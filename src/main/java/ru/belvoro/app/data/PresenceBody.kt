/*
 * Serializable wrapper holding a list of user id strings.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PresenceBody(val userIds: List<String>)
