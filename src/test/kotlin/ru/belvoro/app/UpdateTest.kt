/*
 * Launches the app with its activity and drives the update check through the dialog that appears.
 * Before each test, the process-wide fields of UpdateManager are cleared. A typical run waits on
 * the main looper until an AlertDialog is showing, presses its positive button, and then waits for
 * the failure message. Afterwards it checks which requests reached `backend` and that the
 * `release-updates` cache folder is empty.
 */
package ru.belvoro.app

import android.app.AlertDialog
import app.update.UpdateManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The update check MainActivity runs, against the stand-in's release server. */
class UpdateTest : AppTest() {
    /** UpdateManager is a process-wide object: each test starts as a fresh process would. */
    @Before fun freshProcess() {
        // Clearing the shared dialog reference and pending update stops one test's prompt from
        // carrying into the next. The manifest test also calls this at the start of every round of
        // its loop.
        UpdateManager.dialogRef = null
        UpdateManager.pendingUpdate = null
        UpdateManager.pendingVersion = null
    }

    /**
     * Only a dialog that is still showing counts, because the latest dialog Robolectric recorded
     * may already be dismissed.
     */
    private fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
    /**
     * The message is read through the Robolectric shadow, so callers wait first until dialog() is
     * non-null.
     */
    private fun message() = shadowOf(dialog()).message.toString()

    @Test fun aNewerReleaseShowsItsNotes() {
        launch()
        idleUntil { dialog() != null }
        // This is the releaseNotes text of the manifest that `backend` serves.
        assertTrue(message().contains("Исправления и улучшения."))
    }

    @Test fun theDownloadIsCheckedAndTheStandInsSignatureRefused() {
        launch()
        idleUntil { dialog() != null }
        // The positive button starts the download of the package named in the manifest.
        dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The download still ends in the failure message here, although the package bytes match
        // the manifest's hash.
        idleUntil { message().contains("Не удалось скачать обновление.") }
        assertTrue("GET /soft/downloads/BelvoRo-2.6-release.apk" in backend.requests)
        // Nothing may remain in the cache folder. If the folder was never made, list() gives null
        // and orEmpty() turns that into an empty list.
        scenario!!.onActivity { assertEquals(emptyList<String>(), File(it.cacheDir, "release-updates").list().orEmpty().toList()) }
    }

    @Test fun aManifestThatBreaksARuleShowsNoDialog() {
        // Each pair breaks one rule of the manifest. versionCode 1 is not newer than the app. 1
        // shl 40 is 1,099,511,627,776 bytes. A "status" override makes the manifest request answer
        // 302.
        val broken = listOf("versionCode" to 1, "packageName" to "com.other.app", "sha256" to "ABC", "sizeBytes" to (1L shl 40), "status" to 302)
        for ((field, value) in broken) {
            freshProcess()
            // Only the current round's field may be overridden, and the request log must start
            // empty so the wait below sees this round's fetch.
            backend.releaseOverrides.clear()
            backend.releaseOverrides[field] = value
            backend.requests.clear()
            launch()
            // Waiting for the manifest request alone is not enough. The sleep and idle that follow
            // give a dialog time to appear before the test asserts there is none.
            idleUntil { backend.requests.any { it.startsWith("GET /soft/downloads/belvoro-latest.json") } }
            Thread.sleep(500)
            ShadowLooper.idleMainLooper()
            // The field name serves as the assertion message, so it says which broken rule still
            // produced a dialog.
            assertNull(field, dialog())
            // The activity is closed so the next round's launch() starts a new one.
            scenario!!.close()
        }
    }

    @Test fun aDownloadWhoseBytesDoNotMatchTheHashIsRefusedAndDeleted() {
        // This is a well-formed 64-digit hex hash that differs from the digest of the package
        // actually served.
        backend.releaseOverrides["sha256"] = "0".repeat(64)
        launch()
        idleUntil { dialog() != null }
        dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { message().contains("Не удалось скачать обновление.") }
        scenario!!.onActivity { assertEquals(emptyList<String>(), File(it.cacheDir, "release-updates").list().orEmpty().toList()) }
    }
}
