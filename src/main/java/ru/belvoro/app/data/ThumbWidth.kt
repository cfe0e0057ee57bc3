/*
 * Widths, in pixels, that the thumbnail endpoint is asked for.
 */
package ru.belvoro.app.data

enum class ThumbWidth(val px: Int) { Card(480), Large(1280) }
