/*
 * Passes a coordinate pair straight to the social API's reverse-address lookup and returns its
 * result.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.reverseAddress(lat: Double, lng: Double) = net.socialApi.reverseAddress(lat, lng)
