/*
 * The application's singleton component, as an entry point, for code that Hilt does not inject.
 */
package inject

import android.content.Context
import app.call2.ApplicationEntryPoint
import dagger.hilt.android.EntryPointAccessors

object AppEntryPoints {
    @JvmStatic
    fun getAppEntryPoint(context: Context): ApplicationEntryPoint =
        EntryPointAccessors.fromApplication(context, ApplicationEntryPoint::class.java)
}
