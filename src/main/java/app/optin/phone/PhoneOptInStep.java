/*
 * Empty marker type for a phone opt-in step; PhoneOptInPresenter casts it to PhoneOptInPrompt.
 */
package app.optin.phone;

public interface PhoneOptInStep {}
