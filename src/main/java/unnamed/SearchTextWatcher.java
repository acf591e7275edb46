/*
 * A text-change function for ContactUsView that forwards edited text to the view's presenter:
 * variant 0 as the email, variant 1 as the message. The argument must be an Editable. Any other
 * variant throws a NullPointerException.
 */
package unnamed;

import android.text.Editable;

import app.contactus.ContactUsView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SearchTextWatcher extends Lambda implements Function1 {
    public final int variant;
    public final Object target;

    @Override
    public final Object invoke(Object value) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            Editable editable = (Editable) value;
            // The Editable is turned into a String at once, so the presenter gets a snapshot and
            // not the live buffer.
            ContactUsView.getPresenter((ContactUsView) target).onMessageEntered(editable.toString());
            return Unit.INSTANCE;
        }
        Editable editable = (Editable) value;
        ContactUsView.getPresenter((ContactUsView) target).onEmailEntered(editable.toString());
        return Unit.INSTANCE;
    }

    public SearchTextWatcher(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }
}
