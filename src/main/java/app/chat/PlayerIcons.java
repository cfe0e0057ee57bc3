/*
 * Holds three ComposableLambda values, each built from a fixed integer, a content lambda from
 * AuthButtonContent or PlayerControlsContent, and false.
 */
package app.chat;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PlayerIcons {

    public static final ComposableLambda firstIcon = ComposableLambdaKt.composableLambdaInstance(-1005320223, false, AuthButtonContent.closeLabel);

    public static final ComposableLambda secondIcon = ComposableLambdaKt.composableLambdaInstance(205442295, false, AuthButtonContent.closeDialogLabel);

    public static final ComposableLambda recordIcon = ComposableLambdaKt.composableLambdaInstance(-1844679426, false, PlayerControlsContent.audioRecordContent);

    /** The close label of a button laid over a page, as the call screen's overlay shows it. */
    public static final ComposableLambda content = firstIcon;
}
