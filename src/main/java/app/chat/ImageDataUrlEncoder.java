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
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ImageDataUrlEncoder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] $bytes;

    public ImageDataUrlEncoder(byte[] bArr, Continuation continuation) {
        super(2, continuation);
        this.$bytes = bArr;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Bitmap decodeByteArray;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        byte[] bArr2 = this.$bytes;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bArr2, 0, bArr2.length, options);
        // Bytes that cannot be decoded leave the sizes at zero or below, and these throw
        // IllegalArgumentException instead of continuing.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Smallest power-of-two downsampling that brings the longer side to at most 640 px
        int i = 1;
        while (Math.max(options.outWidth, options.outHeight) / i > 640) {
            i *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // For 3000 by 2000, the values 3000, 1500 and 750 all exceed 640 but 375 does not. The
        // size is therefore 8, and the decode is about 375 by 250.
        options2.inSampleSize = i;
        decodeByteArray = BitmapFactory.decodeByteArray(this.$bytes, 0, this.$bytes.length, options2);
        if (decodeByteArray == null) {
            // If the full decode fails after the bounds check succeeded, the result is an empty
            // string, not an exception.
            return "";
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            decodeByteArray.compress(compressFormat, 80, byteArrayOutputStream);
            StringBuilder builder = new StringBuilder("data:");
            builder.append("image/jpeg");
            builder.append(";base64,");
            // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks inside the URL.
            builder.append(Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2));
            obj = builder.toString();
            return obj;
        } finally {
            // The bitmap is recycled in finally, so its pixel memory is freed even when
            // compression or encoding throws.
            decodeByteArray.recycle();
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageDataUrlEncoder(this.$bytes, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ImageDataUrlEncoder) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
