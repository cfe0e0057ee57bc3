package ru.belvoro.app.data

// Коммуникатор · отношения
suspend fun SocialRepository.relationsBody(): List<RelationDto> = net.socialApi.relations()
