/*
 * A checked-change listener that copies a button's checked state into a TermsConsentView through
 * setTermsChecked. Variants 0 and 1 behave the same, and any other variant throws a
 * NullPointerException when the state changes.
 */
package unnamed;

import android.widget.CompoundButton;

import com.app.tgtg.activities.access.TermsConsentView;

public final class TermsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            ((TermsConsentView) target).setTermsChecked(isChecked);
            return;
        }
        ((TermsConsentView) target).setTermsChecked(isChecked);
    }

    public TermsCheckedListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }
}
