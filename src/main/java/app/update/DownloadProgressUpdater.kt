/*
 * Turns the dialog's progress views into a suspend callback that switches to the main thread,
 * running at once if already there, and passes each percent to updateProgress.
 */
package app.update

import android.app.AlertDialog
import android.widget.ProgressBar
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DownloadProgressUpdater(
    private val dialog: AlertDialog,
    private val progressBar: ProgressBar,
    private val progressText: TextView
) {
    suspend operator fun invoke(progress: Int) {
        withContext(Dispatchers.Main.immediate) {
            updateProgress(dialog, progressBar, progress, progressText)
        }
    }
}

// Shows a whole percent in the dialog's progress bar and text.
internal fun updateProgress(dialog: AlertDialog, progressBar: ProgressBar, progress: Int, progressText: TextView) {
    progressBar.progress = progress
    progressText.text = "$progress%"
}
