package app.model.filters

/**
 * Data class, so equality compares both id and secret.
 */
data class BioData(val id: String, val secret: String)
