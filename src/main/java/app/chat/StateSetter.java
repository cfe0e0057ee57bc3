/*
 * A no-argument action whose kind decides what happens to one shared holder: read it, clear it,
 * set or flip a boolean, or store a screen name string. Only kind 0 returns a value taken from the
 * holder; every other kind writes to it and returns Unit.INSTANCE.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

public final class StateSetter implements Function0 {

    public final int kind;
    public final MutableState state;

    public StateSetter(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        switch (this.kind) {
            case 0:
                // Expects the holder to contain a UiState and returns its authed field; any other
                // content throws ClassCastException.
                return ((UiState) state.getValue()).getAuthed();
            // Kinds 1 through 6 all clear the holder to null.
            case 1:
                state.setValue(null);
                return unit;
            case 2:
                state.setValue(null);
                return unit;
            case 3:
                state.setValue(null);
                return unit;
            case 4:
                state.setValue(null);
                return unit;
            case 5: {
                state.setValue(null);
                return unit;
            }
            case 6: {
                state.setValue(null);
                return unit;
            }
            // Kinds 7, 9 and 11 store TRUE; kinds 8, 12, 13, 14 and 17 store FALSE.
            case 7:
                state.setValue(Boolean.TRUE);
                return unit;
            case 8:
                state.setValue(Boolean.FALSE);
                return unit;
            case 9:
                state.setValue(Boolean.TRUE);
                return unit;
            case 10:
                // Writes the inverse of what this same holder reports, so a holder that reports
                // playing becomes false.
                state.setValue(!(Boolean) state.getValue());
                return unit;
            case 11:
                state.setValue(Boolean.TRUE);
                return unit;
            case 12:
                state.setValue(Boolean.FALSE);
                return unit;
            case 13:
                state.setValue(Boolean.FALSE);
                return unit;
            case 14:
                state.setValue(Boolean.FALSE);
                return unit;
            case 15:
                // Flips the stored Boolean; a null value throws NullPointerException when unboxed.
                state.setValue(!(Boolean) state.getValue());
                return unit;
            // Kinds 16, 19 and 20 store "login" and kind 18 stores "register".
            case 16:
                state.setValue("login");
                return unit;
            case 17:
                state.setValue(Boolean.FALSE);
                return unit;
            case 18: {
                state.setValue("register");
                return unit;
            }
            case 19: {
                state.setValue("login");
                return unit;
            }
            case 20: {
                state.setValue("login");
                return unit;
            }
            // Any kind not listed above, including negatives and values above 20, stores "forgot".
            default: {
                state.setValue("forgot");
                return unit;
            }
        }
    }
}
