/*
 * Starts the installation of the downloaded and checked APK when the update dialog's install
 * button is tapped. It remembers the release and file in UpdateManager before calling installApk,
 * so that checkUpdate can retry after the user returns from the unknown-sources settings screen.
 */
package app.update

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import java.io.File

internal class InstallClickListener(
    private val release: Release,
    private val dialog: AlertDialog,
    private val activity: Activity,
    private val apkFile: File
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(UpdateManager) {
            // Install stays disabled; only the negative button remains usable.
            v?.isEnabled = false
            dialog.setTitle("Установка")
            if (!activity.packageManager.canRequestPackageInstalls()) {
                // Explains the settings screen that installApk is about to open.
                dialog.setMessage("Разрешите установку приложений в настройках")
            }
            // Set before installApk so that, if the user is redirected to settings,
            // checkUpdate can find the file and does not offer this version again.
            pendingUpdate = release to apkFile
            pendingVersion = release.code
            activity.installApk(apkFile)
            // installRequested means the settings screen was opened, so the dialog and
            // pending state stay for checkUpdate; otherwise the installer was launched or
            // failed and the state is dropped.
            if (installRequested) {
                // Ожидание результата установки будет обработано в checkUpdate
            } else {
                pendingUpdate = null
                pendingVersion = null
                dialog.dismiss()
            }
        }
    }
}
