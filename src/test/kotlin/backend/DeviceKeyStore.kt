package backend

import android.security.keystore.KeyGenParameterSpec
import okhttp3.tls.HeldCertificate
import java.io.InputStream
import java.security.KeyPair
import java.security.KeyPairGeneratorSpi
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate

/**
 * Stand-in for the device's "AndroidKeyStore", which a JVM doesn't have: an in-memory key store under that name, so
 * the app's code that keeps or clears its keys there (UserService.clearUser on log out and account deletion) runs.
 */
class DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory stand-in of the device key store") {
    init {
        put("KeyStore.AndroidKeyStore", Spi::class.java.name)
        put("KeyPairGenerator.RSA", PairGenerator::class.java.name)
    }

    class Spi : KeyStoreSpi() {
        private val keys = entries

        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys.getKey(alias, password)
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = keys.getCertificateChain(alias)
        override fun engineGetCertificate(alias: String): Certificate? = keys.getCertificate(alias)
        override fun engineGetCreationDate(alias: String) = keys.getCreationDate(alias)
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = keys.setKeyEntry(alias, key, password, chain)
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = keys.setKeyEntry(alias, key, chain)
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = keys.setCertificateEntry(alias, cert)
        override fun engineDeleteEntry(alias: String) = keys.deleteEntry(alias)
        override fun engineAliases() = keys.aliases()
        override fun engineContainsAlias(alias: String) = keys.containsAlias(alias)
        override fun engineSize() = keys.size()
        override fun engineIsKeyEntry(alias: String) = keys.isKeyEntry(alias)
        override fun engineIsCertificateEntry(alias: String) = keys.isCertificateEntry(alias)
        override fun engineGetCertificateAlias(cert: Certificate): String? = keys.getCertificateAlias(cert)
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    /**
     * KeyPairGenerator.getInstance("RSA", "AndroidKeyStore") as the app enrolls a card for biometric payment: the pair
     * is kept in the store under the spec's alias, with a certificate of its public key, as a device keeps it.
     */
    class PairGenerator : KeyPairGeneratorSpi() {
        private var alias = ""
        override fun initialize(keysize: Int, random: SecureRandom?) {}
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        override fun generateKeyPair(): KeyPair {
            val held = HeldCertificate.Builder().commonName(alias).rsa2048().build()
            entries.setKeyEntry(alias, held.keyPair.private, null, arrayOf(held.certificate))
            return held.keyPair
        }
    }

    companion object {
        /** One store per run, as on a device: every KeyStore.getInstance("AndroidKeyStore") sees the same entries. */
        val entries: KeyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }

        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(DeviceKeyStore())
        }
    }
}
