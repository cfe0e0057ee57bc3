/*
 * Steps through a ByteArray, handing out each byte as a UByte; past the end it throws
 * NoSuchElementException.
 */
package collections

/** Итератор по байтам массива как по значениям UByte. */
class UByteArrayIterator(private val array: ByteArray) : Iterator<UByte> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): UByte =
        if (index < array.size) array[index++].toUByte() else throw NoSuchElementException(index.toString())
}
