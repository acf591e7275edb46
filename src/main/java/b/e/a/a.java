package b.e.a;

import android.content.Context;

import app.util2.DefaultLoader;
import b.e.a.n.l;
import b.e.a.n.m;

public final class a implements l.b_2 {
    @Override
    public h a(c glide, b.e.a.n.h lifecycle, m requestManagerTreeNode, Context context) {
        // Each call builds a new DefaultLoader from the four given arguments.
        return new DefaultLoader(glide, lifecycle, requestManagerTreeNode, context);
    }
}
