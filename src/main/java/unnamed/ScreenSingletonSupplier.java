package unnamed;

/**
 * Returns one shared instance per kind, 0 to 4. Each kind has a ready-made constant, so callers
 * can reuse KIND_0 to KIND_4 instead of allocating. Any other kind throws NullPointerException.
 */
public final class ScreenSingletonSupplier extends i1.t.c.n implements i1.t.b.a {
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
                j1.b.l.r companion = j1.b.l.r.b_4;
                return j1.b.l.r.a_4;
            }
            case 1: {
                j1.b.l.n companion = j1.b.l.n.b;
                return j1.b.l.n.a_4;
            }
            case 2: {
                j1.b.l.l companion = j1.b.l.l.b_4;
                return j1.b.l.l.a_4;
            }
            case 3: {
                j1.b.l.p companion = j1.b.l.p.b;
                return j1.b.l.p.a_4;
            }
            case 4: {
                j1.b.l.c companion = j1.b.l.c.b;
                return j1.b.l.c.a_4;
            }
            default:
                throw null;
        }
    }
}
