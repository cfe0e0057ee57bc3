package snapshot

/** Общие наблюдатели применения снимков и блокировка, под которой меняется их список. */
object SnapshotGlobals {
    @JvmField
    val lock = Any()

    @JvmField
    var applyObservers: List<Any?> = emptyList()
}
