/*
 * Coroutine block that reads the whole content behind a Uri into a byte array through the
 * context's ContentResolver, capping the size at 10485760 bytes. The stream is closed through
 * VoiceHelpers.closeFinally on both success and failure. Any Throwable, checked ones included,
 * leaves invokeSuspend unchanged through rethrow.
 */
package app.chat;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.voice.VoiceHelpers;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReadImageBytesEffect extends SuspendLambda implements Function2<Object, Object, Object> {
	public final Context context;
	public final Uri uri;
	public ReadImageBytesEffect(Context context, Uri uri, Continuation continuation) {
		super(2, continuation);
		this.context = context;
		this.uri = uri;
	}
	@Override
	public final Continuation create(Object object, Continuation continuation) {
		return new ReadImageBytesEffect(context, uri, continuation);
	}
	@Override
	public final Object invoke(Object object, Object object2) {
		// Unlike the other effects, this returns the block's result, the byte array, instead of
		// unit.
		return ((ReadImageBytesEffect) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
	}
	@Override
	public final Object invokeSuspend(Object object) {
		try {
			ResultKt.throwOnFailure(object);
			ContentResolver contentResolver = context.getContentResolver();
			Uri target = uri;
			byte[] bytes;
			// A null stream skips reading and leads to the IOException at the end.
			InputStream stream = contentResolver.openInputStream(target);
			if (stream != null) {
				try {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[16384];
					while (true) {
						int read = stream.read(buffer);
						if (read < 0) {
							bytes = byteArrayOutputStream.toByteArray();
							break;
						}
						int size = byteArrayOutputStream.size();
						// The check counts the bytes already kept plus this read. With 10485000
						// kept and a full 16384-byte read the total is 10501384, which exceeds the
						// cap, so the read fails rather than keeping a partial image.
						int total = read + size;
						// Не читаем больше 10 МБ
						if (total <= 10485760) {
							byteArrayOutputStream.write(buffer, 0, read);
						} else {
							throw new IllegalArgumentException("Failed requirement.");
						}
					}
				} catch (Throwable th) {
					// The stream is closed with the original Throwable before it propagates.
					try {
						throw th;
					} finally {
						VoiceHelpers.closeFinally(stream, th);
					}
				}
				VoiceHelpers.closeFinally(stream, null);
				if (bytes != null) {
					return bytes;
				}
			}
			throw new IOException("Не удалось прочитать изображение");
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Пробрасывает проверяемые исключения без объявления throws.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so the original exception type, such as IOException, reaches the
		// caller unchanged.
		throw (T) thrown;
	}
}
