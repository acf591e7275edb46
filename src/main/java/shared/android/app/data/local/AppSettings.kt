package shared.android.app.data.local

/**
 * The order screen's name for the app's stored preferences (appsettings, usersettings).
 */
typealias AppSettings = app.cache.dao.AppSettings2
