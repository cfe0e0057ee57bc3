/*
 * One function class standing in for six different composable calls. kind picks the target, and
 * first and second hold its two inputs, which are cast back to the target's parameter types on
 * invoke. Every branch takes a composer and an Integer, derives the flags the same way and returns
 * Unit.INSTANCE.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import app.ui.VideoPageKt;
import app.voice.VoiceHelpers;

import ru.belvoro.app.data.VoicePayload;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

/**
 * Универсальная обёртка над лямбдой Compose для передачи в компоновщики.
 */
public final class ComposableLambdaWrapper implements Function2 {
    /**
     * Maps 0 to LoadMorePage, 1 to FullscreenDialog, 2 to AuthScreen, 3 to VideoRequestPrompt, 4 to
     * AppTheme, and any other value to VoiceMessagePlayer. The types stored in first and second
     * must match the chosen kind, or invoke throws ClassCastException.
     */
    public final int kind;

    public final Object first;
    public final Object second;
    public final int flags;

    public ComposableLambdaWrapper(int flags, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Shortcut for kind 1. The content goes into first and the action into second, the reverse of
     * the argument order, because case 1 reads them that way.
     */
    public ComposableLambdaWrapper(Function0 action, ComposableLambda content, int flags) {
        this.kind = 1;
        this.second = action;
        this.first = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        Composer composer;
        Integer i;
        int updatedFlags;
        switch (this.kind) {
            case 0:

                composer = (Composer) input;
                i = (Integer) param;
                i.intValue();
                // Sets bit 0 of flags and passes the result through updateChangedFlags; every branch does the
                // same.
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                VideoPageKt.LoadMorePage((MediaPagination) this.first, (Function0) this.second, composer, updatedFlags);
                return Unit.INSTANCE;

            case 1:

                composer = (Composer) input;
                i = (Integer) param;
                i.getClass();
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                // second is passed before first here, matching how the three-argument constructor
                // stored them.
                MediaUiHelpers.FullscreenDialog((Function0) this.second, (Function2) this.first, composer, updatedFlags);
                return Unit.INSTANCE;

            case 2:

                composer = (Composer) input;
                i = (Integer) param;
                i.intValue();
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                CallScreenKt.AuthScreen((UiState) this.first, (ChatViewModel) this.second, composer, updatedFlags);
                return Unit.INSTANCE;

            case 3:

                composer = (Composer) input;
                i = (Integer) param;
                i.intValue();
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                CallScreenKt.VideoRequestPrompt((ChatViewModel) this.first, (Function0) this.second, composer, updatedFlags);
                return Unit.INSTANCE;

            case 4:

                composer = (Composer) input;
                i = (Integer) param;
                i.getClass();
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                AppThemeKt.AppTheme((Theme) this.first, (Function2) this.second, composer, updatedFlags);
                return Unit.INSTANCE;

            // Any kind outside 0 to 4, negatives included, ends here and requires a VoicePayload
            // in first and an AuthRepository in second.
            default:

                composer = (Composer) input;
                i = (Integer) param;
                i.intValue();
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                VoiceHelpers.VoiceMessagePlayer((VoicePayload) this.first, (ChatViewModel) this.second, composer, updatedFlags);
                return Unit.INSTANCE;
        }
    }
}
