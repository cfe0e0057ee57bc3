/*
 * Composable content that renders the video player with a fixed set of options and passes three
 * callbacks that write to $fullscreen and $aspect. The callbacks are cached in the composer,
 * so recomposition reuses the same objects until their state object changes.
 */
package app.chat;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableFloatState;

public final class PlayerControls implements Function2 {
    public final AudioPlayerState $player;
    public final ChatViewModel $viewModel;
    public final String $url;
    public final boolean $isPrivate;
    public final int $startAt;
    public final String $posterUrl;
    public final boolean $hasPrevious;
    public final boolean $hasNext;
    public final Function0 $onPrevious;
    public final Function0 $onNext;
    public final MutableState $fullscreen;
    public final MutableFloatState $aspect;

    public PlayerControls(AudioPlayerState $player, ChatViewModel $viewModel, String url, boolean $isPrivate, int $startAt, String $posterUrl, boolean $hasPrevious, boolean $hasNext, Function0 $onPrevious, Function0 $onNext, MutableState $fullscreen, MutableFloatState $aspect) {
        this.$player = $player;
        this.$viewModel = $viewModel;
        this.$url = url;
        this.$isPrivate = $isPrivate;
        this.$startAt = $startAt;
        this.$posterUrl = $posterUrl;
        this.$hasPrevious = $hasPrevious;
        this.$hasNext = $hasNext;
        this.$onPrevious = $onPrevious;
        this.$onNext = $onNext;
        this.$fullscreen = $fullscreen;
        this.$aspect = $aspect;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // The body is skipped, and skipToGroupEnd() is called instead, only when the low two bits of the change
        // flags equal 2 and getSkipping() returns true. Any other combination renders.
        if ((((Number) p2).intValue() & 3) != 2 || !composer.getSkipping()) {
            // Callbacks are remembered and only recreated when their state changes.
            composer.startReplaceGroup(498822951);
            MutableState state = $fullscreen;
            boolean changed = composer.changed(state);
            Object remembered = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // Each of the three blocks follows one pattern: open a group with startReplaceGroup, read the cached
            // value with rememberedValue, rebuild it when changed reports a different state or the value equals the
            // Composer.Empty marker, store it with updateRememberedValue, and close with p(false).
            if (changed || remembered == empty) {
                remembered = new StateSetter(13, state);
                composer.updateRememberedValue(remembered);
            }

            Function0 onFullscreen = (Function0) remembered;
            composer.endReplaceGroup();
            composer.startReplaceGroup(498824551);
            changed = composer.changed(state);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                // Uses the same state as the first block but a different StateSetter mode, giving
                // a second action over $fullscreen.
                remembered = new StateSetter(14, state);
                composer.updateRememberedValue(remembered);
            }

            Function0 onClose = (Function0) remembered;
            composer.endReplaceGroup();
            composer.startReplaceGroup(498826341);
            MutableFloatState floatState = $aspect;
            changed = composer.changed(floatState);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new FloatSetter(floatState, 1);
                composer.updateRememberedValue(remembered);
            }

            Function1 onAspectRatio = (Function1) remembered;
            composer.endReplaceGroup();
            Modifier fill = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
            // Matched against PlayerContent's parameter names, the showLoading and looping slots
            // get false, the play, onReady and onEnded slots get null, and expanded is forced
            // true. The remembered callbacks fill the onFullscreen, onClose and onAspectRatio
            // slots, and fill takes the modifier slot.
            MediaUiHelpers.renderVideoPlayer($player, $viewModel, $url, $isPrivate, $startAt, $posterUrl, false, null, false, null, null, true, $hasPrevious, $hasNext, $onPrevious, $onNext, onFullscreen, onClose, onAspectRatio, fill, null, composer, 1572864, 805306416, 0, 1050496);
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
