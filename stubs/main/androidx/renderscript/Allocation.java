// Stand-in for androidx.renderscript (not on any Maven registry): the Allocation members the app
// calls.
package androidx.renderscript;

public class Allocation {
    private final Type type;

    Allocation(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
