/*
 * Holds state for the donation success screen: headline, message, navigation details and media
 * paths, each null until assigned.
 */
package app.postpurchase.donation

import androidx.lifecycle.ViewModel
import com.app.tgtg.activities.postpurchase.success.donation.DonationSuccessActivity

class DonationSuccessViewModel : ViewModel() {
    var headline: String? = null
    var message: String? = null
    var donationDetails : DonationSuccessActivity.Navigation? = null
    var mediaPaths : ArrayList<String>? = null
}
