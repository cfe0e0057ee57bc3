/*
 * Builds eight static W.a_2 values once, when the class is initialized. Each value pairs an int
 * constant with one PlayerControlsContent entry and false. Every field is final and assigned
 * exactly once, so all readers see the same instances.
 */
package app.chat;

public abstract class NavBarItems {
    public static final W.a_2 eighthNavItem;
    public static final W.a_2 fifthNavItem;
    public static final W.a_2 firstNavItem;
    public static final W.a_2 fourthNavItem;
    public static final W.a_2 secondNavItem;
    public static final W.a_2 seventhNavItem;
    public static final W.a_2 sixthNavItem;
    public static final W.a_2 thirdNavItem;

    static {
        // One local variable is reused for every entry, and each field takes the value assigned on
        // the line just before it.
        PlayerControlsContent playerControlsContent = PlayerControlsContent.closeDialogContent;
        firstNavItem = new W.a_2(-330222656, playerControlsContent, false);
        playerControlsContent = PlayerControlsContent.skipPreviousContent;
        secondNavItem = new W.a_2(1728706053, playerControlsContent, false);
        playerControlsContent = PlayerControlsContent.replay10Content;
        thirdNavItem = new W.a_2(-1897354898, playerControlsContent, false);
        playerControlsContent = PlayerControlsContent.forward10Content;
        fourthNavItem = new W.a_2(-1911534292, playerControlsContent, false);
        playerControlsContent = PlayerControlsContent.skipNextContent;
        fifthNavItem = new W.a_2(-1918623989, playerControlsContent, false);
        playerControlsContent = PlayerControlsContent.moreVertContent;
        sixthNavItem = new W.a_2(-224982907, playerControlsContent, false);
        // The last two entries take back10Description and forward10Description rather than the
        // Content entries used for the first six.
        playerControlsContent = PlayerControlsContent.back10Description;
        seventhNavItem = new W.a_2(-2078953587, playerControlsContent, false);
        playerControlsContent = PlayerControlsContent.forward10Description;
        eighthNavItem = new W.a_2(-1332260284, playerControlsContent, false);
    }
}
