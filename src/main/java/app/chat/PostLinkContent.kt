/*
 * Draws a full-screen black media viewer: a pager whose page slot always renders MediaPage, plus
 * two overlays pinned to the top corners inside the safe-drawing insets when showLink is set.
 * Paging data, loading and sound states and callbacks are passed through unchanged to MediaPage,
 * which alone uses them. The top-start pill opens the label that formatLabel gives for itemIndex,
 * and the top-end circle button calls onClose.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import app.media.ui.MediaUiHelpers
import kotlinx.coroutines.CoroutineScope

@Composable
fun PostLinkContent(
    pagerState: PagerState,
    showLink: Boolean,
    formatLabel: (Int) -> String?,
    itemIndex: Int,
    items: List<Any>,
    pagination: MediaPagination,
    onLoadMore: () -> Unit,
    scope: CoroutineScope,
    viewModel: ChatViewModel,
    loadingState: MutableState<Boolean>,
    autoPlay: Boolean,
    soundState: MutableState<Boolean>,
    onClose: () -> Unit,
    onOpen: (String) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // The page-key lambda returns the page index itself, and every page is built by MediaPage
        // with the same arguments apart from page.
        HorizontalPager(
            pagerState,
            Modifier.fillMaxSize(),
            beyondViewportPageCount = 1,
            key = { page: Int -> page },
        ) { page ->
            MediaPage(
                page,
                items,
                pagination,
                onLoadMore,
                itemIndex,
                scope,
                pagerState,
                viewModel,
                loadingState,
                autoPlay,
                soundState,
                onClose,
            )
        }
        if (showLink) {
            // The label is computed only while showLink holds, and a null result hides the pill,
            // leaving the close button alone in the other corner.
            val formatted = formatLabel(itemIndex)
            if (formatted != null) {
                // A 50 percent corner radius makes the pill fully rounded, and clip and border
                // share this shape so the outline follows the clipped edge.
                val shape = RoundedCornerShape(50)
                // Insets and outer padding come before clip and clickable, so only the pill takes
                // taps, while the padding after clickable sits inside the tap area.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .windowInsetsPadding(WindowInsets.safeDrawing)
                        .padding(12.dp)
                        .clip(shape)
                        .background(Brush.linearGradient(listOf(Color(0xFF4F6D9C), Color(0xFF1C3865))))
                        .border(1.dp, Color(0xFF3B83F2), shape)
                        .clickable { onOpen(formatted) }
                        .padding(horizontal = 13.dp, vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "Перейти к посту",
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        // This second showLink branch draws the close button whether or not formatLabel returned a
        // label.
        if (showLink) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .windowInsetsPadding(WindowInsets.safeDrawing)
                    .padding(12.dp),
            ) {
                MediaUiHelpers.renderIconButton(size = 36.dp, onClick = onClose) {
                    Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
                }
            }
        }
    }
}
