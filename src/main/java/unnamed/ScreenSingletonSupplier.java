/*
 * Supplies serial descriptors for JSON element types, with the kind fixed at construction. Kind 0
 * gives JsonPrimitive, 1 JsonNull, 2 a string-kind primitive descriptor named JsonLiteral, 3
 * JsonObject, and 4 JsonArray. The five shared instances let callers pass a ready-made supplier
 * instead of creating a lambda each time.
 */
package unnamed;

import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public final class ScreenSingletonSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * Each constant fixes one kind; any other kind given to the constructor makes invoke throw a
     * NullPointerException.
     */
    public static final ScreenSingletonSupplier KIND_0 = new ScreenSingletonSupplier(0);
    public static final ScreenSingletonSupplier KIND_1 = new ScreenSingletonSupplier(1);
    public static final ScreenSingletonSupplier KIND_2 = new ScreenSingletonSupplier(2);
    public static final ScreenSingletonSupplier KIND_3 = new ScreenSingletonSupplier(3);
    public static final ScreenSingletonSupplier KIND_4 = new ScreenSingletonSupplier(4);
    public final int kind;

    public ScreenSingletonSupplier(int i) {
        super(0);
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return JsonPrimitive.Companion.serializer().getDescriptor();
            }
            case 1: {
                return JsonNull.INSTANCE.serializer().getDescriptor();
            }
            case 2: {
                // This case creates a new descriptor object on every call.
                return SerialDescriptorsKt.PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING.INSTANCE);
            }
            case 3: {
                return JsonObject.Companion.serializer().getDescriptor();
            }
            case 4: {
                return JsonArray.Companion.serializer().getDescriptor();
            }
            default:
                throw null;
        }
    }
}
