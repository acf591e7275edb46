/*
 * Marker type for the email prompt model; it declares no members.
 */
package app.postpurchase.email

interface EmailPromptModelContract {

}
