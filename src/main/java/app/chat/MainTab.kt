/*
 * The main screen's tabs.
 */
package app.chat

enum class MainTab { Friends, Groups, Feed, Profile }
