package app.cache

import app.util2.KeyStoreHelper

/**
 * Cards enrolled for biometric payment: each has its key pair in the Android key store under the
 * card identifier. Without a usable key store no card is enrolled.
 */
object BiometricCardStore {
    @JvmStatic
    fun getBiometricCardIds(): List<String> = try {
        KeyStoreHelper().keyStore.aliases().toList()
    } catch (e: Exception) {
        emptyList()
    }
}
