/*
 * Wraps an Int whose 32 bits are read as an unsigned value for ordering and printing.
 */
package unsigned

class UnsignedInt(val value: Int) : Comparable<UnsignedInt> {
    companion object {
        @JvmStatic
        fun toUnsignedString(i: Int): String {
            // Masking the widened Long keeps the low 32 bits, turning -1 into 4294967295.
            return (i.toLong() and 0xffffffffL).toString()
        }
    }

    override fun compareTo(other: UnsignedInt): Int {
        // Flipping the sign bit maps unsigned order onto signed order, so -1 becomes Int.MAX_VALUE
        // and sorts above 1.
        val a = value xor Int.MIN_VALUE
        val b = other.value xor Int.MIN_VALUE
        return a.compareTo(b)
    }

    override fun equals(other: Any?): Boolean =
        other is UnsignedInt && value == other.value

    override fun hashCode(): Int {
        return value
    }

    override fun toString(): String {
        return toUnsignedString(value)
    }
}
