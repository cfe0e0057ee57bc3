/*
 * Builds fourteen static W.a_2 values once, when the class is initialized. Each value pairs an int
 * constant with one AuthButtonContent label and false. The fields are declared in alphabetical
 * order but assigned in first-to-fourteenth order, so the declaration list says nothing about
 * which label a field holds.
 */
package app.chat;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AuthButtonLabels {
    public static final ComposableLambda eighthMenuItem;
    public static final ComposableLambda eleventhMenuItem;
    public static final ComposableLambda fifthMenuItem;
    public static final ComposableLambda firstMenuItem;
    public static final ComposableLambda fourteenthMenuItem;
    public static final ComposableLambda fourthMenuItem;
    public static final ComposableLambda ninthMenuItem;
    public static final ComposableLambda secondMenuItem;
    public static final ComposableLambda seventhMenuItem;
    public static final ComposableLambda sixthMenuItem;
    public static final ComposableLambda tenthMenuItem;
    public static final ComposableLambda thirdMenuItem;
    public static final ComposableLambda thirteenthMenuItem;
    public static final ComposableLambda twelfthMenuItem;

    static {
        // A single local variable is reassigned before each construction, and each field takes the
        // label set on the line above it.
        AuthButtonContent authButtonContent = AuthButtonContent.resendEmailLabel;
        firstMenuItem = ComposableLambdaKt.composableLambdaInstance(735884403, false, authButtonContent);
        authButtonContent = AuthButtonContent.verifyLabel;
        secondMenuItem = ComposableLambdaKt.composableLambdaInstance(643119511, false, authButtonContent);
        authButtonContent = AuthButtonContent.logoutLabel;
        thirdMenuItem = ComposableLambdaKt.composableLambdaInstance(248963072, false, authButtonContent);
        authButtonContent = AuthButtonContent.loginLabel;
        fourthMenuItem = ComposableLambdaKt.composableLambdaInstance(-1000484721, false, authButtonContent);
        authButtonContent = AuthButtonContent.forgotPasswordLabel;
        fifthMenuItem = ComposableLambdaKt.composableLambdaInstance(566517596, false, authButtonContent);
        authButtonContent = AuthButtonContent.registerLabel;
        sixthMenuItem = ComposableLambdaKt.composableLambdaInstance(-1080310573, false, authButtonContent);
        authButtonContent = AuthButtonContent.termsLabel;
        seventhMenuItem = ComposableLambdaKt.composableLambdaInstance(-372532384, false, authButtonContent);
        authButtonContent = AuthButtonContent.privacyLabel;
        eighthMenuItem = ComposableLambdaKt.composableLambdaInstance(-1941269225, false, authButtonContent);
        authButtonContent = AuthButtonContent.defaultLabel;
        ninthMenuItem = ComposableLambdaKt.composableLambdaInstance(-2053794696, false, authButtonContent);
        authButtonContent = AuthButtonContent.existingAccountLabel;
        tenthMenuItem = ComposableLambdaKt.composableLambdaInstance(596878341, false, authButtonContent);
        authButtonContent = AuthButtonContent.continueLabel;
        eleventhMenuItem = ComposableLambdaKt.composableLambdaInstance(-845258856, false, authButtonContent);
        authButtonContent = AuthButtonContent.backToLoginLabel;
        twelfthMenuItem = ComposableLambdaKt.composableLambdaInstance(1828994469, false, authButtonContent);
        authButtonContent = AuthButtonContent.allowMicrophoneLabel;
        // The thirteenth and fourteenth entries hold the microphone and cancel-request labels. The
        // twelve before them hold account and login labels.
        thirteenthMenuItem = ComposableLambdaKt.composableLambdaInstance(755781399, false, authButtonContent);
        authButtonContent = AuthButtonContent.cancelRequestLabel;
        // This is the last assignment. Adding an entry means declaring a new static final field
        // and assigning it here, or class initialization fails to compile.
        fourteenthMenuItem = ComposableLambdaKt.composableLambdaInstance(599431527, false, authButtonContent);
    }
}
