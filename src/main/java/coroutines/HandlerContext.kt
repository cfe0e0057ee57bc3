/*
 * The Android main dispatcher's context (kotlinx-coroutines-android's internal HandlerContext), as
 * far as the carried timeout lambda reads it: its handler.
 */
package coroutines

import android.os.Handler

class HandlerContext(@JvmField val handler: Handler)
