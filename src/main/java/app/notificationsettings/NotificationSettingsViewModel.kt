/*
 * Declares a ViewModel subclass that adds no state or behaviour.
 */
package app.notificationsettings

import androidx.lifecycle.ViewModel

class NotificationSettingsViewModel : ViewModel() {
}
