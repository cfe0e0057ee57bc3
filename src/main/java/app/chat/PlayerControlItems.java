/*
 * Builds eight static W.a_2 values once, when the class is initialized. Each value pairs an int
 * constant with one PlayerControlsContent entry and false. Every field is final and assigned
 * exactly once, so all readers see the same instances.
 */
package app.chat;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PlayerControlItems {
    public static final ComposableLambda eighthNavItem;
    public static final ComposableLambda fifthNavItem;
    public static final ComposableLambda firstNavItem;
    public static final ComposableLambda fourthNavItem;
    public static final ComposableLambda secondNavItem;
    public static final ComposableLambda seventhNavItem;
    public static final ComposableLambda sixthNavItem;
    public static final ComposableLambda thirdNavItem;

    static {
        // One local variable is reused for every entry, and each field takes the value assigned on
        // the line just before it.
        PlayerControlsContent playerControlsContent = PlayerControlsContent.closeDialogContent;
        firstNavItem = ComposableLambdaKt.composableLambdaInstance(-330222656, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.skipPreviousContent;
        secondNavItem = ComposableLambdaKt.composableLambdaInstance(1728706053, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.replay10Content;
        thirdNavItem = ComposableLambdaKt.composableLambdaInstance(-1897354898, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.forward10Content;
        fourthNavItem = ComposableLambdaKt.composableLambdaInstance(-1911534292, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.skipNextContent;
        fifthNavItem = ComposableLambdaKt.composableLambdaInstance(-1918623989, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.moreVertContent;
        sixthNavItem = ComposableLambdaKt.composableLambdaInstance(-224982907, false, playerControlsContent);
        // The last two entries take back10Description and forward10Description rather than the
        // Content entries used for the first six.
        playerControlsContent = PlayerControlsContent.back10Description;
        seventhNavItem = ComposableLambdaKt.composableLambdaInstance(-2078953587, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.forward10Description;
        eighthNavItem = ComposableLambdaKt.composableLambdaInstance(-1332260284, false, playerControlsContent);
    }
}
