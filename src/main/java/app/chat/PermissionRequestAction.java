/*
 * Requests one group of runtime permissions, chosen by the kind fixed at construction: location,
 * camera, or microphone. Each call to invoke repeats the same request and returns Unit.
 */
package app.chat;

import androidx.activity.compose.ManagedActivityResultLauncher;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionRequestAction implements Function0 {
    public final int kind;
    public final ManagedActivityResultLauncher launcher;

    public PermissionRequestAction(ManagedActivityResultLauncher launcher, int i) {
        this.kind = i;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        ManagedActivityResultLauncher launcher = this.launcher;
        switch (i) {
            case 0:
                // Kind 0 asks for fine and coarse location together, in a single request.
                launcher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                break;
            case 1:
                launcher.launch("android.permission.CAMERA");
                break;
            // Any kind other than 0 or 1, including negative values, asks for the microphone.
            default:
                launcher.launch("android.permission.RECORD_AUDIO");
                break;
        }
        return Unit.INSTANCE;
    }
}
