/*
 * Enumerates the main screen tabs, with DEFAULT as a separate entry.
 */
package app.util2

enum class MainTab {
  MY_STORE, DISCOVER, BROWSE, LIST, MAP, FAVORITES, MORE, DEFAULT
}
