/*
 * Coroutine block that decides whether to ask for the next page of a list. It compares the current
 * scroll position with the list size and, when a PageError is present, checks its paging state as
 * well, then calls onNearEnd once if the check passes.
 */
package app.chat;

import java.util.List;

/**
 * Файл: app/chat/PageLoadEffect.java
 */
public final class PageLoadEffect extends F3.i_2 implements M3.e_2 {
	/**
	 * May be null, in which case only the position test applies.
	 */
	public final PageError repository;
	public final int scrollPosition;
	public final List items;
	public final M3.a_2 onNearEnd;
	public PageLoadEffect(PageError pageError, int position, List itemList, M3.a_2 function0, D3.d_2 continuation) {
		repository = pageError;
		scrollPosition = position;
		items = itemList;
		onNearEnd = function0;
		super(2, continuation);
	}
	@Override
	public final D3.d_2 create(Object object, D3.d_2 continuation) {
		return new PageLoadEffect(repository, scrollPosition, items, onNearEnd, continuation);
	}
	@Override
	public final Object invoke(Object object, Object object2) {
		PageLoadEffect effect = (PageLoadEffect) create((Y3.w_2) object, (D3.d_2) object2);
		unsigned.I_2 unit = unsigned.I_2.a;
		effect.invokeSuspend(unit);
		return unit;
	}
	@Override
	public final Object invokeSuspend(Object object) {
		E3.a_2 suspended = E3.a_2.COROUTINE_SUSPENDED;
		z3.r_2.b(object);
		List itemList = items;
		int position = scrollPosition;
		PageError pageError = repository;
		// Подгружаем следующую страницу, когда до конца списка осталось три элемента
		int threshold = itemList.size() - 3;
		// With a PageError, a load is requested only when a next key exists, no load is running
		// and the end has not been reached.
		if (
			pageError != null ?
			(position >= threshold
				&& pageError.nextKey != null
				&& !pageError.loading
				&& !pageError.endReached) :
			(position >= threshold)
		) {
			onNearEnd.invoke();
		}
		return unsigned.I_2.a;
	}
}
