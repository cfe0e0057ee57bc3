/*
 * Renders one page of a full-screen media pager on a black background: a retry item for the page
 * just past the loaded list when loading failed, a video player, or a zoomable image. Video pages
 * get callbacks that scroll the shared pagerState through coroutineScope and clear the shared
 * showLoading flag. A page with no media and no error stays empty.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import app.ui.LoadMorePage
import app.ui.VideoPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.belvoro.app.data.ThumbWidth
import ru.belvoro.app.data.mediaThumbUrl

private class MessagePagerContent(
    val pages: List<ChannelMedia>,
    val pageError: PageError?,
    val onRetry: () -> Unit,
    val initialPage: Int,
    val coroutineScope: CoroutineScope,
    val pagerState: PagerState,
    val viewModel: AuthRepository,
    val showLoading: MutableState<Boolean>,
    val isActive: Boolean,
    val isVisible: MutableState<Boolean>,
    val onPageClick: () -> Unit
) {
    @Composable
    fun invoke(
        scope: PagerScope,
        page: Int
    ) {
        // An index equal to pages.size yields null, which is how the trailing error page is
        // reached.
        val media = pages.getOrNull(page)
        val error = pageError
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black),
                contentAlignment = Alignment.Center
            ) {
                if (media == null && error != null) {
                    LoadMorePage(error, onRetry)
                } else if (media?.video == true) {
                    // Playback is tied to the initial page, not to the pager's current page;
                    // isActive is used only for auto-advance.
                    val pageIsCurrent = page == initialPage
                    // The spinner shows only on the page right after the initial one, e.g. with
                    // initialPage 2 it appears on page 3.
                    val showSpinner = showLoading.value && page == initialPage + 1
                    // Page 0 gets no callback because there is no earlier page to scroll back to.
                    val toPrevious = if (page > 0) {
                        remember<() -> Unit>(coroutineScope, pagerState, page) {
                            { coroutineScope.launch { pagerState.animateScrollToPage(page - 1) } }
                        }
                    } else {
                        null
                    }
                    // Scrolling forward is offered when a next item or the error page exists, e.g.
                    // with 3 pages and an error, page 2 scrolls to index 3, which renders the
                    // retry item.
                    val toNext = if (page < pages.lastIndex || error != null) {
                        remember<() -> Unit>(coroutineScope, pagerState, page) {
                            { coroutineScope.launch { pagerState.animateScrollToPage(page + 1) } }
                        }
                    } else {
                        null
                    }
                    val onHideLoading = remember(showLoading) {
                        { showLoading.value = false }
                    }
                    // Keyed on pages and isActive so the check below sees current values; the last
                    // page never auto-advances.
                    val onVideoEnded = remember<() -> Unit>(isActive, page, pagerState, pages, coroutineScope) {
                        {
                            if (isActive && page < pages.lastIndex) {
                                coroutineScope.launch { pagerState.animateScrollToPage(page + 1) }
                            }
                        }
                    }
                    VideoPage(
                        media = media,
                        viewModel = viewModel,
                        isActive = pageIsCurrent,
                        showLoading = showSpinner,
                        onVideoPrepared = onHideLoading,
                        onVideoEnded = onVideoEnded,
                        showSoundControl = isVisible,
                        onFullscreenClick = onPageClick,
                        onLoadStart = toPrevious,
                        onReady = toNext
                    )
                } else if (media != null) {
                    // Falls back to the original URL when no large thumbnail URL is produced.
                    ZoomableImage(
                        media = mediaThumbUrl(media.url, ThumbWidth.Large) ?: media.url,
                        contentDescription = "Фото",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
        }
    }
}

/** One page of the viewer; the pager's content slot. */
@Composable
fun PagerScope.MediaPage(
    page: Int,
    items: List<Any>,
    pagination: MediaPagination,
    onLoadMore: () -> Unit,
    initialPage: Int,
    scope: CoroutineScope,
    pagerState: PagerState,
    viewModel: ChatViewModel,
    showLoading: MutableState<Boolean>,
    isActive: Boolean,
    isVisible: MutableState<Boolean>,
    onPageClick: () -> Unit,
) {
    @Suppress("UNCHECKED_CAST")
    val content = MessagePagerContent(
        items as List<ChannelMedia>, pagination.takeIf { it.loading || it.error }, onLoadMore, initialPage,
        scope, pagerState, viewModel, showLoading, isActive, isVisible, onPageClick,
    )
    content.invoke(this, page)
}
