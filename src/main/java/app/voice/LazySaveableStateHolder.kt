/*
 * A saveable-state registry for lazy content: it saves into its own registry, restored from the
 * given values, and accepts a value when the parent registry would (or always without a parent).
 */
package app.voice

import androidx.compose.runtime.saveable.SaveableStateRegistry

/** Реестр сохраняемого состояния ленивого содержимого. */
class LazySaveableStateHolder(
    parentRegistry: SaveableStateRegistry?,
    restoredValues: Map<String, List<Any?>>?
) : SaveableStateRegistry by SaveableStateRegistry(restoredValues, { parentRegistry?.canBeSaved(it) ?: true })
