package upload

/** Выгрузчик событий: хранилище, из которого он берёт события. */
class EventUploader(val eventStore: Any)
