/*
 * Cancels the job held in the shared reference when the dialog is dismissed, if a job is set.
 */
package app.update

import android.content.DialogInterface
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class DismissCallback(
    private val job: Ref.ObjectRef<Job?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        job.element?.cancel()
    }
}
