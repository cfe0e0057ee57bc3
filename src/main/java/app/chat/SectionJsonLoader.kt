/*
 * Builds a JSON reply for one named section of the social screen and always stores its string form
 * in result. The "friends" section first applies any
 * remove or unblock action from params, then reports friends and blocked users. The "materials"
 * section pages posts with a cursor and keeps the merged posts and the next cursor in the shared
 * profilePosts and nextCursor states across calls. Any ordinary exception turns the reply into an
 * error reply, while cancellation is rethrown.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.chat.toMediaUrl as normalizeUrl
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject
import ru.belvoro.app.data.InterestDto
import ru.belvoro.app.data.SocialPost

internal suspend fun ChatViewModel.loadSection(
    section: String?,
    request: Int,
    userId: String?,
    params: JSONObject,
    cursor: String?,
    knownMediaUrls: ConcurrentHashMap.KeySetView<String, Boolean>,
    profilePosts: MutableState<List<SocialPost>>,
    nextCursor: MutableState<String?>,
    result: MutableState<String?>,
) {
    // Section and request are put on every reply, including error replies, before any work is
    // done.
    val json = JSONObject().put("section", section).put("request", request)
    try {
        when (section) {
            "friends" -> {
                // The actions run before the load, so the returned lists already reflect the
                // removed or unblocked user.
                if (params.optString("remove").isNotBlank()) {
                    removeFriend(params.optString("remove"))
                }
                if (params.optString("unblock").isNotBlank()) {
                    unblockUser(params.optString("unblock"))
                }
                val (loadedFriends, loadedBlocked) = loadFriendsAndBlocked()
                val friendsJson = loadedFriends.map { friend ->
                    JSONObject()
                        .put("id", friend.id)
                        .put("name", friend.displayName.orEmpty())
                        .put("avatar", friend.avatarUrl.normalizeUrl().orEmpty())
                        .put("mutual", friend.mutual)
                }
                json.put("friends", JSONArray(friendsJson))
                val blockedJson = loadedBlocked.map { blockedUser ->
                    JSONObject()
                        .put("id", blockedUser.id)
                        .put("name", blockedUser.displayName.orEmpty())
                        .put("avatar", blockedUser.avatarUrl.normalizeUrl().orEmpty())
                }
                json.put("blocked", JSONArray(blockedJson))
            }

            "person" -> {
                // The id is stored before validation, so a rejected or failed lookup still reports
                // which id was asked for.
                json.put("id", userId)
                // A null userId or one outside 1 to 128 letters, digits, underscores or hyphens
                // throws, and the catch below turns that into an error reply.
                require(Pattern.compile("[A-Za-z0-9_-]{1,128}").matcher(userId!!).matches())
                val person = socialRepository.user(userId)
                // The loaded profile must be the one requested and must not be the current user;
                // otherwise the reply becomes an error.
                check(person.id == userId && !person.isSelf)
                json.put(
                    "person",
                    JSONObject()
                        .put("name", person.displayName.sanitizeText())
                        .put("avatar", person.avatarUrl.normalizeUrl().orEmpty())
                        .put("cover", person.coverUrl.normalizeUrl().orEmpty())
                        .put("city", person.city.orEmpty())
                        .put("bio", person.about.orEmpty())
                        .put(
                            "interests",
                            JSONArray(
                                resolveInterests(person.interestItems, person.interests)
                                    .map(InterestDto::label),
                            ),
                        ),
                )
            }

            "channels" -> {
                val (owned, joined) = loadJoinedGroups()
                json.put("owned", JSONArray(owned.map(::groupCardToJson)))
                // A group listed as owned is left out of joined; for example, owned a with joined
                // a and b gives joined b only.
                val ownedIds = owned.mapTo(mutableSetOf()) { group -> group.id }
                json.put(
                    "joined",
                    JSONArray(joined.filterNot { group -> group.id in ownedIds }.map(::groupCardToJson)),
                )
            }

            "materials" -> {
                val page = loadOwnPosts(cursor)
                // A null cursor means a fresh first page, so earlier pending posts are dropped
                // instead of merged.
                val basePosts = if (cursor == null) emptyList() else profilePosts.value
                // The fetched page goes first; only the first post per id is kept.
                val merged = (page.items + basePosts).distinctBy { post -> post.id }
                profilePosts.value = merged
                // A next cursor is kept only while more pages exist and it moved forward; an
                // unchanged cursor becomes null, which stops paging.
                nextCursor.value = page.nextCursor?.takeIf { value -> page.hasMore && value != cursor }
                json.put("posts", postsToJson(profilePosts.value, knownMediaUrls))
                    .put("photos", buildMediaItemsJson(profilePosts.value, true, knownMediaUrls))
                    .put("videos", buildMediaItemsJson(profilePosts.value, false, knownMediaUrls))
                    .put("cursor", nextCursor.value ?: JSONObject.NULL)
            }

            "products" -> {
                json.put(
                    "listings",
                    JSONArray(
                        messengerRepository.myListings().map { listing ->
                            listingToJson(JSONObject(listing.toString()), true)
                        },
                    ),
                )
            }

            else -> Unit
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        json.put("error", true)
    }
    // This runs after both success and failure, so a reply is always written.
    result.value = json.toString()
}
