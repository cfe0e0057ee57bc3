/*
 * The main screen as the lowered root flow calls it: the page of MessengerScreen, composed with
 * the composer the frame runs in.
 */
package app.chat

import O.compose
import androidx.compose.runtime.Composer

fun ProfileScreen(state: ChatState, viewModel: ChatViewModel, onAction: () -> Unit, composer: Composer, changed: Int) =
    composer.compose { MessengerScreen(state, viewModel, onAction) }
