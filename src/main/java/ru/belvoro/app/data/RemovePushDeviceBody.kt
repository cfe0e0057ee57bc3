/*
 * Serializable request body carrying the push token to be removed.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RemovePushDeviceBody(val token: String)
