/*
 * Finishes the phone opt-in. It switches off the phone prompt setting only when turnToFalse is
 * true, then passes the activity, the phone number and a copy of the phones list to
 * CommonHelpers.dispatchDestinations.
 */
package app.optin.phone;

import android.app.Activity;

import app.cache.dao.AppSettings2;
import app.util.CommonHelpers;

import java.util.ArrayList;

public class PhoneOptInPrompt implements PhoneOptInStep {
  public final Activity             activity;
  public final ArrayList<String>    phones;
  public final String               phoneNumber;

  public PhoneOptInPrompt(Activity activity, String phoneNumber, ArrayList<String> phones) {
    this.activity = activity;
    this.phones = phones;
    this.phoneNumber = phoneNumber;
  }

  public void submit(boolean turnToFalse){
    if(turnToFalse){
      AppSettings2.setShowPhonePrompt(false);
    }
    CommonHelpers.dispatchDestinations(activity, phoneNumber, new ArrayList<>(phones));
  }
}
