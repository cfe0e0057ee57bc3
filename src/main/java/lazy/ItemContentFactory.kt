package lazy

/** Источник содержимого элементов ленивого списка: тип содержимого по ключу слота. */
interface ItemContentFactory {
    fun contentType(slotId: Any?): Any?
}
