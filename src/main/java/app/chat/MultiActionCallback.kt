/*
 * Packs several Compose callbacks into one function object with three untyped slots, and each
 * branch casts the slots to what it needs. The secondary constructor swaps the two state
 * arguments, so callers pass them in a different order than the slots hold them.
 */
package app.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.Lifecycle
import coil.compose.AsyncImagePainter
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import coil.request.NullRequestDataException

// Shared callback whose behaviour is selected by [kind]: contact invite result,
// WebView and lifecycle disposable effects, and image painter state handling.
private class MultiActionCallback(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * Maps owner to first, otherState to second and state to third.
     */
    constructor(owner: Any?, state: MutableState<*>, otherState: MutableState<*>, kind: Int) :
        this(owner, otherState as Any?, state as Any?, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> inviteContact(arg as ActivityResult)
        // The third slot is passed before the second here, undoing the swap made by the secondary
        // constructor.
        1 -> EffectDisposer(first as WebView, third as MutableState<*>, second as MutableState<*>, 0)
        2 -> {
            val observer = StateLifecycleObserver(1, third as MutableState<*>)
            val lifecycle = first as Lifecycle
            // The observer is registered when the effect runs, and the returned EffectDisposer
            // receives both the lifecycle and the observer.
            lifecycle.addObserver(observer)
            EffectDisposer(lifecycle, observer, second as MutableState<*>)
        }
        3 -> UtilsKt.onState(
            first as ((AsyncImagePainter.State) -> Unit)?,
            second as ((AsyncImagePainter.State) -> Unit)?,
            third as ((AsyncImagePainter.State) -> Unit)?,
            arg as AsyncImagePainter.State,
        )
        else -> UtilsKt.transform(
            first as Painter?,
            second as Painter?,
            third as Painter?,
            arg as AsyncImagePainter.State,
        )
    }

    // Reads the picked contact's phone number and opens an SMS invitation to it.
    private fun inviteContact(result: ActivityResult) {
        val context = second as Context
        val chatState = third as MutableState<*>
        // Nothing happens when the picker returns no URI or a non-OK result.
        val contactUri = result.data?.data ?: return
        if (result.resultCode != Activity.RESULT_OK) return
        val number = runCatching {
            // Reads only the data1 column of the first row; any query or read error becomes null.
            context.contentResolver.query(contactUri, arrayOf("data1"), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull()
        // A number that is blank after normalization counts as unreadable, the same as a missing
        // one.
        val normalized = number?.let { PhoneNumberUtils.normalizeNumber(it) }?.takeUnless { it.isBlank() }
        val viewModel = first as ChatViewModel
        if (normalized == null) {
            viewModel.showMessage("Не удалось прочитать номер контакта")
        } else {
            runCatching {
                // Falls back to the generic link when the user id is null or fails isValidUserId.
                val link = (chatState.value as ChatState).userId?.takeIf { isValidUserId(it) }
                    ?.let { "https://app.example/social/users/$it" } ?: "https://app.example/"
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", normalized, null))
                    .putExtra("sms_body", "Добавь меня в друзья в ExampleApp: $link")
                context.startActivity(intent)
            }.onFailure { viewModel.showMessage("На устройстве нет приложения для SMS") }
        }
    }
}

/** The contact picker's result: an SMS invitation to the picked number (kind 0). */
fun handlePickedContact(viewModel: ChatViewModel, context: Context, state: androidx.compose.runtime.State<UiState>, result: ActivityResult) {
    MultiActionCallback(viewModel, context, state, 0).invoke(result)
}

/** The lifecycle observer that clears a flag when the owner stops (kind 1). */
private typealias StateLifecycleObserver = LifecycleObserverAdapter

/**
 * What the WebView and lifecycle effects undo when they leave: the WebView stops loading (kind 0),
 * or the observer is removed from its lifecycle.
 */
private class EffectDisposer(private val target: Any, private val first: Any?, private val second: MutableState<*>, private val kind: Int) : DisposableEffectResult {
    constructor(lifecycle: Lifecycle, observer: LifecycleObserver, state: MutableState<*>) : this(lifecycle, observer, state, 1)

    override fun dispose() {
        if (kind == 0) (target as WebView).stopLoading() else (target as Lifecycle).removeObserver(first as LifecycleObserver)
    }
}

private fun isValidUserId(value: String) = uuid(value)

/** coil-compose's state callbacks and painter swaps (internal there), as the painter calls them. */
private object UtilsKt {
    fun onState(
        onLoading: ((AsyncImagePainter.State) -> Unit)?,
        onSuccess: ((AsyncImagePainter.State) -> Unit)?,
        onError: ((AsyncImagePainter.State) -> Unit)?,
        state: AsyncImagePainter.State,
    ) = when (state) {
        is AsyncImagePainter.State.Loading -> onLoading?.invoke(state)
        is AsyncImagePainter.State.Success -> onSuccess?.invoke(state)
        is AsyncImagePainter.State.Error -> onError?.invoke(state)
        is AsyncImagePainter.State.Empty -> Unit
    }

    fun transform(placeholder: Painter?, error: Painter?, fallback: Painter?, state: AsyncImagePainter.State): AsyncImagePainter.State = when (state) {
        is AsyncImagePainter.State.Loading -> if (placeholder != null) state.copy(painter = placeholder) else state
        is AsyncImagePainter.State.Error -> if (state.result.throwable is NullRequestDataException) {
            if (fallback != null) state.copy(painter = fallback) else state
        } else {
            if (error != null) state.copy(painter = error) else state
        }
        else -> state
    }
}
