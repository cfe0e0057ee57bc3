/*
 * What a lifecycle effect undoes when it leaves composition: the observer it added is removed.
 */
package app.common

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

class DisposeAction(private val lifecycle: Lifecycle, private val kind: Int, private val observer: LifecycleObserver) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
