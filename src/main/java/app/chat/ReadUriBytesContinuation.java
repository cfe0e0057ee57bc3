/*
 * Reads the whole content at request.uri through the content resolver of owner.context into a byte
 * array, as a coroutine body that never suspends. invoke creates a fresh copy bound to the given
 * continuation and runs invokeSuspend on it. invokeSuspend copies the stream in 8192-byte chunks,
 * rejects content larger than maxBytes with ApiException 413, and reports a null stream with
 * ApiException 400.
 */
package app.chat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.voice.VoiceHelpers;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import ru.belvoro.app.data.ApiException;

public final class ReadUriBytesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ChatViewModel owner;

    public final AttachmentRequest request;

    /**
     * The limit is inclusive: content of exactly maxBytes bytes is accepted.
     */
    public final long maxBytes;

    public ReadUriBytesContinuation(ChatViewModel owner, AttachmentRequest request, long maxBytes, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.request = request;
        this.maxBytes = maxBytes;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ReadUriBytesContinuation(owner, request, maxBytes, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ReadUriBytesContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        try {
            // Throws at once if the result passed in is a failure.
            ResultKt.throwOnFailure(p1);

            InputStream input = owner.context.getContentResolver().openInputStream(request.getUri());
            if (input != null) {
                byte[] result;
                try {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    while (true) {
                        // Worked example with maxBytes 10000: a first read of 8192 bytes is kept.
                        // A second read of 2000 makes 10192, which is over the limit, so the error
                        // is thrown before those bytes are written. A second read of 1808 would
                        // reach exactly 10000 and pass.
                        int read = input.read(buffer);
                        if (read != -1) {
                            // Reject the file as soon as it grows past the allowed size.
                            if (output.size() + read <= maxBytes) {
                                output.write(buffer, 0, read);
                            } else {
                                throw new ApiException(413, "Файл слишком большой");
                            }
                        } else {
                            result = output.toByteArray();
                            break;
                        }
                    }
                } catch (Throwable error) {
                    // On any failure, the stream goes to VoiceHelpers.closeFinally along with the
                    // error before that error propagates; on success it goes there with null.
                    try {
                        throw error;
                    } finally {
                        VoiceHelpers.closeFinally(input, error);
                    }
                }
                VoiceHelpers.closeFinally(input, null);
                if (result != null) {
                    return result;
                }
            }
            // Reached only when openInputStream returns null.
            throw new ApiException(400, "Не удалось прочитать файл");
        } catch (Throwable thrown) {
            // ApiException, stream errors and every other throwable leave through rethrow as the
            // same object, without wrapping.
            throw rethrow(thrown);
        }
    }

    // Passes checked exceptions through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
