/*
 * Enumerates app-level events, with NONE meaning no event.
 */
package app.util2

enum class AppEvent {
  SHOW_SPLASH,
  FORCE_SHOW_DISCOVER,
  PURCHASE_COMPLETE,
  SIGNED_UP,
  NONE
}
