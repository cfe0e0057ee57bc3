/*
 * Holds a site's title and address as one immutable value.
 */
package app.chat

data class SiteScreen(val title: String, val address: String)
