/*
 * Zero-argument factory whose result depends on the id given at construction. Ids 0, 1 and 3
 * return Unit, and 2 builds a new ValueMapper(5) on every call. Id 4 returns the shared
 * AppThemeKt.LightPalette and 5 a new OkHttpClient. Ids 6 to 9 return the descriptors of
 * JsonPrimitive, JsonNull, JsonLiteral and JsonObject, and every other id gets JsonArray's.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;
import okhttp3.OkHttpClient;

public final class ProviderLambda implements Function0 {

    public final int id;

    public ProviderLambda(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                int i = CallScreenKt.INITIAL_VALUE;
                return Unit.INSTANCE;
            case 2:
                return new ValueMapper(5);
            case 3:
                return Unit.INSTANCE;
            case 4:
                return AppThemeKt.getLightPalette();
            case 5:
                return new OkHttpClient();
            case 6:
                return JsonPrimitive.Companion.serializer().getDescriptor();
            case 7:
                return JsonNull.INSTANCE.serializer().getDescriptor();
            case 8:
                return SerialDescriptorsKt.PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING.INSTANCE);
            case 9:
                return JsonObject.Companion.serializer().getDescriptor();
            default:
                return JsonArray.Companion.serializer().getDescriptor();
        }
    }
}
