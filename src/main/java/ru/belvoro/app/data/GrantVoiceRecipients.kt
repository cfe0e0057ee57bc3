/*
 * Grants the listed recipients access to a voice asset, closing the unread response.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.grantVoiceRecipients(asset: VoiceAsset, recipients: List<String>) {
    net.socialApi.grantVoice(asset.id, VoiceGrantBody(recipients)).close()
}
