/*
 * Holds three ComposableLambda values, each built from a fixed integer, a content lambda from
 * AuthButtonContent or PlayerControlsContent, and false.
 */
package app.chat;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class ComposableLabels {

    public static final ComposableLambda closeLabel = ComposableLambdaKt.composableLambdaInstance(-1005320223, false, AuthButtonContent.closeLabel);

    public static final ComposableLambda closeDialogLabel = ComposableLambdaKt.composableLambdaInstance(205442295, false, AuthButtonContent.closeDialogLabel);

    public static final ComposableLambda audioRecordLabel = ComposableLambdaKt.composableLambdaInstance(-1844679426, false, PlayerControlsContent.audioRecordContent);

    /**
     * The close label of a button laid over a page (ComposeContentLambda kind 1). AuthButtonContent
     * is no function type itself, so the lambda calls its invoke.
     */
    public static final ComposableLambda content = ComposableLambdaKt.composableLambdaInstance(1472066871, false,
            (Function3<RowScope, Composer, Integer, Unit>) (scope, composer, changed) -> {
                AuthButtonContent.closeLabel.invoke(scope, composer, changed);
                return Unit.INSTANCE;
            });
}
