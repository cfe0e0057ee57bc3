/*
 * Keeps the saved locals of a suspended MediaUiHelpers.fetchAuthorizedMedia call between
 * suspensions, with the result and resume flag it needs to continue.
 */
package app.chat;

import androidx.compose.runtime.MutableState;

import app.media.ui.MediaUiHelpersKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.Pair;

public final class LoadStateContinuation extends ContinuationImpl {
    public String key;
    public boolean flag;
    public MutableState sessionFlow;
    public MutableState stateFlow;
    public Pair[] pendingArgs;
    public Pair[] pendingOptions;
    public String label;
    public ChatViewModel owner;
    public VideoPlayer store;
    public int index;
    public Object result;
    public int resumeState;

    public LoadStateContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of resumeState marks this as a resumption. The call below passes null,
        // false and zero arguments together with this continuation, whose fields hold the state to
        // resume from.
        this.resumeState |= Integer.MIN_VALUE;
        return MediaUiHelpersKt.fetchAuthorizedMedia((AudioPlayerState) null, false, (ChatViewModel) null, (String) null, 0, (MutableState) null, (MutableState) null, false, this);
    }
}
