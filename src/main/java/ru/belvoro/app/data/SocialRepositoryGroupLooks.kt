/*
 * Requests looks for only the first 50 ids and drops the rest, so a list of 120 ids asks for 50.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.groupLooks(ids: List<String>): List<GroupLook> =
    net.socialApi.groupLooks(GroupLookQuery(ids.take(50))).items
