/*
 * Two W.a_2 values that pair fixed integers with the close-button and secondary-icon content
 * lambdas.
 */
package app.chat;

public abstract class ControlIcons {

    public static final W.a_2 closeIcon = new W.a_2(1939356677, PlayerControlsContent.closeButtonContent, false);

    public static final W.a_2 secondaryIcon = new W.a_2(945693162, AuthButtonContent.secondaryIconContent, false);
}
