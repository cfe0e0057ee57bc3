/*
 * Handles a picked Uri by starting an image upload for whatever target is waiting in
 * pendingUpload. The pending pair supplies an int and a string. The holder is then cleared, and an
 * UploadImageAction built from those values plus the Uri, context, view model, knownMediaUrls and
 * editResult is launched on scope.
 */
package app.chat;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.Pair;
import kotlin.Unit;

public final class UriCallback implements Function1 {
    public final CoroutineScope scope;
    public final MutableState pendingUpload;
    public final Context context;
    public final ChatViewModel viewModel;
    public final ConcurrentHashMap.KeySetView knownMediaUrls;
    public final MutableState editResult;

    public UriCallback(CoroutineScope scope, MutableState pendingUpload, Context context, ChatViewModel viewModel, ConcurrentHashMap.KeySetView knownMediaUrls, MutableState editResult) {
        this.scope = scope;
        this.pendingUpload = pendingUpload;
        this.context = context;
        this.viewModel = viewModel;
        this.knownMediaUrls = knownMediaUrls;
        this.editResult = editResult;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        Pair pair = (Pair) pendingUpload.getValue();
        // When nothing is pending, the Uri is dropped and only Unit.INSTANCE is returned.
        if (pair != null) {
            int requestId = ((Number) pair.getFirst()).intValue();
            String field = (String) pair.getSecond();
            // Cleared before the upload starts, so a later Uri is not attached to the same pending
            // pair.
            pendingUpload.setValue(null);
            UploadImageAction action = new UploadImageAction(requestId, field, uri, this.context, this.viewModel, this.knownMediaUrls, this.editResult);
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> action.invoke(continuation));
        }
        return Unit.INSTANCE;
    }
}
