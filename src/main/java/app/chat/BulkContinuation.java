/*
 * Resume state for ChunkUploader.uploadSections: invokeSuspend stores the delivered value in
 * input, sets the sign bit of stage to mark re-entry, and calls uploadSections again with null
 * arguments and itself.
 */
package app.chat;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BulkContinuation extends ContinuationImpl {

    public Object result;
    public long endTime;
    public long startTime;
    public Object state;
    public Object value;
    public Object item;
    public Object extra;
    public String key;
    public int stage;
    public final ChunkUploader uploader;
    public Object input;

    public BulkContinuation(ChunkUploader uploader, ContinuationImpl completion) {
        super(completion);
        this.uploader = uploader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.stage |= Integer.MIN_VALUE;
        return this.uploader.uploadSections(null, null, null, this);
    }
}
