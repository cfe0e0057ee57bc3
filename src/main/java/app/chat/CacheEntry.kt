/*
 * One file the page stages in chunks before a post is published: the temporary file the chunks are
 * written to, the size the page declared, the file's name and its mime type.
 */
package app.chat

import java.io.File

class CacheEntry(
    val file: File,
    val size: Long,
    val name: String,
    val mime: String,
)
