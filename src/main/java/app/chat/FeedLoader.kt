/*
 * Loads one feed page for a content type and source list, merges it into the view model's state
 * and caches fresh first pages per session. A forced refresh on an empty list may first show a
 * recent cached page. Location and radius come from feed state, then from the profile. A result is
 * dropped if the session or the shown feed type changed during the request.
 */
package app.chat

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.ApiException

internal suspend fun ChatViewModel.loadFeed(feedType: ContentType, sources: List<String>, forceRefresh: Boolean) {
    val session = localContent.session()
    // Sources are sorted so their order does not matter: Photos with ["b","a"] gives
    // "feed:Photos:a,b".
    val cacheKey = "feed:${feedType.name}:${sources.sorted().joinToString(",")}"
    // A cached page younger than three minutes is shown while the fresh one loads
    if (forceRefresh && state.value.feedPosts.isEmpty()) {
        localContent.read(session, cacheKey, CachedFeed.serializer())?.takeIf {
            // A page saved 100_000 ms ago passes the age check; one saved 200_000 ms ago does not.
            it.posts.isNotEmpty() && System.currentTimeMillis() - it.savedAtMs < 180_000L
        }?.let { cached ->
            state.update { it.copy(feedPosts = cached.posts, feedCursor = cached.cursor, feedHasMore = cached.hasMore, feedLoading = true, feedError = null) }
        }
    }
    // A forced refresh over posts already shown skips this step, so those posts stay visible and
    // the loading flag is not set.
    if (state.value.feedPosts.isEmpty() || !forceRefresh) {
        state.update { it.copy(feedLoading = true, feedError = null, feedPosts = if (forceRefresh && it.feedPosts.isEmpty()) emptyList() else it.feedPosts, feedCursor = if (forceRefresh && it.feedPosts.isEmpty()) null else it.feedCursor, feedHasMore = if (forceRefresh && it.feedPosts.isEmpty()) false else it.feedHasMore) }
    }
    try {
        // Fetching the session first lets the profile fallbacks below apply.
        if (state.value.me == null) refreshSession()
        val snapshot = state.value
        val profile = snapshot.me
        // An explicit feed value wins over the search settings, which win over the home location;
        // radius has no home fallback.
        val lat = snapshot.feedLat ?: profile?.settings?.searchLat ?: profile?.homeLat
        val lng = snapshot.feedLng ?: profile?.settings?.searchLng ?: profile?.homeLng
        val radius = snapshot.feedRadiusKm ?: profile?.settings?.searchRadiusKm
        val cursor = if (forceRefresh) null else snapshot.feedCursor
        val page = socialRepository.feed(lat = lat, lng = lng, radiusKm = radius, cursor = cursor, media = when (feedType) { ContentType.Photos -> "photo"; ContentType.Videos -> "video"; else -> null }, interests = sources)
        val pageCursor = page.nextCursor
        // A page reporting more items but giving no cursor is treated as the last page.
        val hasMore = page.hasMore && pageCursor != null
        val pagePosts = page.items
        // The loading flag is left as it is when a stale result is dropped.
        if (localContent.session() != session || state.value.feedView != feedType) return
        // The next page follows the posts already shown, and distinctBy keeps the first occurrence,
        // so on a duplicate id the copy already shown stays in its place.
        val mergedPosts = if (forceRefresh) pagePosts else (state.value.feedPosts + pagePosts).distinctBy { it.id }
        state.update { it.copy(feedPosts = mergedPosts, feedCursor = pageCursor, feedHasMore = hasMore, feedLoading = false, feedError = null) }
        if (forceRefresh) {
            // At most 60 posts are cached, stamped with the save time.
            localContent.write(session, cacheKey, CachedFeed.serializer(), CachedFeed(mergedPosts.take(60), pageCursor, hasMore, feedType.name, System.currentTimeMillis()))
        }
    } catch (error: CancellationException) {
        // Cancellation is rethrown so it is not shown as a feed error.
        throw error
    } catch (error: Exception) {
        if (error is ApiException && error.status == 401) {
            // A 401 starts a sync instead of setting an error.
            startSync()
        } else {
            state.update { it.copy(feedLoading = false, feedError = error.userMessage()) }
        }
    }
}
