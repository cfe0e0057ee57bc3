/*
 * Name tables Json keeps per descriptor. deserializationNamesMap gives the extra names an input
 * may use for each element: its @JsonNames alternatives, its lower-cased name for an enum decoded
 * case-insensitively, or the naming strategy's name for a class; one name claimed by two elements
 * throws SerializationException. serializationNames gives the names the strategy writes.
 */
@file:OptIn(ExperimentalSerializationApi::class)

package app.chat

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonNamingStrategy

/** Дополнительные имена элементов дескриптора при чтении JSON. */
fun deserializationNamesMap(descriptor: SerialDescriptor, json: Json): Map<String, Int> {
    val lowercase = json.configuration.decodeEnumsCaseInsensitive && descriptor.kind == SerialKind.ENUM
    val strategy = if (descriptor.kind == StructureKind.CLASS) json.configuration.namingStrategy else null
    val names = mutableMapOf<String, Int>()
    for (i in 0..<descriptor.elementsCount) {
        val alternatives = descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()?.names
        alternatives?.forEach { putName(names, if (lowercase) it.lowercase() else it, i, descriptor) }
        val name = when {
            lowercase -> descriptor.getElementName(i).lowercase()
            strategy != null -> strategy.serialNameForJson(descriptor, i, descriptor.getElementName(i))
            else -> null
        }
        if (name != null) putName(names, name, i, descriptor)
    }
    return names
}

private fun putName(names: MutableMap<String, Int>, name: String, index: Int, descriptor: SerialDescriptor) {
    val other = names[name]
    if (other != null) {
        throw SerializationException(
            "The suggested name '$name' for ${descriptor.getElementName(index)} is already one of the names for " +
                "${descriptor.getElementName(other)} in $descriptor"
        )
    }
    names[name] = index
}

/** Имена элементов дескриптора при записи JSON по стратегии именования. */
fun serializationNames(descriptor: SerialDescriptor, strategy: JsonNamingStrategy): Array<String> =
    Array(descriptor.elementsCount) { strategy.serialNameForJson(descriptor, it, descriptor.getElementName(it)) }
