/*
 * Grants the listed recipients access to an uploaded chat photo by its asset id.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.grantChatPhoto(
    asset: ChatPhotoUpload,
    recipients: List<String>,
) {
    // The returned response is closed without being read.
    net.socialApi.grantChatPhoto(asset.id, VoiceGrantBody(recipients)).close()
}
