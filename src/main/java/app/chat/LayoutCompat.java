/*
 * Thin static helpers that each set one option on a job builder, a text layout builder or window
 * layout parameters, keeping these newer-API calls out of the callers' own code. None of them
 * checks the running API level, so a caller must reach them only on a level that provides the call
 * or field. The cutout setters write the raw mode value straight into the field with no range
 * check.
 */
package app.chat;

import android.app.job.JobInfo;
import android.net.NetworkRequest;
import android.text.StaticLayout;
import android.view.WindowManager;

/** Wrappers around framework calls that exist only on newer API levels. */
public abstract class LayoutCompat {

    public static void applyImportantWhileForeground(final JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void applyRequiredNetwork(final JobInfo.Builder builder, final NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }

    public static void applyLineSpacingFallbacks(final StaticLayout.Builder builder, final boolean includeFallbacks) {
        builder.setUseLineSpacingFromFallbacks(includeFallbacks);
    }

    public static void setCutoutShortEdges(final WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void setCutoutMode(final WindowManager.LayoutParams params, final int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }

    public static void setCutoutAlways(final WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
