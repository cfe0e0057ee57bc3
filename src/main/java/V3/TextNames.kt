/*
 * String helpers under the shortened names the lowered frames use.
 */
package V3

object m_2 {
    @JvmStatic fun p0(text: CharSequence) = text.isBlank()
    @JvmStatic fun L0(count: Int, text: String) = text.take(count)
    @JvmStatic fun G0(delimiter: Char, text: String, missing: String) = text.substringAfter(delimiter, missing)
    @JvmStatic fun M0(text: CharSequence) = text.trim()
}
