/*
 * Pays with a card whose secret was stored for biometric payment. It reads the card's encrypted
 * secret from the local database, decrypts it with the private key of the given key pair and
 * authorizes the payment with the plaintext. Any failure while reading or decrypting calls
 * handleError, which offers the card through its stored-card form instead.
 */
package app.checkout.viewmodel

import android.util.Base64
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.cache.dao.BioDataDao
import app.cache.dao.BioDataQueryCallable
import app.util2.KeyStoreHelper
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.payment.AdyenCustomPayload
import com.app.tgtg.model.remote.payment.PaymentMethods
import java.security.KeyPair
import javax.crypto.Cipher

internal suspend fun PaymentViewModel.payWithBiometrics(
    paymentMethod: PaymentMethods,
    keyPair: KeyPair?,
    origin: String,
    returnUrl: String,
) {
    val keyStoreHelper: KeyStoreHelper
    val text: String

    try {
        keyStoreHelper = this.keyStoreHelper
        val bioDataDao: BioDataDao = database.orderDao() as BioDataDao
        val cardIdentifier = paymentMethod.cardIdentifier
        // Loads the encrypted secret stored for this card
        val dao = bioDataDao
        val query = RoomSQLiteQuery.acquire("SELECT secret FROM biodata WHERE id = ?", 1)
        if (cardIdentifier == null) {
            // A null identifier binds NULL, which "id = ?" never matches.
            query.bindNull(1)
        } else {
            query.bindString(1, cardIdentifier)
        }
        text = CoroutinesRoom.execute(dao.__db, false, BioDataQueryCallable(dao, query)) as String
    } catch (exception: Exception) {
        handleError(paymentMethod)
        return
    }

    val decrypted: String
    try {
        // A null key pair or private key throws here and also falls back through handleError.
        val privateKey = keyPair!!.private!!
        keyStoreHelper.cipher.init(Cipher.DECRYPT_MODE, privateKey)
        val bytes = Base64.decode(text, Base64.DEFAULT)
        decrypted = String(keyStoreHelper.cipher.doFinal(bytes))
    } catch (exception: Exception) {
        handleError(paymentMethod)
        return
    }

    // This runs outside the try blocks, so a null paymentType or cardIdentifier throws to the
    // caller.
    val paymentMethod2 = paymentMethod.paymentType!!.name
    val authorizationPayload = AuthorizationPayload(decrypted, null, false, paymentMethod2,
        "adyenAuthorizationPayload", AdyenCustomPayload(origin, paymentMethod.cardIdentifier!!).toJson()
    )

    authorizePayment(authorizationPayload, paymentMethod, returnUrl)
}
