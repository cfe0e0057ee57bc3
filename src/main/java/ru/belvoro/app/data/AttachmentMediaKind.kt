/*
 * What a messenger attachment URL points at, as classifyAttachmentUrl reads it.
 */
package ru.belvoro.app.data

enum class AttachmentMediaKind { Link, Photo, Video, File }
