/*
 * Builds fourteen static ComposableLambda values once, when the class is initialized. Each value pairs an int
 * constant with one AuthButtonContent label and false, and each field is named for its label.
 */
package app.chat;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AuthButtonLabels {
    public static final ComposableLambda privacyLabel;
    public static final ComposableLambda continueLabel;
    public static final ComposableLambda forgotPasswordLabel;
    public static final ComposableLambda resendEmailLabel;
    public static final ComposableLambda cancelRequestLabel;
    public static final ComposableLambda loginLabel;
    public static final ComposableLambda defaultLabel;
    public static final ComposableLambda verifyLabel;
    public static final ComposableLambda termsLabel;
    public static final ComposableLambda registerLabel;
    public static final ComposableLambda existingAccountLabel;
    public static final ComposableLambda logoutLabel;
    public static final ComposableLambda allowMicrophoneLabel;
    public static final ComposableLambda backToLoginLabel;

    static {
        // A single local variable is reassigned before each construction, and each field takes the
        // label set on the line above it.
        AuthButtonContent authButtonContent = AuthButtonContent.resendEmailLabel;
        resendEmailLabel = ComposableLambdaKt.composableLambdaInstance(735884403, false, authButtonContent);
        authButtonContent = AuthButtonContent.verifyLabel;
        verifyLabel = ComposableLambdaKt.composableLambdaInstance(643119511, false, authButtonContent);
        authButtonContent = AuthButtonContent.logoutLabel;
        logoutLabel = ComposableLambdaKt.composableLambdaInstance(248963072, false, authButtonContent);
        authButtonContent = AuthButtonContent.loginLabel;
        loginLabel = ComposableLambdaKt.composableLambdaInstance(-1000484721, false, authButtonContent);
        authButtonContent = AuthButtonContent.forgotPasswordLabel;
        forgotPasswordLabel = ComposableLambdaKt.composableLambdaInstance(566517596, false, authButtonContent);
        authButtonContent = AuthButtonContent.registerLabel;
        registerLabel = ComposableLambdaKt.composableLambdaInstance(-1080310573, false, authButtonContent);
        authButtonContent = AuthButtonContent.termsLabel;
        termsLabel = ComposableLambdaKt.composableLambdaInstance(-372532384, false, authButtonContent);
        authButtonContent = AuthButtonContent.privacyLabel;
        privacyLabel = ComposableLambdaKt.composableLambdaInstance(-1941269225, false, authButtonContent);
        authButtonContent = AuthButtonContent.defaultLabel;
        defaultLabel = ComposableLambdaKt.composableLambdaInstance(-2053794696, false, authButtonContent);
        authButtonContent = AuthButtonContent.existingAccountLabel;
        existingAccountLabel = ComposableLambdaKt.composableLambdaInstance(596878341, false, authButtonContent);
        authButtonContent = AuthButtonContent.continueLabel;
        continueLabel = ComposableLambdaKt.composableLambdaInstance(-845258856, false, authButtonContent);
        authButtonContent = AuthButtonContent.backToLoginLabel;
        backToLoginLabel = ComposableLambdaKt.composableLambdaInstance(1828994469, false, authButtonContent);
        authButtonContent = AuthButtonContent.allowMicrophoneLabel;
        // The thirteenth and fourteenth entries hold the microphone and cancel-request labels. The
        // twelve before them hold account and login labels.
        allowMicrophoneLabel = ComposableLambdaKt.composableLambdaInstance(755781399, false, authButtonContent);
        authButtonContent = AuthButtonContent.cancelRequestLabel;
        // This is the last assignment. Adding an entry means declaring a new static final field
        // and assigning it here, or class initialization fails to compile.
        cancelRequestLabel = ComposableLambdaKt.composableLambdaInstance(599431527, false, authButtonContent);
    }
}
