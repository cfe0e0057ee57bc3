/*
 * The outlined string building of a data class's toString: the first five pieces of the text.
 */
package outlined

object ToStringStart {
    @JvmStatic
    fun start(a: String, b: String, c: String, d: String, e: String): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)
}
