/*
 * Two-argument function object that captures every argument of MediaViewer plus the caller's
 * changed flags. Invoking it with a composer and an Integer re-runs MediaViewer with the captured
 * values, so the list can be drawn again without its original caller. The return value is always
 * Unit.INSTANCE, whatever MediaViewer did.
 */
package app.chat;

import java.util.List;

import viewer.MediaViewerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Файл: app/chat/ScreenContentFunction.java
 */
public final class ScreenContentFunction implements Function2 {
    /**
     * Selects the invoke branch; both branches make the same PagedList call, so any value gives
     * the same result.
     */
    public final int switchId;

    public final List items;
    public final int start;
    public final ChatViewModel viewModel;
    public final Function0 onClose;
    public final Function0 onLoadMore;
    public final MediaPagination paging;
    public final Function1 postKey;
    public final Function1 openPost;
    public final boolean autoPlay;
    /**
     * Flags passed by the original caller. invoke sets bit 0 on them and passes them through
     * updateChangedFlags before forwarding, so for example 6 becomes Y(7).
     */
    public final int changedFlags;

    public ScreenContentFunction(List items, int start, ChatViewModel viewModel, Function0 onClose, Function0 onLoadMore, MediaPagination paging, Function1 postKey, Function1 openPost, boolean autoPlay, int changedFlags, int switchId) {
        this.switchId = switchId;
        this.items = items;
        this.start = start;
        this.viewModel = viewModel;
        this.onClose = onClose;
        this.onLoadMore = onLoadMore;
        this.paging = paging;
        this.postKey = postKey;
        this.openPost = openPost;
        this.autoPlay = autoPlay;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object input, Object param) {
        switch (switchId) {
            case 0: {
                // input must be the composer and param an Integer. The Integer's value is never
                // read, only cast, so a wrong type fails with ClassCastException and a null one
                // with NullPointerException before PagedList runs.
                Composer composer = (Composer) input;
                ((Integer) param).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                MediaViewerKt.MediaViewer(items, start, viewModel, onClose, onLoadMore, paging, postKey, openPost, autoPlay, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) input;
                ((Integer) param).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                MediaViewerKt.MediaViewer(items, start, viewModel, onClose, onLoadMore, paging, postKey, openPost, autoPlay, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
