/*
 * The full-screen media viewer the page opens: a pager over the items, with "go to post" and
 * close on top, and a trailing page that loads more items or offers a retry.
 */
package viewer

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat.ChatViewModel
import app.chat.MediaItem
import app.chat.MediaPagination
import app.chat.PostLinkContent
import app.chat.ViewerPaging

@Composable
fun MediaViewer(
    items: List<MediaItem>,
    start: Int,
    vm: ChatViewModel,
    onClose: () -> Unit,
    onLoadMore: () -> Unit,
    paging: ViewerPaging?,
    postKey: (Int) -> String?,
    openPost: (String) -> Unit,
    autoPlay: Boolean,
) {
    val pagination = paging ?: MediaPagination(null, false, false, false)
    val trailing = pagination.loading || pagination.error
    val pagerState = rememberPagerState(start) { items.size + if (trailing) 1 else 0 }
    val scope = rememberCoroutineScope()
    val loadingState = remember { mutableStateOf(true) }
    val soundState = remember { mutableStateOf(true) }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        BackHandler(onBack = onClose)
        PostLinkContent(
            pagerState, true, postKey, pagerState.currentPage, items, pagination, onLoadMore, scope, vm,
            loadingState, autoPlay, soundState, onClose, openPost,
        )
    }
}
