/*
 * The colour theme the user picked; System follows the device.
 */
package app.chat

enum class Theme { System, Light, Dark }
