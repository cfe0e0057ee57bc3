/*
 * Builds eight static ComposableLambda values once, when the class is initialized. Each value pairs an int
 * constant with one PlayerControlsContent entry and false. Every field is final and assigned
 * exactly once, so all readers see the same instances.
 */
package app.chat;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PlayerControlItems {
    public static final ComposableLambda forward10Description;
    public static final ComposableLambda skipNextContent;
    public static final ComposableLambda closeDialogContent;
    public static final ComposableLambda forward10Content;
    public static final ComposableLambda skipPreviousContent;
    public static final ComposableLambda back10Description;
    public static final ComposableLambda moreVertContent;
    public static final ComposableLambda replay10Content;

    static {
        // One local variable is reused for every entry, and each field takes the value assigned on
        // the line just before it.
        PlayerControlsContent playerControlsContent = PlayerControlsContent.closeDialogContent;
        closeDialogContent = ComposableLambdaKt.composableLambdaInstance(-330222656, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.skipPreviousContent;
        skipPreviousContent = ComposableLambdaKt.composableLambdaInstance(1728706053, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.replay10Content;
        replay10Content = ComposableLambdaKt.composableLambdaInstance(-1897354898, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.forward10Content;
        forward10Content = ComposableLambdaKt.composableLambdaInstance(-1911534292, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.skipNextContent;
        skipNextContent = ComposableLambdaKt.composableLambdaInstance(-1918623989, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.moreVertContent;
        moreVertContent = ComposableLambdaKt.composableLambdaInstance(-224982907, false, playerControlsContent);
        // The last two entries take back10Description and forward10Description rather than the
        // Content entries used for the first six.
        playerControlsContent = PlayerControlsContent.back10Description;
        back10Description = ComposableLambdaKt.composableLambdaInstance(-2078953587, false, playerControlsContent);
        playerControlsContent = PlayerControlsContent.forward10Description;
        forward10Description = ComposableLambdaKt.composableLambdaInstance(-1332260284, false, playerControlsContent);
    }
}
