// Stand-in for the string-decoding runtime that the (not served) Adyen 3DS2 SDK ships as g1.a.a.a.
// It decodes nothing: it hands back the key itself as text.
package g1.a.a;

public final class a {
    private a() {
    }

    public static String a(long key) {
        return String.valueOf(key);
    }
}
