/*
 * Callback that unboxes a Float and hands it to f on the target, cast to O.h0_2. Both kinds do the
 * same thing, and a null argument throws while unboxing.
 */
package app.chat;

public final class FloatSetter implements M3.c_2 {

    public final int kind;
    public final O.b0_2 target;

    public FloatSetter(O.b0_2 target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        float value = (Float) obj;
        switch (i) {
            case 0:
                ((O.h0_2) this.target).f(value);
                return unsigned.I_2.a;
            default:
                ((O.h0_2) this.target).f(value);
                return unsigned.I_2.a;
        }
    }
}
