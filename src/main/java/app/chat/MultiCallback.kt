/*
 * Packs many unrelated one-argument callbacks into one Function1 object. The integer kind picks
 * the branch and target holds the captured object, while arg is cast to whatever that branch
 * expects. A kind paired with the wrong target or argument type fails with ClassCastException at
 * the cast.
 */
package app.chat

import android.widget.EditText
import app.call2.CallManager
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.track.VideoTrack
import java.io.File
import java.io.IOException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import ru.belvoro.app.data.ContentDiskBudget
import ru.belvoro.app.data.SocialPost

class MultiCallback(private val kind: Int, private val target: Any?) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Ignores arg and returns a new handler bound to the player state.
            0 -> return PlayerDisposableHandler(target as AudioPlayerState, 0)
            1 -> {
                val field = arg as EditText
                val usernameField = (target as AutofillController).usernameField
                // The identity check clears a state only while it still points at this exact
                // EditText, so a state already holding another field is left untouched.
                if (usernameField.value === field) usernameField.value = null
                val passwordField = target.passwordField
                if (passwordField.value === field) passwordField.value = null
                return Unit
            }
            2 -> {
                val track = target as VideoTrack
                val renderer = arg as TextureViewRenderer
                // runCatching lets release still run even if detaching from the track throws.
                runCatching { track.removeRenderer(renderer) }
                renderer.release()
                return Unit
            }
            3 -> {
                val visible = arg as Boolean
                val viewModel = target as ChatViewModel
                if (visible) viewModel.callManager.onActive() else viewModel.callManager.onInactive()
                return Unit
            }
            // Returns the captured post whatever arg is.
            4 -> return target as SocialPost
            // Kinds 5 to 10 and the default pass target and the cast argument to helpers and
            // return their result unchanged; 10 returns the serializer whatever the list holds.
            5 -> return (target as DiskLruCache).onJournalError(arg as IOException)
            6 -> return elementText(target as SerialDescriptor, arg as Int)
            7 -> return objectAnnotations(target as KSerializer<*>, arg as ClassSerialDescriptorBuilder)
            8 -> return elementText(target as SerialDescriptor, arg as Int)
            9 -> return tripleElements(target as KSerializer<*>, arg as ClassSerialDescriptorBuilder)
            10 -> return target as KSerializer<*>
            else -> return ContentDiskBudget.isContentFile(target as File, arg as File)
        }
    }
}

/** Элемент дескриптора в виде текста: "имя: тип", как в toString дескриптора. */
private fun elementText(descriptor: SerialDescriptor, index: Int): String =
    descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName

/** Переносит аннотации дескриптора объекта в строитель. */
private fun objectAnnotations(serializer: KSerializer<*>, builder: ClassSerialDescriptorBuilder) {
    builder.annotations = serializer.descriptor.annotations
}

/** Элементы дескриптора Triple: first, second и third. */
private fun tripleElements(serializer: KSerializer<*>, builder: ClassSerialDescriptorBuilder) {
    val descriptor = serializer.descriptor
    builder.element("first", descriptor.getElementDescriptor(0))
    builder.element("second", descriptor.getElementDescriptor(1))
    builder.element("third", descriptor.getElementDescriptor(2))
}

/** The call screen follows the visibility the callback reports. */
private fun CallManager.onActive() = openCallScreen()
private fun CallManager.onInactive() = hideCallScreen()
