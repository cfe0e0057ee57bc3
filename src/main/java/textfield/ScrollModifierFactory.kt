package textfield

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import handlers.DeltaForwarder
import handlers.ScrollDeltaHandler

/** Создаёт модификатор прокрутки текстового поля. */
@OptIn(ExperimentalFoundationApi::class)
fun scrollModifierFactory(
    state: TextFieldScrollState,
    enabled: Boolean,
    interactionSource: MutableInteractionSource?
): @Composable Modifier.() -> Modifier = {
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val reverseDirection = state.orientationState.value == Orientation.Vertical || !isRtl
    val scrollDelta = remember(state) { ScrollDeltaHandler(9, state) }
    val latestScrollDelta = rememberUpdatedState(scrollDelta)
    val scrollableState = remember { ScrollableState(DeltaForwarder(2, latestScrollDelta)) }
    val wrappedState = remember(scrollableState, state) { DelegatingScrollableState(scrollableState, state) }
    Modifier.scrollable(
        state = wrappedState,
        orientation = state.orientationState.value,
        overscrollEffect = null,
        // Прокрутка нужна, только если текст не помещается
        enabled = enabled && state.maximumState.floatValue != 0.0f,
        reverseDirection = reverseDirection,
        flingBehavior = null,
        interactionSource = interactionSource,
        bringIntoViewSpec = null
    )
}
