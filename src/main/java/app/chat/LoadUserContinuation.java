/*
 * Resume frame for ChatViewModel.loadUser, which it re-enters on this$0 with a null
 * argument and itself. result and resumeState carry the resume value and progress, and the other
 * fields keep values saved across suspensions.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadUserContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public String $theme;
    public Object $existing;
    public ChatViewModel $receiver;
    public ru.belvoro.app.data.PublicUser $accent;
    public Object $source;
    public final ChatViewModel this$0;

    public LoadUserContinuation(ChatViewModel owner, ContinuationImpl completion) {
        super(completion);
        this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeState |= -2147483648;
        return this$0.loadUser(null, this);
    }
}
