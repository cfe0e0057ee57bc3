package textfield

/** Какие маркеры выделения показаны. */
enum class HandleState {
    None,
    Selection
}
