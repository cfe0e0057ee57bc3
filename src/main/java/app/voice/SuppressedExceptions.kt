/*
 * What addSuppressedCompat needs to know: the platform's API level, and Throwable.addSuppressed
 * found by reflection for levels that may lack it (null when it is missing).
 */
package app.voice

import android.os.Build
import java.lang.reflect.Method

/** Уровень API платформы. */
object SdkVersion {
    val sdkVersion: Int? = Build.VERSION.SDK_INT
}

/** Throwable.addSuppressed, найденный отражением. */
object ThrowableReflection {
    val addSuppressed: Method? =
        Throwable::class.java.methods.find { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
}
