/*
 * Runs a wrapped a_2 and returns I_2.a. Kind 0 tolerates a null action and does nothing; any other
 * kind calls it directly, so a null action there throws NullPointerException.
 */
package app.chat;

import M3.a_2;

import unsigned.I_2;

public final class OptionalInvoke implements a_2 {
    public final int kind;
    public final a_2 action;

    public OptionalInvoke(a_2 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                a_2 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                return I_2.a;
            }
            case 1:
                this.action.invoke();
                return I_2.a;
            default:
                this.action.invoke();
                return I_2.a;
        }
    }
}
