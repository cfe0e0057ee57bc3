/*
 * The main screen as the lowered root flow calls it: the page of MessengerScreen, composed with
 * the composer the frame runs in through MessengerScreen's restart step (WrappedInvoker kind 0).
 */
package app.chat

import androidx.compose.runtime.Composer

fun ProfileScreen(state: ChatState, viewModel: ChatViewModel, onAction: () -> Unit, composer: Composer, changed: Int) {
    WrappedInvoker(state, viewModel, onAction, changed, 0).invoke(composer, 0)
}
