package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/** Страница групп. */
@Serializable
data class GroupLookPage(val items: List<GroupLook> = emptyList())
