package serial

import kotlinx.serialization.StringFormat

/** Формат, через который тело ответа читается как строка. */
class StringFormatSerializer(val format: StringFormat)
