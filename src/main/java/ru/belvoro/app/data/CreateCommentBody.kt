/*
 * Serializable body holding only the comment text, which is required and has no default.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateCommentBody(
    val text: String
)
