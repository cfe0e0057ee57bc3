/*
 * Packs many unrelated one-argument callbacks into one Function1 object. The integer kind picks
 * the branch and target holds the captured object, while p1 is cast to whatever that branch
 * expects. A kind paired with the wrong target or argument type fails with ClassCastException at
 * the cast.
 */
package app.chat

import android.widget.EditText
import coil.disk.DiskLruCache
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.track.VideoTrack
import java.io.File
import java.io.IOException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.modules.SerializersModuleCollector
import ru.belvoro.app.data.ContentDiskBudget
import ru.belvoro.app.data.SocialPost

class MultiCallback(private val kind: Int, private val target: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Ignores p1 and returns a new handler bound to the player state.
            0 -> return PlayerDisposableHandler(target as AudioPlayerState, 0)
            1 -> {
                val tv = p1 as EditText
                val c = (target as AutofillController).textState
                // The identity check clears a state only while it still points at this exact
                // EditText, so a state already holding another field is left untouched.
                if (c.value === tv) c.value = null
                val c2 = target.valueState
                if (c2.value === tv) c2.value = null
                return Unit
            }
            2 -> {
                val track = target as VideoTrack
                val renderer = p1 as TextureViewRenderer
                // runCatching lets release still run even if detaching from the track throws.
                runCatching { track.removeRenderer(renderer) }
                renderer.release()
                return Unit
            }
            3 -> {
                val visible = p1 as Boolean
                val viewModel = target as ChatViewModel
                if (visible) viewModel.dispatcher.onActive() else viewModel.dispatcher.onInactive()
                return Unit
            }
            // Returns the captured post whatever p1 is.
            4 -> return target as SocialPost
            // Kinds 5 to 10 and the default pass target and the cast argument to static helpers
            // and return their result unchanged.
            5 -> return DiskLruCache.a(target as DiskLruCache, p1 as IOException)
            6 -> return SerialDescriptorImpl.b(target as SerialDescriptorImpl, p1 as Int)
            7 -> return ObjectSerializer.a(target as ObjectSerializer<*>, p1 as ClassSerialDescriptorBuilder)
            8 -> return PluginGeneratedSerialDescriptor.a(target as PluginGeneratedSerialDescriptor, p1 as Int)
            9 -> return TripleSerializer.a(target as TripleSerializer<*, *, *>, p1 as ClassSerialDescriptorBuilder)
            10 -> return SerializersModuleCollector.DefaultImpls.a(target as KSerializer<*>, p1 as List<*>)
            else -> return ContentDiskBudget.visitFile(target as File, p1 as File)
        }
    }
}
