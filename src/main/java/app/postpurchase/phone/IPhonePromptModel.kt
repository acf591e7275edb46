/*
 * Marker interface for the phone prompt model; it declares no members.
 */
package app.postpurchase.phone

interface IPhonePromptModel
