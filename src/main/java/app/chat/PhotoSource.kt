/*
 * Where the media viewer's items come from: a channel wall, the profile's materials, the feed, or
 * a single item opened on its own.
 */
package app.chat

enum class PhotoSource { Channel, Profile, Feed, Single }

typealias MediaSource = PhotoSource
typealias ChatMediaSource = PhotoSource
