/*
 * Handles a picked Uri by starting an image upload for whatever target is waiting in
 * pendingUpload. The pending pair supplies an int and a string. The holder is then cleared, and an
 * UploadImageAction built from those values plus the Uri, context, view model, keys and
 * progressState is handed to z_2.B together with scope.
 */
package app.chat;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.ConcurrentHashMap;

import M3.c_2;

import O.e0_2;

import Y3.w_2;
import Y3.z_2;

import unsigned.I_2;
import unsigned.n_2;

public final class UriCallback implements c_2 {
    public final w_2 scope;
    public final e0_2 pendingUpload;
    public final Context context;
    public final ChatViewModel viewModel;
    public final ConcurrentHashMap.KeySetView keys;
    public final e0_2 progressState;

    public UriCallback(w_2 scope, e0_2 pendingUpload, Context context, ChatViewModel viewModel, ConcurrentHashMap.KeySetView keys, e0_2 progressState) {
        this.scope = scope;
        this.pendingUpload = pendingUpload;
        this.context = context;
        this.viewModel = viewModel;
        this.keys = keys;
        this.progressState = progressState;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        e0_2 state = this.pendingUpload;
        n_2 pair = (n_2) state.getValue();
        // When nothing is pending, the Uri is dropped and only I_2.a is returned.
        if (pair != null) {
            int intValue = ((Number) pair.d).intValue();
            String str = (String) pair.e;
            // Cleared before the upload starts, so a later Uri is not attached to the same pending
            // pair.
            state.setValue(null);
            UploadImageAction action = new UploadImageAction(intValue, str, uri, this.context, this.viewModel, this.keys, this.progressState, null);
            z_2.B(this.scope, null, null, action, 3);
        }
        return I_2.a;
    }
}
