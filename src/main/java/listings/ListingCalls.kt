/*
 * Whether a listing's seller takes calls from this user now: never from the seller's own account,
 * never when the policy says so, and within the seller's hours when they are set.
 */
package listings

import java.time.ZoneId
import java.time.ZonedDateTime
import ru.belvoro.app.data.ListingThreadInfo

fun ListingThreadInfo.matches(userId: String?): Boolean {
    if (userId == sellerId || callPolicy == "never") return false
    val from = callFromHour ?: return true
    val to = callToHour ?: return true
    val zone = runCatching { ZoneId.of(callTz ?: "UTC") }.getOrDefault(ZoneId.of("UTC"))
    val hour = ZonedDateTime.now(zone).hour
    return if (from <= to) hour in from until to else hour >= from || hour < to
}
