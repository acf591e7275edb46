/*
 * A Consumer that puts new content into an OrderStatusView and fades it in; the accepted value is
 * ignored. Variant 0 treats content as a String for the status text, and variant 1 treats it as a
 * Drawable for the status image. Other variants throw a NullPointerException.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import app.order.status.OrderStatusView;

import com.app.tgtg.R;

public final class StatusAnimator<T> implements Consumer {
    public final int variant;
    public final Object statusView;
    public final Object content;

    @Override
    public final void accept(Object value) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            ((ImageView) ((OrderStatusView) statusView).findCachedViewById(R.id.imStatus)).setImageDrawable((Drawable) content);
            ((ImageView) ((OrderStatusView) statusView).findCachedViewById(R.id.imStatus)).animate().alpha(1.0F);
            return;
        }
        // content must match the variant's type or the cast throws. Only alpha is animated up to
        // 1, so the fade shows only if the view's alpha was below 1 beforehand.
        TextView status = (TextView) ((OrderStatusView) statusView).findCachedViewById(R.id.tvStatus);
        status.setText((String) content);
        ((TextView) ((OrderStatusView) statusView).findCachedViewById(R.id.tvStatus)).animate().alpha(1.0F);
    }

    public StatusAnimator(int variant, Object statusView, Object content) {
        this.variant = variant;
        this.statusView = statusView;
        this.content = content;
    }
}
