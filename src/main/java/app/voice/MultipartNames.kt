package app.voice

/** Appends key in double quotes, with line breaks and quotes percent-encoded as in multipart headers. */
fun appendQuotedString(builder: StringBuilder, key: String) {
    builder.append('"')
    for (ch in key) {
        when (ch) {
            '\n' -> builder.append("%0A")
            '\r' -> builder.append("%0D")
            '"' -> builder.append("%22")
            else -> builder.append(ch)
        }
    }
    builder.append('"')
}
