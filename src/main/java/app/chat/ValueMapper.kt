/*
 * Holds small per-kind conversions, each casting its argument to the type its branch expects.
 */
package app.chat

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorsKt
import kotlinx.serialization.json.JsonElementSerializer
import kotlinx.serialization.json.JsonObject
import ru.belvoro.app.data.SocialPost

/** Small mappers selected by [kind]. */
class ValueMapper(val kind: Int) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? = when (kind) {
        // Drops the first character; an empty string stays empty.
        0 -> (v as String).drop(1)
        1 -> v as Int
        2 -> {
            val semantics = v as SemanticsPropertyReceiver
            semantics.contentDescription = "Перемотка видео"
            Unit
        }
        // Formats a byte as two lowercase hex digits, e.g. 10 gives "0a" and -1 gives "ff".
        3, 4, 9 -> String.format("%02x", v as Byte)
        5 -> Unit
        // Returns a copy with the share count raised by one.
        6 -> (v as SocialPost).copy(sharesCount = v.sharesCount + 1)
        7, 8 -> Unit
        // A safe cast, so any other value gives null.
        10 -> v as? Y3.s_2
        11 -> SerialDescriptorsKt.a(v as ClassSerialDescriptorBuilder)
        12 -> SerialDescriptorsKt.b(v as ClassSerialDescriptorBuilder)
        13 -> JsonElementSerializer.a(v as ClassSerialDescriptorBuilder)
        else -> JsonObject.e(v as Map.Entry<*, *>)
    }
}
