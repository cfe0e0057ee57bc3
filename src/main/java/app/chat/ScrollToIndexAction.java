/*
 * Starts a RetryTickAlt on loader only when three things hold: enabled is true, the stored index
 * equals the value currently in handle.t, and that index is below A3.o_2.Q of the list.
 */
package app.chat;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

/**
 * Файл: app/chat/ScrollToIndexAction.java
 */
public final class ScrollToIndexAction implements Function0 {
	public final boolean enabled;
	public final int index;
	public final z.d_2 handle;
	public final List list;
	public final CoroutineScope loader;
	public ScrollToIndexAction(boolean flag, int index, z.d_2 handle, List list, CoroutineScope loader) {
		this.enabled = flag;
		this.index = index;
		this.handle = handle;
		this.list = list;
		this.loader = loader;
	}
	
	@Override
	public final Object invoke() {
		// handle.t is read at call time, so an action created for an index that is no longer
		// current does nothing.
		if (
			this.enabled
			&& this.index
				==
				((Number) this.handle.t.getValue()).intValue()
				&&
				this.index < A3.o_2.Q(this.list)
		) {
			Y3.z_2.B(this.loader, null, null, new RetryTickAlt(this.handle, this.index, null), 3);
		}
		return Unit.INSTANCE;
	}
}
