/*
 * Holds one user's social profile as a kotlinx.serialization data class: identity, images, free
 * text, interests, address parts, birthday, location, home coordinates, phone and nested settings.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that lacks any key and fills in null, an
 * empty list or a default SocialSettings.
 */
@Serializable
data class SocialMe(
  val userId: String?     = null,
  val displayName: String? = null,
  val avatarUrl: String?  = null,
  val coverUrl: String?   = null,
  val about: String?      = null,
  val bio: String?        = null,
  val interests: List<String> = emptyList(),
  val interestItems: List<InterestDto> = emptyList(),
  val addressCity: String?    = null,
  val addressRegion: String?  = null,
  val addressStreet: String?  = null,
  val addressHouse: String?   = null,
  val birthday: String?   = null,
  val locationLabel: String? = null,
  val homeLat: Double?    = null,
  val homeLng: Double?    = null,
  val phone: String? = null,
  val settings: SocialSettings = SocialSettings(),
)
