/*
 * Starts a RetryTickAlt on scope only when three things hold: enabled is true, the stored index
 * equals the value currently in pagerState.getCurrentPage(), and that index is below the list's last index.
 */
package app.chat;

import java.util.List;
import app.delay.DelayUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.foundation.pager.PagerState;

/**
 * Файл: app/chat/ScrollToIndexAction.java
 */
public final class ScrollToIndexAction implements Function0 {
	public final boolean enabled;
	public final int index;
	public final PagerState pagerState;
	public final List list;
	public final CoroutineScope scope;
	public ScrollToIndexAction(boolean enabled, int index, PagerState pagerState, List list, CoroutineScope scope) {
		this.enabled = enabled;
		this.index = index;
		this.pagerState = pagerState;
		this.list = list;
		this.scope = scope;
	}
	
	@Override
	public final Object invoke() {
		// pagerState.t is read at call time, so an action created for an index that is no longer
		// current does nothing.
		if (
			this.enabled
			&& this.index
				==
				this.pagerState.getCurrentPage()
				&&
				this.index < CollectionsKt.getLastIndex(this.list)
		) {
			BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DelayUtils.INSTANCE.scrollToPage(this.pagerState, this.index + 1, continuation));
		}
		return Unit.INSTANCE;
	}
}
