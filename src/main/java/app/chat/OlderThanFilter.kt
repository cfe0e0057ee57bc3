/*
 * Keeps map entries whose numeric value is at most cutoff, inclusive.
 */
package app.chat

class OlderThanFilter(val cutoff: Long) : (Map.Entry<*, *>) -> Boolean {
    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        return (entry.value as Number).toLong() <= cutoff
    }
}
