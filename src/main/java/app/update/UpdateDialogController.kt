/*
 * Fills in the update dialog once an APK is at hand. It reuses a prefetched file for this exact
 * release or else downloads one on the IO dispatcher. It then shows either a retry listener or an
 * install button bound to the file.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun updateDialog(
    dialog: AlertDialog,
    activity: Activity,
    progressContainer: LinearLayout,
    btnLater: Button,
    btnInstall: Button,
    info: Release,
    progressBar: ProgressBar,
    progressText: TextView,
    job: Ref.ObjectRef<Job?>,
    activityLifecycleOwner: LifecycleOwner
) {
    // The shared mutex makes a concurrent caller wait, then find the first caller's file in
    // pendingUpdate instead of downloading again.
    val apkFile = UpdateManager.downloadMutex.withLock {
        val prefetchedUpdate = UpdateManager.pendingUpdate
        val prefetched = if (prefetchedUpdate != null &&
            prefetchedUpdate.first == info &&
            prefetchedUpdate.second.isFile
        ) {
            prefetchedUpdate.second
        } else {
            null
        }
        prefetched ?: withContext(Dispatchers.IO) {
            downloadApk(activity, info, DownloadProgressUpdater(dialog, progressBar, progressText))
        }?.also {
            UpdateManager.pendingUpdate = info to it
        }
    }
    // The download can outlast the dialog or the activity, so the views are left alone once either
    // is gone.
    if (!dialog.isShowing || activity.isFinishing || activity.isDestroyed) return
    progressContainer.visibility = View.GONE
    btnLater.text = "Позже"
    btnInstall.isEnabled = true
    val notes = info.notes
    if (apkFile == null) {
        dialog.setMessage("$notes\n\nНе удалось скачать обновление.")
        btnInstall.text = "Повторить"
        btnInstall.setOnClickListener(
            UpdateClickListener(
                job,
                btnInstall,
                btnLater,
                progressBar,
                progressText,
                progressContainer,
                activityLifecycleOwner,
                dialog,
                activity,
                info,
                1
            )
        )
    } else {
        dialog.setMessage("$notes\n\nОбновление скачано. Можно установить.")
        btnInstall.text = "Установить"
        btnInstall.setOnClickListener(InstallClickListener(info, dialog, activity, apkFile))
    }
}
