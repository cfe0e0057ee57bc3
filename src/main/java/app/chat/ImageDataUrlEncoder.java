/*
 * Turns encoded image bytes into a JPEG data URL whose longer side is downsampled toward 640
 * pixels. First it reads only the bounds and picks a sample size. It then decodes, compresses at
 * quality 80, Base64-encodes, and recycles the bitmap.
 */
package app.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ImageDataUrlEncoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] bytes;

    public ImageDataUrlEncoder(byte[] bytes, Continuation continuation) {
        super(2, continuation);
        this.bytes = bytes;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Bitmap bitmap;
        ResultKt.throwOnFailure(obj);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        // Bytes that cannot be decoded leave the sizes at zero or below, and these throw
        // IllegalArgumentException instead of continuing.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Smallest power-of-two downsampling that brings the longer side to at most 640 px
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > 640) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // For 3000 by 2000, the values 3000, 1500 and 750 all exceed 640 but 375 does not. The
        // size is therefore 8, and the decode is about 375 by 250.
        decodeOptions.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeByteArray(this.bytes, 0, this.bytes.length, decodeOptions);
        if (bitmap == null) {
            // If the full decode fails after the bounds check succeeded, the result is an empty
            // string, not an exception.
            return "";
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            bitmap.compress(compressFormat, 80, output);
            StringBuilder builder = new StringBuilder("data:");
            builder.append("image/jpeg");
            builder.append(";base64,");
            // NO_WRAP keeps line breaks out of the encoded text inside the URL.
            builder.append(Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP));
            obj = builder.toString();
            return obj;
        } finally {
            // The bitmap is recycled in finally, so its pixel memory is freed even when
            // compression or encoding throws.
            bitmap.recycle();
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageDataUrlEncoder(this.bytes, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ImageDataUrlEncoder) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
