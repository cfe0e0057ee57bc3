/*
 * The outlined steps of a data class's hashCode and toString: fold a field into the running hash,
 * and append four more pieces of the text.
 */
package outlined

object HashCombiner {
    @JvmStatic
    fun combine(value: Long, hash: Int, multiplier: Int) = (hash + java.lang.Long.hashCode(value)) * multiplier

    @JvmStatic
    fun append(builder: StringBuilder, a: String, b: String, c: String, d: String) {
        builder.append(a).append(b).append(c).append(d)
    }
}
