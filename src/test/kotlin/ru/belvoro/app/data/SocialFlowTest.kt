/*
 * Two users, each signed up on their own Phone, use SocialRepository for posts, likes, comments,
 * uploads, friendship and contact consent. Each action is taken from one user's side and checked
 * from the other's. This shows what the server stored, not what the acting phone remembers
 * locally.
 */
package ru.belvoro.app.data

import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** Posts, likes, comments, uploads and friends through SocialRepository. */
class SocialFlowTest : StandInTest() {
    @Test
    fun postIsFoundInTheFeedLikedAndCommented() = runBlocking {
        val anna = signedUp("anna")
        val boris = signedUp("boris")
        // The post is built as raw JSON with its text and one interest id.
        val post = anna.social.publishInterfacePost(buildJsonObject {
            put("text", JsonPrimitive("Потерялся рыжий кот"))
            put("interests", JsonArray(listOf(JsonPrimitive("pets"))))
        })
        // The word "кот" and the interest "pets" both match, so the post is the only item in
        // boris's feed.
        assertEquals(listOf(post.id), boris.social.feed(null, null, null, null, q = "кот", interests = listOf("pets")).items.map { it.id })
        // A different interest filters the post out.
        assertEquals(emptyList<String>(), boris.social.feed(null, null, null, null, interests = listOf("sport")).items.map { it.id })
        // The reply to the like already carries the new count, 1.
        assertEquals(1, boris.social.setLike(post.id, true).likesCount)
        boris.social.createComment(post.id, "Видел у подъезда")
        assertEquals(listOf("Видел у подъезда"), anna.social.postComments(post.id).items.map { it.text })
        val read = anna.social.getPost(post.id)
        // Reading the post afresh shows one like and one comment.
        assertEquals(1 to 1, read.likesCount to read.commentsCount)
    }

    @Test
    fun imageAndChunkedVideoUploadsAreStored() = runBlocking {
        val anna = signedUp("anna")
        val image = Random.nextBytes(2048)
        // The uploaded image's URL is fetched with anna's session and must give the same 2048
        // bytes.
        assertArrayEquals(image, anna.get(anna.social.uploadImage(image, "cat.png", "image/png")))
        // 4 × 1024 × 1024 + 1000 = 4,195,304 bytes.
        val video = Random.nextBytes(4 * 1024 * 1024 + 1000)
        val progress = mutableListOf<Int>()
        val url = anna.social.uploadVideo(video, "clip.mp4", "video/mp4") { progress += it }
        // Exactly two progress values are reported, 99 and then 100.
        assertEquals(listOf(99, 100), progress)
        assertArrayEquals(video, anna.get(url))
    }

    @Test
    fun friendRequestAndContactConsent() = runBlocking {
        val anna = signedUp("anna")
        val boris = signedUp("boris")
        anna.social.addFriend(boris.id)
        // After anna's request, boris sees the friendship as "incoming".
        assertEquals("incoming", boris.social.user(anna.id).friendship)
        boris.social.addFriend(anna.id)
        // Once both have added each other, anna's friend list shows boris as mutual.
        assertEquals(listOf(boris.id to true), anna.social.friends().map { it.id to it.mutual })
        anna.social.requestConsent(boris.id)
        // Boris sees anna's consent request as incoming and pending.
        assertEquals(listOf("incoming" to "pending"), boris.social.relations().map { it.direction to it.status })
        boris.social.acceptConsent(anna.id)
        // After boris accepts, anna sees her own request as outgoing and accepted.
        assertEquals(listOf(Triple(boris.id, "outgoing", "accepted")), anna.social.relations().map { Triple(it.userId, it.direction, it.status) })
    }
}
