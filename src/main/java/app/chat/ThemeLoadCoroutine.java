/*
 * Loads the saved theme and the sign-in flag, then publishes both into the view model's state
 * flow. A signed-in user then gets initUser. Otherwise a second update rewrites the state. Both
 * updates use compare-and-set loops, so a concurrent writer is never overwritten.
 */
package app.chat;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.io.File;

public final class ThemeLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel owner;

    public ThemeLoadCoroutine(ChatViewModel chatViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = chatViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ThemeLoadCoroutine(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ThemeLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MutableStateFlow mutableStateFlow;
        ResultKt.throwOnFailure(obj);
        Object obj2;
        try {
            // The file theme.txt in the app files directory passes through FilesKt.readText and
            // StringsKt.trim, and the text is parsed with Theme.valueOf. Any throwable, whether a
            // missing file or text that names no Theme constant, is caught and turned into a
            // failure result.
            obj2 = Theme.valueOf(StringsKt.trim(FilesKt.readText(new File(owner.context.getFilesDir(), "theme.txt"), Charsets.UTF_8)).toString());
        } catch (Throwable th) {
            obj2 = ResultKt.createFailure(th);
        }
        Theme theme = Theme.System;
        boolean signedIn;
        // A missing or unreadable theme file falls back to the system theme
        if ((obj2 instanceof Result.Failure)) {
            obj2 = theme;
        }
        // At this point obj2 holds either the parsed Theme or Theme.System, so the cast cannot
        // fail.
        theme = (Theme) obj2;
        // The sign-in flag is read once, before the update. The same value feeds both the
        // published state and the branch below.
        signedIn = owner.tokenStore.signedIn();
        // Retry until the state update is applied atomically
        do {
            mutableStateFlow = owner.state;
            obj2 = mutableStateFlow.getValue();
        } while (!mutableStateFlow.compareAndSet(obj2, ChatStateKt.withSession((UiState) obj2, signedIn, theme)));
        // initUser runs only after the new theme and flag are visible in state.
        if (signedIn) {
            owner.initUser();
        } else {
            // When not signed in, a second loop copies the latest state with false passed where
            // the first update passed signedIn. It rereads the value each time, so it never writes
            // over changes made since the first loop.
            do {
                mutableStateFlow = owner.state;
                obj = mutableStateFlow.getValue();
            } while (!mutableStateFlow.compareAndSet(obj, ChatStateKt.booted((UiState) obj)));
        }
        return Unit.INSTANCE;
    }
}
