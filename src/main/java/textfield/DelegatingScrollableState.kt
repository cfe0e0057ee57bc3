/*
 * A ScrollableState that scrolls through the given one but answers canScrollForward and
 * canScrollBackward from the text field's offset and its maximum.
 */
package textfield

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue

/** Состояние прокрутки, знающее границы текстового поля. */
class DelegatingScrollableState(
    scrollableState: ScrollableState,
    state: TextFieldScrollState
) : ScrollableState by scrollableState {

    override val canScrollForward by derivedStateOf {
        state.offsetState.floatValue < state.maximumState.floatValue
    }

    override val canScrollBackward by derivedStateOf { state.offsetState.floatValue > 0.0f }
}
