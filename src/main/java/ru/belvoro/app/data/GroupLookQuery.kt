package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/** Тело запроса: идентификаторы групп. */
@Serializable
data class GroupLookQuery(val ids: List<String>)
