/*
 * Checks for a newer release, offers it in a dialog, downloads the APK with progress, verifies the
 * file and hands it to the system installer. checkUpdate builds the dialog and wires its positive
 * button to startDownload, which downloads and checks the file in the owner's lifecycleScope through
 * updateDialog; the install button then calls installApk. State shared between calls lives in the
 * object's fields: pendingUpdate and pendingVersion remember the release being installed, and
 * installRequested marks that the user was sent to the unknown-sources settings screen. While
 * installRequested is set, the next checkUpdate call retries the installation instead of fetching,
 * so checkUpdate has to run again after the user returns from settings.
 */
package app.update

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import ru.belvoro.app.data.BackendOverride
import java.io.File
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/** Управляет загрузкой и установкой обновления. */
object UpdateManager {
    /**
     * Release and downloaded file kept while installation waits for the install permission;
     * checkUpdate also falls back to this release when fetching returns null.
     */
    var pendingUpdate: Pair<Release, File>? = null
    /**
     * Weak so a dismissed or destroyed dialog can be collected; checkUpdate reads it only to avoid
     * showing a second dialog.
     */
    var dialogRef: WeakReference<AlertDialog>? = null
    /**
     * Version code for which checkUpdate shows no dialog: set when installation starts or the user
     * taps "Позже", cleared when installation fails or the permission is still missing.
     */
    var pendingVersion: Long? = null
    /**
     * Set by installApk when installs cannot be requested yet; read and cleared by the next
     * checkUpdate.
     */
    var installRequested = false
    val downloadMutex = Mutex()
    /**
     * Client for release metadata: at most 15 s per call, and redirects are not followed.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .callTimeout(15, TimeUnit.SECONDS)
        .followRedirects(false)
        .addInterceptor(BackendOverride)
        .build()
    /**
     * Built with newBuilder, so it keeps the connect timeout and redirect setting of httpClient but
     * allows 3 minutes per call and 30 s between reads for the APK body.
     */
    val longClient: OkHttpClient = httpClient.newBuilder()
        .callTimeout(3, TimeUnit.MINUTES)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** Проверяет имя пакета, версию и подпись скачанного APK. */
    @Throws(NoSuchAlgorithmException::class)
    fun isValidUpdate(activity: Activity, apk: File, expectedVersion: Long): Boolean {
        // GET_SIGNING_CERTIFICATES exists from API 28; older releases only offer GET_SIGNATURES.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
        // An archive the package manager cannot parse is rejected.
        val info = activity.packageManager.getPackageArchiveInfo(apk.absolutePath, flags) ?: return false
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            info.signatures
        }
        // longVersionCode exists from API 28; before that only the int versionCode is available.
        val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        // Package name and version code must both match exactly, so a file for a different version
        // than the one announced is rejected.
        if (info.packageName != "ru.belvoro.app" || version != expectedVersion) return false
        // singleOrNull gives null for zero or several signers, so such archives fail the check.
        val singleSignature = signatures?.singleOrNull() ?: return false
        // The SHA-256 of the encoded certificate is compared with a fixed lowercase hex string;
        // toHex also emits lowercase, so case never causes a mismatch.
        val digest = MessageDigest.getInstance("SHA-256").digest(singleSignature.toByteArray())
        val sha256 = toHex(digest)
        return sha256 == "d5d410c2b6b9742cb971eac3682b036fd2da75908e4c0d71e8a7b1e412c56859"
    }

    /**
     * Two lowercase hex digits per byte, with negative bytes printed as unsigned: bytes 0x0A and
     * 0xFF give "0aff", and a 32-byte digest gives 64 characters.
     */
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /** Downloads the release into target through downloadUpdate, in a scope of its own. */
    internal suspend fun downloadApk(release: Release, target: File, listener: DownloadProgressUpdater): Boolean =
        coroutineScope { downloadUpdate(this, release, target, listener) }

    /**
     * Opens the system installer for apkFile; without permission to request installs it opens that
     * app's settings screen instead and leaves installRequested set, so checkUpdate retries.
     */
    fun Activity.installApk(apkFile: File) {
        try {
            if (!packageManager.canRequestPackageInstalls()) {
                // Отложим установку до получения разрешения
                installRequested = true
                startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName")))
            } else {
                // The authority "<packageName>.updates" must name a FileProvider whose paths cover
                // the file's directory, or getUriForFile throws IllegalArgumentException.
                val apkUri = FileProvider.getUriForFile(this, "$packageName.updates", apkFile)
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(apkUri, "application/vnd.android.package-archive")
                    // The read grant lets the installer open the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(this)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // With no activity able to handle either intent, pendingVersion is cleared so later
            // checks offer this release again.
            installRequested = false
            pendingVersion = null
            Toast.makeText(this, "Не удалось открыть установщик Android", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Handles a tap on the download button. The job holder is shared with the dialog's dismiss
     * listener, so dismissing cancels the download. updateDialog then offers a retry after a failed
     * download or check, and an install button (InstallClickListener) after success.
     */
    fun startDownload(
        job: Ref.ObjectRef<Job?>,
        downloadBtn: Button,
        cancelBtn: Button,
        progressBar: ProgressBar,
        progressText: TextView,
        progressContainer: LinearLayout,
        owner: LifecycleOwner,
        dialog: AlertDialog,
        activity: Activity,
        release: Release
    ) {
        // A tap while a download is still active is ignored, so two downloads never run at once.
        if (job.element?.isActive == true) return
        downloadBtn.isEnabled = false
        cancelBtn.text = "Отмена"
        progressBar.progress = 0
        progressText.text = "0%"
        // checkUpdate creates the container as GONE; only this shows it.
        progressContainer.visibility = View.VISIBLE
        // Running in lifecycleScope ties the download to the owner's lifecycle as well as to the
        // dismiss listener.
        job.element = owner.lifecycleScope.launch {
            updateDialog(dialog, activity, progressContainer, cancelBtn, downloadBtn, release, progressBar, progressText, job, owner)
        }
    }

    /**
     * Проверяет наличие обновления и показывает диалог.
     * Пока прежний диалог открыт, повторный вызов ничего не делает.
     */
    suspend fun checkUpdate(activity: Activity) {
        // Only activities that are LifecycleOwners are handled, because the download runs in their
        // lifecycleScope.
        val owner = activity as? LifecycleOwner ?: return
        // Если внешне запрошена установка — обработаем результат установки
        if (installRequested) {
            // Cleared first so each return from settings retries at most once.
            installRequested = false
            val file = pendingUpdate?.second
            if (file != null && activity.packageManager.canRequestPackageInstalls()) {
                activity.installApk(file)
                // As after an install started from the dialog: the installer has the file, so the
                // pending state and the dialog waiting on it are done.
                pendingUpdate = null
                pendingVersion = null
                dialogRef?.get()?.dismiss()
            } else {
                // Permission still missing or no file: the release may be offered again later.
                pendingVersion = null
            }
            return
        }
        val ref = dialogRef?.get()
        if (ref?.isShowing == true) return
        // Получаем метаданные релиза
        val release = withContext(Dispatchers.IO) {
            // Fetch runs on IO; a null result falls back to the pending release, and with neither
            // nothing is shown.
            LatestReleaseFetcher(httpClient).fetchLatest()
        } ?: pendingUpdate?.first ?: return
        // The activity may have finished or left RESUMED during the fetch, or another check shown
        // its dialog, so this is checked afterwards.
        if (dialogRef?.get()?.isShowing == true) return
        if (activity.isFinishing || activity.isDestroyed) return
        if (owner.lifecycle.currentState != Lifecycle.State.RESUMED) return
        // Skips a postponed or in-progress version; postponing 42 and then fetching 43 shows the
        // dialog again.
        if (pendingVersion == release.code) return
        // UI
        val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            isIndeterminate = false
            // Progress is a percentage from 0 to 100.
            max = 100
            contentDescription = "Скачивание обновления"
        }
        val progressText = TextView(activity)
        // 24 dp in pixels, e.g. density 2.0 gives 48.
        val padding = (24 * activity.resources.displayMetrics.density).toInt()
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, 0, padding, padding)
            addView(progressBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            addView(progressText)
            visibility = View.GONE
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle("Доступно обновление ExampleApp ${release.version}")
            .setMessage(release.notes)
            .setView(container)
            .setNegativeButton("Позже") { _, _ ->
                pendingVersion = release.code
            }
            .setPositiveButton("Скачать", null)
            .show()
        dialogRef = WeakReference(dialog)
        // getButton returns the buttons only after show().
        val downloadBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        // Mutable holder read by the dismiss listener and written by startDownload, so both see
        // the current job.
        val job = Ref.ObjectRef<Job?>()
        // Every kind of dismissal (button, back or code) cancels the download.
        dialog.setOnDismissListener(DismissCallback(job))
        downloadBtn.setOnClickListener(
            UpdateClickListener(job, downloadBtn, cancelBtn, progressBar, progressText, container, owner, dialog, activity, release, 0)
        )
    }
}
