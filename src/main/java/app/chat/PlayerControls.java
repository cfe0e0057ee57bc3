/*
 * Composable content that renders the video player with a fixed set of options and passes three
 * callbacks that write to $playWhenReady and $isVisible. The callbacks are cached in the composer,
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
    public final AudioPlayerState $playerHolder;
    public final ChatViewModel $scope_0;
    public final String $sourceUrl_0;
    public final boolean $playPause;
    public final int $durationMs;
    public final String $progressMs;
    public final boolean $played;
    public final boolean $showProgress;
    public final Function0 $muted;
    public final Function0 $loading;
    public final MutableState $playWhenReady;
    public final MutableFloatState $isVisible;

    public PlayerControls(AudioPlayerState $playerHolder, ChatViewModel $scope_0, String $sourceUrl, boolean $playPause, int $durationMs, String $progressMs, boolean $played, boolean $showProgress, Function0 $muted, Function0 $loading, MutableState $playWhenReady, MutableFloatState $isVisible) {
        this.$playerHolder = $playerHolder;
        this.$scope_0 = $scope_0;
        this.$sourceUrl_0 = $sourceUrl;
        this.$playPause = $playPause;
        this.$durationMs = $durationMs;
        this.$progressMs = $progressMs;
        this.$played = $played;
        this.$showProgress = $showProgress;
        this.$muted = $muted;
        this.$loading = $loading;
        this.$playWhenReady = $playWhenReady;
        this.$isVisible = $isVisible;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        Composer composerImpl;
        // The body is skipped, and O() is called instead, only when the low two bits of the change
        // flags equal 2 and A() returns true. Any other combination renders.
        if ((((Number) p2).intValue() & 3) != 2 || !(composerImpl = (Composer) composer).getSkipping()) {
            Composer group = (Composer) composer;
            // Callbacks are remembered and only recreated when their state changes.
            group.startReplaceGroup(498822951);
            MutableState state = $playWhenReady;
            boolean changed = group.changed(state);
            Object remembered = group.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // Each of the three blocks follows one pattern: open a group with T, read the cached
            // value with J, rebuild it when f reports a different state or the value equals the
            // Composer.Empty marker, store it with d0, and close with p(false).
            if (changed || remembered == empty) {
                remembered = new StateSetter(13, state);
                group.updateRememberedValue(remembered);
            }

            Function0 stateAction = (Function0) remembered;
            group.endReplaceGroup();
            group.startReplaceGroup(498824551);
            changed = group.changed(state);
            remembered = group.rememberedValue();
            if (changed || remembered == empty) {
                // Uses the same state as the first block but a different StateSetter mode, giving
                // a second action over $playWhenReady.
                remembered = new StateSetter(14, state);
                group.updateRememberedValue(remembered);
            }

            Function0 otherStateAction = (Function0) remembered;
            group.endReplaceGroup();
            group.startReplaceGroup(498826341);
            MutableFloatState floatState = $isVisible;
            changed = group.changed(floatState);
            remembered = group.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new FloatSetter(floatState, 1);
                group.updateRememberedValue(remembered);
            }

            Function1 floatAction = (Function1) remembered;
            group.endReplaceGroup();
            Modifier fill = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
            // Matched against PlayerContent's parameter names, the muted and looping slots get
            // false, the fullscreen, onPlay and onPause slots get null, and controlsVisible is
            // forced true. The remembered callbacks fill the onError, onReady and onDispose slots,
            // and fill takes the colors slot.
            MediaUiHelpers.renderVideoPlayer($playerHolder, $scope_0, $sourceUrl_0, $playPause, $durationMs, $progressMs, false, null, false, null, null, true, $played, $showProgress, $muted, $loading, stateAction, otherStateAction, floatAction, fill, null, group, 1572864, 805306416, 0, 1050496);
        } else {
            composerImpl.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
