/*
 * Holds small per-kind conversions, each casting its argument to the type its branch expects.
 */
package app.chat

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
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
        10 -> v as? CoroutineDispatcher
        // The default, empty builders of buildClassSerialDescriptor and buildSerialDescriptor.
        11, 12 -> (v as ClassSerialDescriptorBuilder).let { Unit }
        13 -> jsonElementElements(v as ClassSerialDescriptorBuilder)
        else -> jsonObjectEntry(v as Map.Entry<*, *>)
    }
}

/** Добавляет элементы дескриптора JsonElement: по одному на каждый вид элемента. */
private fun jsonElementElements(builder: ClassSerialDescriptorBuilder) {
    builder.element("JsonPrimitive", JsonPrimitive.serializer().descriptor)
    builder.element("JsonNull", JsonNull.serializer().descriptor)
    builder.element("JsonLiteral", PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING))
    builder.element("JsonObject", JsonObject.serializer().descriptor)
    builder.element("JsonArray", JsonArray.serializer().descriptor)
}

/** Одна запись JsonObject в виде текста: ключ в кавычках, двоеточие, значение. */
private fun jsonObjectEntry(entry: Map.Entry<*, *>): String = JsonPrimitive(entry.key as String).toString() + ":" + entry.value
