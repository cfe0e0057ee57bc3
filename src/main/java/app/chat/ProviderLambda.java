/*
 * Zero-argument factory whose result depends on the id given at construction. Ids 0, 1 and 3
 * return unsigned.I_2.a, and 2 builds a new ValueMapper(5) on every call. Id 4 returns the shared
 * AppThemeKt.LightPalette and 5 returns ImageLoader.Builder.a(). Ids 6 to 9 return
 * JsonElementSerializer b through e, and every other id gets f.
 */
package app.chat;

import coil.ImageLoader;
import kotlinx.serialization.json.JsonElementSerializer;

public final class ProviderLambda implements M3.a_2 {

    public final int id;

    public ProviderLambda(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return unsigned.I_2.a;
            case 1:
                int i = CallScreenKt.INITIAL_VALUE;
                return unsigned.I_2.a;
            case 2:
                return new ValueMapper(5);
            case 3:
                return unsigned.I_2.a;
            case 4:
                return AppThemeKt.LightPalette;
            case 5:
                return ImageLoader.Builder.a();
            case 6:
                return JsonElementSerializer.b();
            case 7:
                return JsonElementSerializer.c();
            case 8:
                return JsonElementSerializer.d();
            case 9:
                return JsonElementSerializer.e();
            default:
                return JsonElementSerializer.f();
        }
    }
}
