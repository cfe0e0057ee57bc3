/*
 * Helpers the generated and lowered code calls by this name.
 */
package app.media.ui

import checks.Requirements

object MediaUiHelpers {
    /** A builder input that was never set fails the build. */
    @JvmStatic
    fun <T> requireProvided(type: Class<T>, value: T?) = Requirements.requireBuilderValue(type, value)
}
