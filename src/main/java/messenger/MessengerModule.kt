/*
 * The application context the messenger code was started with.
 */
package messenger

import android.content.Context

object MessengerModule {
    var context: Context? = null
}
