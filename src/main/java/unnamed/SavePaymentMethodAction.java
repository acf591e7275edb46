/*
 * Wraps a PaymentFragment (map) and a payment method string (receiver) in a no-argument function
 * object; kind chooses what happens before that string is passed to savePaymentMethod. Kind 0
 * clears the view model's biometrics state first. Kind 1 first checks for a biometrics response.
 * If one exists, it appends the response's saved identifier to the stored card list and writes the
 * comma-joined result to shared preferences under a per-user key. Both kinds return Unit.
 */
package unnamed;

import android.content.SharedPreferences;

import app.cache.dao.AppSettings2;
import app.cache.dao.UserSession;
import app.checkout.adyen.payment.PaymentFragment;

import com.app.tgtg.model.remote.payment.response.BiometricsResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SavePaymentMethodAction extends Lambda implements Function0 {
    public final int kind;
    public final Object map;
    /**
     * String handed to savePaymentMethod in both kinds.
     */
    public final Object receiver;

    public SavePaymentMethodAction(int i, Object obj, Object obj2) {
        super(0);
        this.kind = i;
        this.map = obj;
        this.receiver = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Biometrics are cleared before the save starts, not after it.
                PaymentFragment.getViewModel((PaymentFragment) this.map).clearBiometrics();
                ((PaymentFragment) this.map).savePaymentMethod((String) this.receiver);
                return Unit.INSTANCE;
            case 1:
                BiometricsResponse biometricsResponse = PaymentFragment.getViewModel((PaymentFragment) this.map).biometricsResponse;
                // With no response nothing is stored, but the save below still runs.
                if (biometricsResponse != null) {
                    AppSettings2 companion = AppSettings2.INSTANCE;
                    String savedPaymentMethodIdentifier = biometricsResponse.getSavedPaymentMethodIdentifier();
                    // Throws if the response has no identifier, so a null id is never written.
                    Intrinsics.checkNotNull(savedPaymentMethodIdentifier);
                    Intrinsics.checkNotNullParameter(savedPaymentMethodIdentifier, "id");
                    UserSession.Companion companion2 = UserSession.Companion;
                    String userId = UserSession.getInstance().getUserData().getUserId();
                    // For user id "42" the key is "42_storeCardNoBio".
                    String str = userId + "_storeCardNoBio";
                    List<String> storedCards = companion.getStoredCards();
                    // Stored ["a","b"] plus new id "c" gives "a,b,c"; an empty list writes just
                    // "c". A limit of -1 means no truncation, so "..." never appears.
                    if (!storedCards.isEmpty()) {
                        savedPaymentMethodIdentifier = ((Object) kotlin.collections.CollectionsKt.joinToString(storedCards, ",", "", "", -1, "...", null)) + "," + savedPaymentMethodIdentifier;
                    }
                    SharedPreferences sharedPreferences = AppSettings2.usersettings;
                    // usersettings must be initialised beforehand; otherwise this throws and
                    // savePaymentMethod is never reached.
                    if (sharedPreferences != null) {
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background.
                        sharedPreferences.edit().putString(str, savedPaymentMethodIdentifier).apply();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("usersettings");
                        throw null;
                    }
                }
                ((PaymentFragment) this.map).savePaymentMethod((String) this.receiver);
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }
}
