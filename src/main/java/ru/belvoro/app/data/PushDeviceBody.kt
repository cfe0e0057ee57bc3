/*
 * Serializable body carrying a device's push token; the platform, provider and app id fall back to
 * fixed defaults.
 */
package ru.belvoro.app.data

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class PushDeviceBody(
    @EncodeDefault val platform: String = "android",
    @EncodeDefault val provider: String = "fcm",
    val token: String,
    @EncodeDefault val appId: String = "ru.belvoro.app",
)
