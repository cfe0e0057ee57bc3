/*
 * The order messages are shown in: by seq, then by creation time.
 */
package app.chat

import ru.belvoro.app.data.MessageView

val MessagePageOrder: Comparator<MessageView> = compareBy({ it.seq }, { it.createdAt })

class ItemComparator(val kind: Int) : Comparator<MessageView> by MessagePageOrder
