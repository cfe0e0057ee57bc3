/*
 * The launcher activity: its content is the app's root flow (ComposableSingletons.lambda1), fed
 * by the ChatViewModel that Hilt builds; on every resume it checks for an app update.
 */
package ru.belvoro.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import app.di.ComposableSingletons
import app.update.UpdateManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        setContent(content = ComposableSingletons.lambda1 as Any as @Composable () -> Unit)
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { UpdateManager.checkUpdate(this@MainActivity) }
    }
}
