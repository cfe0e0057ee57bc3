/*
 * Coroutine block that decides whether to ask for the next page of a list. It compares the current
 * scroll position with the list size and, when a PageError is present, checks its paging state as
 * well, then calls onNearEnd once if the check passes.
 */
package app.chat;

import java.util.List;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PageLoadEffect extends SuspendLambda implements Function2<Object, Object, Object> {
	/**
	 * May be null, in which case only the position test applies.
	 */
	public final MediaPagination pagination;
	public final int scrollPosition;
	public final List items;
	public final Function0 onNearEnd;
	public PageLoadEffect(MediaPagination pageError, int position, List itemList, Function0 function0, Continuation continuation) {
		super(2, continuation);
		pagination = pageError;
		scrollPosition = position;
		items = itemList;
		onNearEnd = function0;
	}
	@Override
	public final Continuation create(Object object, Continuation continuation) {
		return new PageLoadEffect(pagination, scrollPosition, items, onNearEnd, continuation);
	}
	@Override
	public final Object invoke(Object object, Object object2) {
		PageLoadEffect effect = (PageLoadEffect) create((CoroutineScope) object, (Continuation) object2);
		Unit unit = Unit.INSTANCE;
		effect.invokeSuspend(unit);
		return unit;
	}
	@Override
	public final Object invokeSuspend(Object object) {
		ResultKt.throwOnFailure(object);
		List itemList = items;
		int position = scrollPosition;
		MediaPagination pageError = pagination;
		// Подгружаем следующую страницу, когда до конца списка осталось три элемента
		int threshold = itemList.size() - 3;
		// With a PageError, a load is requested only when a next key exists, no load is running
		// and the end has not been reached.
		if (
			pageError != null ?
			(position >= threshold
				&& pageError.getCursor() != null
				&& !pageError.getLoading()
				&& !pageError.getError()) :
			(position >= threshold)
		) {
			onNearEnd.invoke();
		}
		return Unit.INSTANCE;
	}
}
