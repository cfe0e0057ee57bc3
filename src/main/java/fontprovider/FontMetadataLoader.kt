/*
 * emoji2's EmojiCompatInitializer.BackgroundDefaultLoader (package-private there): the context the
 * default font-provider config is made for. It lives beside the loader callback: a top-level
 * package `fonts` would hide the `fonts/` resources that Robolectric's native graphics load.
 */
package fontprovider

import android.content.Context

class FontMetadataLoader(val source: Context)
