/*
 * Builds, parses and classifies message bodies without a backend: attachment captions and hints,
 * URL kinds, shared-post links and geolocation text.
 */
package ru.belvoro.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The message-body rules that sending and showing attachments, places and shared posts rest on. */
@RunWith(RobolectricTestRunner::class)
class MessengerParityTest {
    /**
     * The URL's path lies under messenger-files and has no extension.
     */
    private val fileUrl = "https://app-server.example/api/v1/media/messenger-files/0f8fad5b-d9cb-469f-a165-70867728950e"

    @Test
    fun attachmentBodyRoundTripsCaptionKindNameAndSize() {
        // 1,572,864 bytes are 1.5 × 1,048,576, which formats as "1,5 МБ" with a comma as the
        // decimal separator.
        val url = withAttachmentHints(fileUrl, "file", "отчёт 1.pdf", 1_572_864)
        // The caption's surrounding spaces and blank lines are dropped when the body is parsed
        // back.
        val parsed = parseAttachmentBody(buildAttachmentBody("  смотри\n\n", url))
        assertEquals("смотри", parsed.caption)
        assertEquals(url, parsed.mediaUrl)
        assertEquals(AttachmentMediaKind.File, parsed.mediaKind)
        assertEquals("отчёт 1.pdf", parsed.fileName)
        assertEquals("1,5 МБ", formatFileSize(parsed.fileSize))
        // The URL's messenger-files path marks it as a private messenger file.
        assertEquals(true, parsed.isPrivateMessengerFile)
        // hints already there are not added twice
        assertEquals(url, withAttachmentHints(url, "video", "x", 1))
    }

    @Test
    fun urlsAreClassifiedByPathNotQuery() {
        // The extension is read from the path, not the query. ".JPG" counts as a photo in any
        // letter case, and the ".pdf" in the query is ignored.
        assertEquals(AttachmentMediaKind.Photo, classifyAttachmentUrl("https://h.example/a/b.JPG?x=1.pdf").first)
        assertEquals(AttachmentMediaKind.Video, classifyAttachmentUrl("/uploads/video/clip").first)
        // A messenger-files URL with no extension is a photo. The negative size hint leaves the
        // third value, the size, null.
        assertEquals(AttachmentMediaKind.Photo, classifyAttachmentUrl("$fileUrl?size=-5").first)
        assertNull(classifyAttachmentUrl("$fileUrl?size=-5").third)
        // a shared post link is text with a link, never media
        val post = "https://service.example/social/posts/0f8fad5b-d9cb-469f-a165-70867728950e"
        // The post link on the last line stays part of the text, so the parsed body has no media
        // URL.
        assertNull(parseAttachmentBody("глянь\n$post").mediaUrl)
        // The upper-cased link still yields the id in lower case.
        assertEquals("0f8fad5b-d9cb-469f-a165-70867728950e", parseSocialPostIdFromText(post.uppercase().replace("HTTPS", "https")))
    }

    @Test
    fun geoBodyIsParsedOnlyInRange() {
        // Only the two plain numbers after the label are read, as latitude and longitude.
        assertEquals(GeoLocation(55.75, 37.62), parseGeoLocationBody("Геопозиция: 55.75, 37.62"))
        // A latitude of 91 is out of range, so no location is returned.
        assertNull(parseGeoLocationBody("Геопозиция: 91, 0"))
        // A leading plus sign is not accepted either.
        assertNull(parseGeoLocationBody("Геопозиция: +55, 37"))
    }
}
