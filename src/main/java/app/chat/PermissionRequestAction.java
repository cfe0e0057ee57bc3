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
    public final ManagedActivityResultLauncher holder;

    public PermissionRequestAction(ManagedActivityResultLauncher observableHolder, int i) {
        this.kind = i;
        this.holder = observableHolder;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        ManagedActivityResultLauncher observableHolder = this.holder;
        switch (i) {
            case 0:
                // Kind 0 asks for fine and coarse location together, in a single request.
                observableHolder.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                break;
            case 1:
                observableHolder.launch("android.permission.CAMERA");
                break;
            // Any kind other than 0 or 1, including negative values, asks for the microphone.
            default:
                observableHolder.launch("android.permission.RECORD_AUDIO");
                break;
        }
        return Unit.INSTANCE;
    }
}
