/*
 * Resumes ChatViewModel.sendAttachment: invokeSuspend stores the resumed value, sets the sign bit
 * of label and calls the static sendAttachment with the owner, null and this object.
 */
package app.chat;

import ru.belvoro.app.data.ConversationView;
import ru.belvoro.app.data.LocalContent;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConversationContinuation extends ContinuationImpl {
    /**
     * invokeSuspend never reads or writes these six fields; they hold null when the object is
     * constructed.
     */
    public ChatViewModel repository;
    public AttachmentRequest attachment;
    public LocalContent.Session session;
    public ConversationView conversation;
    public byte[] data;
    public String key;
    public Object result;
    public int label;
    public final ChatViewModel owner;

    public ConversationContinuation(ChatViewModel chatViewModel, ContinuationImpl completion) {
        super(completion);
        this.owner = chatViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendAttachment(null, this);
    }
}
