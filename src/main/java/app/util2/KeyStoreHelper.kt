package app.util2

import java.security.KeyStore
import javax.crypto.Cipher

/**
 * The Android key store, where each card enrolled for biometric payment keeps its key pair under
 * the card identifier, and the RSA cipher that opens the card's protected secret.
 */
class KeyStoreHelper {
    val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore").also { it.load(null) }
    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
}
