/*
 * Defines two constant launch sources; the enum carries no data or behavior.
 */
package app.deeplink

enum class LaunchSource {
    LEANPLUM_PAYLOAD,
    MAIN
}
