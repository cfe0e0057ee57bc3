/*
 * Builds fourteen static W.a_2 values once, when the class is initialized. Each value pairs an int
 * constant with one AuthButtonContent label and false. The fields are declared in alphabetical
 * order but assigned in first-to-fourteenth order, so the declaration list says nothing about
 * which label a field holds.
 */
package app.chat;

public abstract class DrawerItems {
    public static final W.a_2 eighthMenuItem;
    public static final W.a_2 eleventhMenuItem;
    public static final W.a_2 fifthMenuItem;
    public static final W.a_2 firstMenuItem;
    public static final W.a_2 fourteenthMenuItem;
    public static final W.a_2 fourthMenuItem;
    public static final W.a_2 ninthMenuItem;
    public static final W.a_2 secondMenuItem;
    public static final W.a_2 seventhMenuItem;
    public static final W.a_2 sixthMenuItem;
    public static final W.a_2 tenthMenuItem;
    public static final W.a_2 thirdMenuItem;
    public static final W.a_2 thirteenthMenuItem;
    public static final W.a_2 twelfthMenuItem;

    static {
        // A single local variable is reassigned before each construction, and each field takes the
        // label set on the line above it.
        AuthButtonContent authButtonContent = AuthButtonContent.resendEmailLabel;
        firstMenuItem = new W.a_2(735884403, authButtonContent, false);
        authButtonContent = AuthButtonContent.verifyLabel;
        secondMenuItem = new W.a_2(643119511, authButtonContent, false);
        authButtonContent = AuthButtonContent.logoutLabel;
        thirdMenuItem = new W.a_2(248963072, authButtonContent, false);
        authButtonContent = AuthButtonContent.loginLabel;
        fourthMenuItem = new W.a_2(-1000484721, authButtonContent, false);
        authButtonContent = AuthButtonContent.forgotPasswordLabel;
        fifthMenuItem = new W.a_2(566517596, authButtonContent, false);
        authButtonContent = AuthButtonContent.registerLabel;
        sixthMenuItem = new W.a_2(-1080310573, authButtonContent, false);
        authButtonContent = AuthButtonContent.termsLabel;
        seventhMenuItem = new W.a_2(-372532384, authButtonContent, false);
        authButtonContent = AuthButtonContent.privacyLabel;
        eighthMenuItem = new W.a_2(-1941269225, authButtonContent, false);
        authButtonContent = AuthButtonContent.defaultLabel;
        ninthMenuItem = new W.a_2(-2053794696, authButtonContent, false);
        authButtonContent = AuthButtonContent.existingAccountLabel;
        tenthMenuItem = new W.a_2(596878341, authButtonContent, false);
        authButtonContent = AuthButtonContent.continueLabel;
        eleventhMenuItem = new W.a_2(-845258856, authButtonContent, false);
        authButtonContent = AuthButtonContent.backToLoginLabel;
        twelfthMenuItem = new W.a_2(1828994469, authButtonContent, false);
        authButtonContent = AuthButtonContent.allowMicrophoneLabel;
        // The thirteenth and fourteenth entries hold the microphone and cancel-request labels. The
        // twelve before them hold account and login labels.
        thirteenthMenuItem = new W.a_2(755781399, authButtonContent, false);
        authButtonContent = AuthButtonContent.cancelRequestLabel;
        // This is the last assignment. Adding an entry means declaring a new static final field
        // and assigning it here, or class initialization fails to compile.
        fourteenthMenuItem = new W.a_2(599431527, authButtonContent, false);
    }
}
