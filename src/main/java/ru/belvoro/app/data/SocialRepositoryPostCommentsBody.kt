package ru.belvoro.app.data

// Комментарии к посту (страница по курсору)
suspend fun SocialRepository.postCommentsBody(postId: String, cursor: String?): CommentPage =
    net.socialApi.postComments(postId, cursor)
