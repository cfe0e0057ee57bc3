/*
 * Maps interest ids to labels and emoji icons and fills these into InterestDto lists.
 * resolveInterests is the entry point. It builds DTOs from plain ids when none are supplied. It
 * then gives each DTO an icon, taken from the DTO's own value or from the icon map.
 */
package app.chat

import ru.belvoro.app.data.InterestDto

/**
 * Interest catalogue: the interest id → Russian label map plus resolution that builds and decorates DTOs with icons.
 */

/**
 * Interest ids and their Russian labels, used to build interests when no DTOs are given.
 */
private val InterestLabels = mapOf(
    "walks" to "Прогулки",
    "cinema" to "Кино",
    "travel" to "Путешествия",
    "sport" to "Спорт",
    "music" to "Музыка",
    "food" to "Еда",
    "cooking" to "Готовка",
    "books" to "Книги",
    "photo" to "Фото",
    "nature" to "Природа",
    "pets" to "Питомцы",
    "games" to "Игры",
    "art" to "Искусство",
    "family" to "Семья",
    "cars" to "Авто",
    "neighbors" to "Соседи",
)

/**
 * Emoji icons for the interest catalogue, keyed by interest id or by label.
 */
private val InterestIcons = mapOf(
    "walks" to "\uD83D\uDEB6",
    "cinema" to "\uD83C\uDFAC",
    "travel" to "\u2708\uFE0F",
    "sport" to "\u26BD",
    "music" to "\uD83C\uDFB5",
    "food" to "\uD83C\uDF7D\uFE0F",
    "cooking" to "\uD83C\uDF73",
    "books" to "\uD83D\uDCDA",
    "photo" to "\uD83D\uDCF7",
    "nature" to "\uD83C\uDF3F",
    "pets" to "\uD83D\uDC3E",
    "games" to "\uD83C\uDFAE",
    "art" to "\uD83C\uDFA8",
    "family" to "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67",
    "cars" to "\uD83D\uDE97",
    "neighbors" to "\uD83C\uDFD8\uFE0F",
    "Прогулки" to "\uD83D\uDEB6",
    "Кино" to "\uD83C\uDFAC",
    "Путешествия" to "\u2708\uFE0F",
    "Спорт" to "\u26BD",
    "Музыка" to "\uD83C\uDFB5",
    "Еда" to "\uD83C\uDF7D\uFE0F",
    "Готовка" to "\uD83C\uDF73",
    "Книги" to "\uD83D\uDCDA",
    "Фото" to "\uD83D\uDCF7",
    "Природа" to "\uD83C\uDF3F",
    "Питомцы" to "\uD83D\uDC3E",
    "Игры" to "\uD83C\uDFAE",
    "Искусство" to "\uD83C\uDFA8",
    "Семья" to "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67",
    "Авто" to "\uD83D\uDE97",
    "Соседи" to "\uD83C\uDFD8\uFE0F",
)

/**
 * Builds interests from [ids] when [dtos] is empty, then fills each missing or blank icon
 * from [InterestIcons] by id, falling back to the label.
 */
internal fun resolveInterests(
    dtos: List<InterestDto>,
    ids: List<String>
): List<InterestDto> {
    // Supplied DTOs take precedence, so ids are ignored whenever dtos has at least one element. An
    // unknown id keeps the id itself as its label; for example, "chess" gets the label "chess".
    val hydrated = dtos.ifEmpty {
        ids.map { id -> InterestDto(id = id, label = InterestLabels[id] ?: id) }
    }
    // A blank or whitespace-only icon counts as missing, and a present one is trimmed. The map
    // lookup tries the id first, then the label, so a DTO with an unknown id but the label "Кино"
    // still gets the cinema icon. If neither key matches, the icon becomes null.
    return hydrated.map { dto ->
        val icon = dto.icon?.trim()?.takeIf { it.isNotEmpty() }
            ?: InterestIcons[dto.id]
            ?: InterestIcons[dto.label]
        // Every element goes through copy, so DTOs that already had an icon also come back with it
        // trimmed.
        dto.copy(icon = icon)
    }
}
