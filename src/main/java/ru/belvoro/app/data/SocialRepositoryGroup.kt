/*
 * Loads one group's detail by id from the social API.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.group(id: String): GroupDetail = net.socialApi.group(id)
