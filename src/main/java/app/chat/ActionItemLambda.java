/*
 * Draws a labeled switch row: invoke casts the composer argument, derives the call flags from the
 * stored flags and hands the captured label, description, selection and click handler to
 * CallScreenKt.LabeledSwitch.
 */
package app.chat;

public final class ActionItemLambda implements M3.e_2 {
    public final String label;
    public final String description;
    public final boolean selected;
    public final M3.c_2 onClick;
    public final int flags;

    public ActionItemLambda(String label, String description, boolean selected, M3.c_2 onClick, int flags) {
        this.label = label;
        this.description = description;
        this.selected = selected;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        O.m_2 currentComposer = (O.m_2) composer;
        ((Number) changed).intValue();
        // The low bit is forced on before O.d_2.Y, so stored flags of 4 become 5 and flags of 5
        // stay 5.
        int size = O.d_2.Y(this.flags | 1);
        CallScreenKt.LabeledSwitch(this.label, this.description, this.selected, this.onClick, currentComposer, size);
        return unsigned.I_2.a;
    }
}
