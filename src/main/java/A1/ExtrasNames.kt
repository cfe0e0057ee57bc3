/*
 * Empty view-model creation extras under the shortened name the lowered frames use.
 */
package A1

import androidx.lifecycle.viewmodel.CreationExtras

object a_2 {
    val b: CreationExtras = CreationExtras.Empty
}
