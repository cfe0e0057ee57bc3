/*
 * Creates a social channel from raw JSON and returns the API's reply as untyped JSON.
 */
package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject

internal suspend fun SocialRepository.createSocialChannelBody(data: JsonObject): JsonObject =
    net.socialApi.createSocialChannel(data)
