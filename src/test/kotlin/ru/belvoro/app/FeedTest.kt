package ru.belvoro.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The feed's jobs on the main screen, run through the page bridge as the page's script calls it. */
class FeedTest : AppTest() {
    /** The id of the post with [text] in the page's feed. */
    private fun postId(text: String): String {
        pageGets(""""body":"$text"""")
        return Regex(""""id":"([0-9a-f-]{36})","title":"[^"]*","body":"$text"""").find(pageScripts().joinToString())!!.groupValues[1]
    }

    @Test fun aPostIsPublishedLikedCommentedEditedAndDeleted() {
        launch()
        mainPage("Ирина", "irina@mail.example")
        // a post needs a category the site knows
        dispatch("publish", """{"text":"Без категории","categories":["Нет такой"]}""")
        pageGets(""""publicationFailure":1""")
        dispatch("publish", """{"text":"Отдам рассаду","categories":["сад и огород"]}""")
        val post = postId("Отдам рассаду")
        dispatch("like", """{"id":"$post","liked":true,"request":4}""")
        pageGets(""""id":"$post","request":4,"liked":true,"likesCount":1""")
        dispatch("postComments", """{"id":"$post","text":"  Заберу завтра ","request":5}""")
        pageGets(""""request":5,"sent":true""")
        dispatch("postComments", """{"id":"$post","request":6}""")
        pageGets(""""request":6,"allowed":true,"total":1""")
        pageGets(""""text":"Заберу завтра"""")
        dispatch("postViewed", """{"id":"$post"}""")
        idleUntil { backend.requests.contains("POST /api/v1/social/posts/$post/view") }
        dispatch("editSave", """{"id":"$post","kind":"post","request":7,"fields":{"text":"Отдам рассаду томатов"}}""")
        pageGets(""""request":7,"id":"$post","kind":"post","phase":"saved"""")
        pageGets(""""body":"Отдам рассаду томатов"""")
        dispatch("deletePost", """{"id":"$post"}""")
        pageGets("""nearbyPostDeleted("{"id":"$post"}")""")
        assertEquals(1, backend.requests.count { it == "DELETE /api/v1/social/posts/$post" })
        // a post the screen does not hold is refused without asking the server
        dispatch("deletePost", """{"id":"00000000-0000-0000-0000-000000000000"}""")
        pageGets(""""id":"00000000-0000-0000-0000-000000000000","error":true""")
        assertTrue(backend.requests.none { it.startsWith("DELETE /api/v1/social/posts/0000") })
    }
}
