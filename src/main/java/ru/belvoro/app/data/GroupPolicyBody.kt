/*
 * Serializable body carrying a group's visibility and posting settings as strings.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class GroupPolicyBody(val visibility: String, val posting: String)
