/*
 * Click functions for VoucherDetailActivity, picked by variant: 0 navigates back, 1 shows a
 * voucher detail popup, 2 opens the voucher's terms link in a web view, and 3 opens the main
 * screen. Other variants throw a NullPointerException. Variant 1 reads the activity's voucher and
 * filteredStores fields and sizes a PopupWindow to the display. It then fills the popup with the
 * voucher's region text and, for filtered vouchers, a list of store names, shows it and dims the
 * background.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.navigation.Navigator;
import app.ui.feedback.MaxHeightLinearLayout;
import app.paymentdetail.voucherdetail.PopupDismissClickListener;
import app.util2.ItemViewUtils;

import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity;
import com.app.tgtg.model.remote.voucher.FilterType;
import com.app.tgtg.model.remote.voucher.FilteredStore;
import com.app.tgtg.model.remote.voucher.response.VoucherDetails;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class VoucherPopupHandler extends Lambda<Unit> implements Function1<android.view.View, Unit> {
    public final int variant;
    public final Object target;

    @Override
    public final Unit invoke(android.view.View value) {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                if (variant != 2) {
                    if (variant != 3) {
                        throw null;
                    }
                    Navigator.openMain((VoucherDetailActivity) this.target);
                    return Unit.INSTANCE;
                }
                VoucherDetailActivity activity = (VoucherDetailActivity) this.target;
                VoucherDetails voucher = activity.voucher;
                // Nothing opens if the voucher is not loaded yet or has no terms link; the single
                // null-safe expression covers both cases.
                if ((voucher != null ? voucher.getTermsLink() : null) != null) {
                    VoucherDetails currentVoucher = activity.voucher;
                    String termsLink = currentVoucher.getTermsLink();
                    Navigator.openInWebView(activity, "termsAndConditions", termsLink,
                            com.app.tgtg.R.string.webview_terms_and_condition_title);
                }
                return Unit.INSTANCE;
            }
            VoucherDetailActivity activity = (VoucherDetailActivity) this.target;
            VoucherDetails voucher = activity.voucher;
            // With no voucher loaded, the click does nothing.
            if (voucher != null) {
                // Any filter type other than NONE counts as filtered and shows the store list
                // below.
                boolean filtered = voucher.getFilterType() != FilterType.NONE;
                VoucherDetails currentVoucher = activity.voucher;
                String countryId = currentVoucher.getCountryId();
                // Pairing an empty language with the country id gives the country's name in the
                // device's default locale. For example, id FR shows as France on an English
                // device.
                String displayCountry = new Locale("", countryId).getDisplayCountry();
                VoucherDetails filterVoucher = activity.voucher;
                int filterString = filterVoucher.getFilterType().getFilterString();
                FilteredStore[] filteredStores = activity.filteredStores;
                // A missing store array is treated as empty, so a filtered voucher then shows its
                // title with no stores under it.
                if (filteredStores == null) {
                    filteredStores = new FilteredStore[0];
                }
                MaxHeightLinearLayout popupView = new MaxHeightLinearLayout(activity);
                Point size = new Point();
                WindowManager windowManager = activity.getWindowManager();
                windowManager.getDefaultDisplay().getSize(size);
                // Keep a 32dp margin and limit the popup width to 400dp.
                int availableWidth = size.x - ItemViewUtils.dpToPx(32);
                int availableHeight = size.y - ItemViewUtils.dpToPx(32);
                // For example, if 32dp is 96 px and 400dp is 1200 px, a 1080 px wide display
                // leaves 984 px. That is under the cap, so the popup is 984 px wide; only wider
                // screens hit the 400dp limit.
                int popupWidth = availableWidth > ItemViewUtils.dpToPx(400) ? ItemViewUtils.dpToPx(400) : availableWidth;
                // The height limit is applied through inflateWithMaxHeight, while the window
                // itself stays at wrap-content height.
                popupView.inflateWithMaxHeight(availableHeight, com.app.tgtg.R.layout.voucher_detail_popup);
                // A height of -2 is wrap content, and true makes the window focusable.
                PopupWindow window = new PopupWindow(popupView, popupWidth, -2, true);
                ((ImageView) popupView.findCachedView(com.app.tgtg.R.id.ivClose))
                        .setOnClickListener(new PopupDismissClickListener(window));
                TextView terms = (TextView) popupView.findCachedView(com.app.tgtg.R.id.tvTerms);
                terms.setText(activity.getResources()
                        .getString(com.app.tgtg.R.string.voucher_details_region_filtered, displayCountry));
                if (filtered) {
                    ((TextView) popupView.findCachedView(com.app.tgtg.R.id.tvStoreListTitle)).setText(filterString);
                    int length = filteredStores.length;
                    for (int index = 0; index < length; index++) {
                        FilteredStore store = filteredStores[index];
                        // The store list is looked up again for every store. Each name becomes a
                        // new black TextView in the regular Open Sans font, appended in array
                        // order.
                        LinearLayout storeList = (LinearLayout) popupView.findCachedView(com.app.tgtg.R.id.llStoreList);
                        String name = store.getName();
                        TextView storeName = new TextView(activity);
                        storeName.setText(name);
                        storeName.setTypeface(ResourcesCompat.getFont(activity, com.app.tgtg.R.font.open_sans_regular));
                        storeName.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
                        storeList.addView(storeName);
                    }
                } else {
                    TextView storeListTitle = (TextView) popupView.findCachedView(com.app.tgtg.R.id.tvStoreListTitle);
                    // Unfiltered vouchers hide both the title and the list so they
                    // take no space.
                    storeListTitle.setVisibility(View.GONE);
                    LinearLayout storeList = (LinearLayout) popupView.findCachedView(com.app.tgtg.R.id.llStoreList);
                    storeList.setVisibility(View.GONE);
                }
                // Centers the popup on the root view.
                window.showAtLocation((ConstraintLayout) activity.findViewById(com.app.tgtg.R.id.rootView), Gravity.CENTER, 0, 0);
                // Called after showAtLocation, once the window is on screen.
                ItemViewUtils.dimPopupBackground(window);
            }
            return Unit.INSTANCE;
        }
        ((VoucherDetailActivity) this.target).onBackPressed();
        return Unit.INSTANCE;
    }

    public VoucherPopupHandler(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }
}
