/*
 * Implements a Consumer that ignores the value it is given and dismisses the PopupWindow it holds;
 * kinds 0 and 1 do the same thing.
 */
package unnamed;

import android.widget.PopupWindow;

import androidx.core.util.Consumer;

public final class PopupDismissListener<T> implements Consumer<T> {
    public final int kind;
    /**
     * Cast to PopupWindow on every accept, so any other object fails only when accept is called.
     */
    public final Object popupWindow;

    public PopupDismissListener(int i, Object obj) {
        this.kind = i;
        this.popupWindow = obj;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((PopupWindow) this.popupWindow).dismiss();
                return;
            case 1:
                ((PopupWindow) this.popupWindow).dismiss();
                return;
            default:
                throw null;
        }
    }
}
