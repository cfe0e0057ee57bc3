/*
 * Loads one page of listing-linked conversations into the chat view model state. Depending on the
 * flags, it replaces the list, keeps it during a refresh, or prepends the new page when appending.
 * State is read and written only through state.update. A response is dropped if the session
 * changed while the request was running.
 */
package app.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import ru.belvoro.app.data.LocalContent

/** Загрузка страницы диалогов. [forceRefresh] — обновление без полноэкранного лоадера.
 *  [append] — объединить полученную страницу с уже загруженным списком (новые элементы — в начале). */
internal suspend fun ChatViewModel.loadListing(forceRefresh: Boolean, cursor: String?, session: LocalContent.Session?, append: Boolean = false) {
    // При обновлении полноэкранный лоадер не показываем.
    if (!forceRefresh) state.update { it.copy(listingLoading = true, listingError = null) }
    try {
        val page = messengerRepository.listingConversations(cursor)
        // Авторизация сменилась, пока шёл запрос — ответ принадлежит прошлой сессии, игнорируем.
        if (localContent.session() != session) return
        val fetched = page.items.filter { it.listing != null }   // только связанные с объявлением
        state.update {
            // Размер списка берём из текущего состояния, а не из снимка до запроса.
            val currentSize = it.listingChats.size
            // обновление удерживает ранее загруженное, если список длиннее 30 позиций
            val keepCurrent = append || (forceRefresh && currentSize > 30)
            // For example, a refresh with 31 loaded chats keeps all 31, adds the fetched page
            // after them and keeps the old next cursor. With 10 loaded chats, the list becomes
            // just the fetched page.
            val merged = if (append) fetched + it.listingChats
                         else (if (keepCurrent) it.listingChats else emptyList()) + fetched
            // Deduplication keeps the first occurrence of each id. When appending, the fetched
            // copy wins; otherwise the existing entry does.
            val seen = HashSet<String>()
            it.copy(
                listingLoading = false,
                listingChats = merged.filter { conv -> seen.add(conv.id) },
                // курсор следующей страницы; при обновлении длинного списка сохраняем прежний,
                // повтор текущего курсора считаем концом списка
                listingNext = if (forceRefresh && currentSize > 30) it.listingNext
                                    else page.nextCursor?.takeIf { nc -> nc != cursor },
                listingError = null,
            )
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not shown as a listing error.
        throw e
    } catch (e: Exception) {
        // Как и при успехе, пропускаем устаревший ответ заброшенной сессии.
        if (localContent.session() != session) return
        state.update { it.copy(listingLoading = false, listingError = errorMessage(e)) }
    }
}
