/*
 * Presents a ByteArray as a read-only Collection of UByte, converting each looked-up element with
 * toByte and handing iteration to UByteArrayIterator over the same array. The view holds the array
 * itself, so later writes to it show through.
 */
package unsigned

import collections.UByteArrayIterator

public class UByteArrayView internal constructor(internal val storage: ByteArray) : Collection<UByte> {

    override val size: Int get() = storage.size

    /**
     * toByte keeps the bit pattern, so 200u is searched for as the signed byte -56.
     */
    override fun contains(element: UByte): Boolean = storage.contains(element.toByte())

    // Elements that are not UByte (possible through erased generics) are simply not contained.
    override fun containsAll(elements: Collection<UByte>): Boolean =
        (elements as Collection<*>).all { it is UByte && storage.contains(it.toByte()) }

    override fun isEmpty(): Boolean = storage.isEmpty()

    override fun iterator(): Iterator<UByte> = UByteArrayIterator(storage)

    // Compares the backing arrays by reference, while the hash code is content based.
    override fun equals(other: Any?): Boolean = other is UByteArrayView && storage == other.storage

    override fun hashCode(): Int = storage.contentHashCode()

    override fun toString(): String = "UByteArray(storage=" + storage.contentToString() + ")"
}
