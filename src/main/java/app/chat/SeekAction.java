/*
 * Handler that takes two Integer values, writes the width into widthState and the height into
 * heightState, and then passes both to MediaUiHelpers.updateTextureSize along with the holder,
 * onAspectRatio and textureView.
 */
package app.chat;

import app.media.ui.MediaUiHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

public final class SeekAction implements Function2<Integer, Integer, Unit> {
    public final AudioPlayerState player;
    public final Function1 onAspectRatio;
    public final MutableIntState widthState;
    public final MutableIntState heightState;
    public final MutableState textureView;

    public SeekAction(AudioPlayerState player, Function1 onAspectRatio, MutableIntState widthState, MutableIntState heightState, MutableState textureView) {
        this.player = player;
        this.onAspectRatio = onAspectRatio;
        this.widthState = widthState;
        this.heightState = heightState;
        this.textureView = textureView;
    }

    @Override
    public final Unit invoke(Integer newWidth, Integer newHeight) {
        int width = newWidth;
        int height = newHeight;
        widthState.setIntValue(width);
        heightState.setIntValue(height);
        MediaUiHelpers.updateTextureSize(player, onAspectRatio, textureView, width, height);
        return Unit.INSTANCE;
    }
}
