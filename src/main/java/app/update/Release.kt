/*
 * Holds a validated update manifest's version, notes, APK link, size and hash.
 */
package app.update

data class Release(val code: Long, val version: String, val notes: String,
                            val apkUrl: String, val size: Long, val hash: String)
