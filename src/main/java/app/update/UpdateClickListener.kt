/*
 * Forwards a click on the update dialog to UpdateManager.startDownload. It hands over the dialog's
 * buttons, progress bar, message view and button row, along with the lifecycle owner, the activity
 * and the release. The job reference is passed on unchanged. It is the same kind of shared job
 * holder that DismissCallback cancels, so a job placed in it can be stopped when the dialog is
 * dismissed.
 */
package app.update

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class UpdateClickListener(
    private val job: Ref.ObjectRef<Job?>,
    private val positiveButton: Button,
    private val negativeButton: Button,
    private val progressBar: ProgressBar,
    private val messageView: TextView,
    private val buttonRow: LinearLayout,
    private val lifecycleOwner: LifecycleOwner,
    private val dialog: AlertDialog,
    private val activity: Activity,
    private val release: Release,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> UpdateManager.startDownload(
                job, positiveButton, negativeButton, progressBar, messageView, buttonRow, lifecycleOwner, dialog, activity, release
            )
            else -> UpdateManager.startDownload(
                job, positiveButton, negativeButton, progressBar, messageView, buttonRow, lifecycleOwner, dialog, activity, release
            )
        }
    }
}
