/*
 * emoji2's EmojiCompatInitializer.BackgroundDefaultLoader (package-private there): the context the
 * default font-provider config is made for.
 */
package fonts

import android.content.Context

class FontMetadataLoader(val source: Context)
