/*
 * Holds three W.a_2 values, each built from a fixed integer, a content lambda from
 * AuthButtonContent or PlayerControlsContent, and false.
 */
package app.chat;

public abstract class PlayerIcons {

    public static final W.a_2 firstIcon = new W.a_2(-1005320223, AuthButtonContent.firstIconContent, false);

    public static final W.a_2 secondIcon = new W.a_2(205442295, AuthButtonContent.secondIconContent, false);

    public static final W.a_2 recordIcon = new W.a_2(-1844679426, PlayerControlsContent.audioRecordContent, false);
}
