/*
 * Hands five captured values to MediaUiHelpers.updateTextureSizeFromState in one non-suspending
 * step. The player, Function1, both MutableIntState values and the UI state are stored at construction. create
 * copies them into a new instance for each launch, and invoke runs it at once with Unit.
 */
package app.chat;

import androidx.compose.runtime.MutableState;

import app.media.ui.MediaUiHelpers;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableIntState;

public final class FlowSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final MutableIntState playlistsState;
    public final MutableState uiState;
    public final MutableIntState selectedPlaylistsFlow;
    public final VideoPlayer playerComponent;

    public FlowSyncCoroutine(VideoPlayer videoPlayer, Function1 function1, MutableIntState listState, MutableIntState listState2, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.playerComponent = videoPlayer;
        this.callback = function1;
        this.playlistsState = listState;
        this.selectedPlaylistsFlow = listState2;
        this.uiState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FlowSyncCoroutine(this.playerComponent, this.callback, this.playlistsState, this.selectedPlaylistsFlow, this.uiState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FlowSyncCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // All work is delegated, and the arguments go in the order they were captured. Swapping
        // the two MutableIntState arguments would still compile, because they share a type, but it would
        // pass playlists in place of the selected flow.
        MediaUiHelpers.updateTextureSizeFromState(this.playerComponent, this.callback, this.playlistsState, this.selectedPlaylistsFlow, this.uiState);
        return Unit.INSTANCE;
    }
}
