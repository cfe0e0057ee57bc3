/*
 * Two ComposableLambda values that pair fixed integers with the close-button and secondary-icon content
 * lambdas.
 */
package app.chat;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ControlIcons {

    public static final ComposableLambda closeIcon = ComposableLambdaKt.composableLambdaInstance(1939356677, false, PlayerControlsContent.closeButtonContent);

    public static final ComposableLambda secondaryIcon = ComposableLambdaKt.composableLambdaInstance(945693162, false, AuthButtonContent.retryLabel);
}
