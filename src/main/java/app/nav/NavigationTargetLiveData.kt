/*
 * Delivers each navigation target set on it to a single observer callback.
 */
package app.nav

class NavigationTargetLiveData : SingleEventLiveData<NavigationTarget>()
