package video

import net.UrlTrust

/** Only private videos of the site's media API are fetched ahead of playback. */
fun canPrefetchVideo(url: String): Boolean = UrlTrust.trustedProtected(url)
