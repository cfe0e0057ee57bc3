/*
 * File helpers under the shortened names the lowered frames use.
 */
package K3

import java.io.File

object k_2 {
    @JvmStatic fun G0(file: File) = file.readBytes()
    @JvmStatic fun H0(file: File) = file.readText()
}
