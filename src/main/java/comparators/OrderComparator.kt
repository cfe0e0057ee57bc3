/*
 * Compares comparables in natural or reversed order, with one shared instance for each direction.
 * Order code 0 means natural order, and any other code swaps the two operands.
 */
package comparators

class OrderComparator : Comparator<Comparable<Any>> {
    private val order: Int

    constructor(order: Int) {
        this.order = order
    }

    /**
     * For example, comparing 1 with 2 gives a negative result under NATURAL_ORDER and a positive
     * one under REVERSE_ORDER.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return when (this.order) {
            NATURAL -> a.compareTo(b)
            else -> b.compareTo(a)
        }
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return if (order == NATURAL) REVERSE_ORDER else NATURAL_ORDER
    }

    companion object {
        private const val NATURAL = 0
        private const val REVERSE = 1

        @JvmField
        val NATURAL_ORDER: OrderComparator = OrderComparator(NATURAL)


        @JvmField
        val REVERSE_ORDER: OrderComparator = OrderComparator(REVERSE)
    }
}
