/*
 * Holds an id and a secret as a value type, with fields visible to Java.
 */
package app.model.filters

data class BioData(@JvmField val id: String, @JvmField val secret: String)
