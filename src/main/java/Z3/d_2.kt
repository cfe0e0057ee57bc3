/*
 * The Android main dispatcher's context (kotlinx-coroutines-android's internal HandlerContext), as
 * far as the carried timeout lambda reads it: its handler.
 */
package Z3

import android.os.Handler

class d_2(@JvmField val e: Handler)
