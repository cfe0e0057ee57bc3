/*
 * Hands five captured values to MediaUiHelpers.updateTextureSizeFromState in one non-suspending
 * step. The player, the aspect-ratio callback, the width, the height and the texture view state
 * are stored at construction. create copies them into a new instance for each launch, and invoke
 * runs it at once with Unit.
 */
package app.chat;

import androidx.compose.runtime.MutableState;

import app.media.ui.MediaUiHelpers;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableIntState;

public final class FlowSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 onAspectRatio;
    public final MutableIntState width;
    public final MutableState textureView;
    public final MutableIntState height;
    public final VideoPlayer player;

    public FlowSyncCoroutine(VideoPlayer player, Function1 onAspectRatio, MutableIntState width, MutableIntState height, MutableState textureView, Continuation continuation) {
        super(2, continuation);
        this.player = player;
        this.onAspectRatio = onAspectRatio;
        this.width = width;
        this.height = height;
        this.textureView = textureView;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FlowSyncCoroutine(this.player, this.onAspectRatio, this.width, this.height, this.textureView, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FlowSyncCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // All work is delegated, and the arguments go in the order they were captured. Swapping
        // the two MutableIntState arguments would still compile, because they share a type, but
        // it would pass the width in place of the height.
        MediaUiHelpers.updateTextureSizeFromState(this.player, this.onAspectRatio, this.width, this.height, this.textureView);
        return Unit.INSTANCE;
    }
}
