/*
 * Loads one page of a channel's wall and merges it into the posts already loaded. It then
 * publishes a JSON summary of posts, media and the next cursor to jsonState, or an error object if
 * anything fails.
 */
package app.chat

import androidx.compose.runtime.MutableState
import gallery.gridItems as filterMediaPosts
import java.util.concurrent.CancellationException
import org.json.JSONObject
import ru.belvoro.app.data.FeedPage
import ru.belvoro.app.data.SocialPost

suspend fun ChannelPostsLoader(
  pageId: String?,
  viewModel: AuthRepository,
  channelId: String,
  postIds: MutableSet<String>,
  postsState: MutableState<List<SocialPost>>,
  mediaState: MutableState<List<GridMedia>>,
  nextCursorState: MutableState<String?>,
  jsonState: MutableState<String?>,
) {
  val result = try {
    // Every page, first or continuation, needs a wall access check
    val readable = viewModel.canReadWall(channelId)
    // An unreadable wall yields no page, so the merge below keeps the existing posts unchanged.
    val page: FeedPage? = if (readable) viewModel.socialRepository.channelPage(channelId, pageId) else null
    // New items come first and distinctBy keeps the first occurrence, so a refetched post replaces
    // its older copy.
    postsState.value = (page?.items.orEmpty() + postsState.value).distinctBy { it.id }
    mediaState.value = filterMediaPosts(false, postsState.value) + filterMediaPosts(true, postsState.value)
    // The cursor becomes null when there are no more pages or the server repeats the same cursor,
    // which stops the same page from loading again.
    nextCursorState.value = page?.takeIf { it.hasMore }?.nextCursor?.takeUnless { it == pageId }
    JSONObject().put("id", channelId).put("readable", readable).put("cursor", nextCursorState.value ?: JSONObject.NULL)
      .put("posts", postsToJson(postsState.value, postIds)).put("photos", buildMediaItemsJson(postsState.value, true, postIds))
      .put("videos", buildMediaItemsJson(postsState.value, false, postIds)).toString()
  } catch (exception: CancellationException) {
    throw exception
  } catch (exception: Exception) {
    JSONObject().put("id", channelId).put("error", true).toString()
  }
  jsonState.value = result
}
