// Stand-in for Adyen Checkout 3.x com.adyen.checkout.card.data.CardType (billing SDK, not usable here).
package com.adyen.checkout.card.data;

public enum CardType {
    AMERICAN_EXPRESS("amex"),
    BCMC("bcmc"),
    CARTEBANCAIRE("cartebancaire"),
    DINERS("diners"),
    DISCOVER("discover"),
    JCB("jcb"),
    MAESTRO("maestro"),
    MASTERCARD("mc"),
    VISA("visa");

    private final String txVariant;

    CardType(String txVariant) {
        this.txVariant = txVariant;
    }

    public String getTxVariant() {
        return txVariant;
    }

    /** The card type of a brand name, or null for a brand this list does not know. */
    public static CardType getByBrandName(String brandName) {
        for (CardType type : values()) {
            if (type.txVariant.equals(brandName)) {
                return type;
            }
        }
        return null;
    }
}
