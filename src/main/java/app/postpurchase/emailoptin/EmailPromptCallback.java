/*
 * Empty type; EmailOptInPresenter casts it to EmailPromptCompletion to use it.
 */
package app.postpurchase.emailoptin;

public interface EmailPromptCallback {
}
