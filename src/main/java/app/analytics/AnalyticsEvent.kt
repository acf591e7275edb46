/*
 * Defines the fixed catalogue of analytics events the app can report, each constant carrying the
 * exact event name string plus four boolean flags. Most constants set only the flags that differ
 * from the constructor defaults, so each group of entries shares a flag pattern: core events turn
 * Firebase on, screen and notification events turn Adjust off, and the Leanplum entries turn
 * Leanplum and isPrimary off. The eventName string, not the constant name, is the value that
 * leaves the enum, and the two do not always match.
 */
package app.analytics

/**
 * The defaults make a bare entry Adjust and Leanplum tracked, Firebase untracked and primary; for
 * example ACTION_CAREERS passes only its name, so its flags are true, false, true, true.
 */
enum class AnalyticsEvent(
  val eventName: String,
  val isAdjustTracked: Boolean = true,
  val isFirebaseTracked: Boolean = false,
  val isLeanplumTracked: Boolean = true,
  val isPrimary: Boolean = true,
) {

  /**
   * Core events override only isFirebaseTracked, so each has all three tracking flags true and
   * stays primary.
   */
  CORE_LANDING_PRESENTED("Core_Landing_Presented", isFirebaseTracked = true),
  CORE_SIGNUP_COMPLETED("Core_Signup_Completed", isFirebaseTracked = true),
  CORE_LOGGED_IN("Core_Logged_In", isFirebaseTracked = true),
  CORE_SIGNUP_OPTIN_EMAIL_ACCEPTED("Core_Signup_Optin_Email_Accepted", isFirebaseTracked = true),
  CORE_AVAILABLE_PRODUCT_PRESENTED("Core_Available_Product_Presented", isFirebaseTracked = true),
  CORE_PURCHASE_STARTED("Core_Purchase_Started", isFirebaseTracked = true),
  CORE_PURCHASE_COMPLETED("Core_Purchase_Completed", isFirebaseTracked = true),
  CORE_PURCHASE_RATED("Core_Purchase_Rated", isFirebaseTracked = true),
  CORE_SHARING_INITIATED("Core_Sharing_Initiated", isFirebaseTracked = true),


  /**
   * Screen events switch off isAdjustTracked alone, which leaves Leanplum true, Firebase false and
   * isPrimary true.
   */
  SCREEN_DISCOVER("Screen_Discover", isAdjustTracked = false),
  SCREEN_LIST("Screen_List", isAdjustTracked = false),
  SCREEN_MAP("Screen_Map", isAdjustTracked = false),
  SCREEN_FAVORITES("Screen_Favorites", isAdjustTracked = false),
  SCREEN_MENU("Screen_Menu", isAdjustTracked = false),
  SCREEN_ITEM("Screen_Item", isAdjustTracked = false),
  SCREEN_CHECKOUT("Screen_Checkout", isAdjustTracked = false),
  SCREEN_STORE("Screen_Store", isAdjustTracked = false),
  SCREEN_STORE_PREVIEW("Screen_Store_Preview", isAdjustTracked = false),
  SCREEN_LOCATIONPICKER("Screen_Locationpicker", isAdjustTracked = false),
  SCREEN_FILTER("Screen_Filter", isAdjustTracked = false),
  SCREEN_ORDER("Screen_Order", isAdjustTracked = false),
  SCREEN_UNREDEEMED_PROMPT("Screen_Unredeemed_Prompt", isAdjustTracked = false),
  SCREEN_ORDER_NOTIFICATION_ALERT("Screen_Order_Notification_Alert", isAdjustTracked = false),
  SCREEN_RATING_ELABORATED("Screen_Rating_Elaborated", isAdjustTracked = false),
  /**
   * Unlike its neighbours, this constant is written in mixed case, so code must refer to it by
   * exactly this spelling; its eventName still follows the same pattern as the others.
   */
  Screen_Expiry_Dates_Prompt("Screen_Expiry_Dates_Prompt", isAdjustTracked = false),
  SCREEN_RATING_REMINDER("Screen_Rating_Reminder", isAdjustTracked = false),
  SCREEN_DONATION("Screen_Donation", isAdjustTracked = false),
  SCREEN_CONTACT("Screen_Contact", isAdjustTracked = false),
  SCREEN_ORDER_CHANGED_ALERT("Screen_Order_Changed_Alert", isAdjustTracked = false),
  SCREEN_THIRDPARTY_TERMS("Screen_Thirdparty_Terms", isAdjustTracked = false),
  SCREEN_SIGNUP_EMAIL("Screen_Signup_Email", isAdjustTracked = false),
  SCREEN_COMPENSATION("Screen_Compensation", isAdjustTracked = false),
  SCREEN_SHARING_MEALS_SOLD("Screen_Sharing_Meals_Sold", isAdjustTracked = false),
  SCREEN_PACKAGING_PROMPT("Screen_Packaging_Prompt", isAdjustTracked = false),
  SCREEN_PACKAGING_FEE_PROMPT("Screen_Packaging_Fee_Prompt", isAdjustTracked = false),
  SCREEN_PROFILE_EMAIL("Screen_Profile_Email", isAdjustTracked = false),
  SCREEN_BLOG("Screen_Blog", isAdjustTracked = false),
  SCREEN_LICENSES("Screen_Licenses", isAdjustTracked = false),
  SCREEN_CONTACT_CONFIRM_EMAIL("Screen_Contact_Confirm_Email", isAdjustTracked = false),
  SCREEN_MARKETING_EMAIL("Screen_Marketing_Email", isAdjustTracked = false),
  SCREEN_DISCOVER_BUCKET("Screen_Discover_Bucket", isAdjustTracked = false),
  SCREEN_TRIVIA("Screen_Trivia", isAdjustTracked = false),
  SCREEN_HOW_IT_WORKS("Screen_How_It_Works", isAdjustTracked = false),
  SCREEN_POST_PURCHASE_EMAIL("Screen_Post_Purchase_Email", isAdjustTracked = false),
  SCREEN_PHONE_NUMBER("Screen_Phone_Number", isAdjustTracked = false),
  SCREEN_STORE_SIGNUP_STORE_NAME("Screen_Store_Signup_Store_Name", isAdjustTracked = false),
  /**
   * The constant name contains STORE_EMAIL but the reported name is Screen_Store_Signup_Email, and
   * the next three entries likewise drop STORE_ from their strings, so match reported data by
   * eventName rather than by constant.
   */
  SCREEN_STORE_SIGNUP_STORE_EMAIL("Screen_Store_Signup_Email", isAdjustTracked = false),
  SCREEN_STORE_SIGNUP_STORE_PHONE("Screen_Store_Signup_Phone", isAdjustTracked = false),
  SCREEN_STORE_SIGNUP_STORE_COUNTRY("Screen_Store_Signup_Country", isAdjustTracked = false),
  SCREEN_STORE_SIGNUP_STORE_CONFIRMATION("Screen_Store_Signup_Confirmation", isAdjustTracked = false),
  /**
   * The constant spells OPT_IN while the reported name is Screen_Push_Optin.
   */
  SCREEN_PUSH_OPT_IN("Screen_Push_Optin", isAdjustTracked = false),
  SCREEN_AWATING_THIRDPARTY_PAYMENT("Screen_Awaiting_Thirdparty_Payment", isAdjustTracked = false),

  /**
   * These non-screen events share the screen flag pattern, with Adjust off and Leanplum on.
   */
  NOTIFICATION_RECEIVED("Notification_Received", isAdjustTracked = false),
  NOTIFICATION_OPENED("Notification_Opened", isAdjustTracked = false),
  DEEPLINK_OPENED("Deeplink_Opened", isAdjustTracked = false),
  OTHER_PURCHASE_COLLECTED("Other_Purchase_Collected", isAdjustTracked = false),
  OTHER_PURCHASE_CANCELLED("Other_Purchase_Cancelled", isAdjustTracked = false),

  SCREEN_HELPCENTER("Screen_HelpCenter", isAdjustTracked = false),
  SCREEN_HELPCENTER_CATEGORY("Screen_HelpCenter_Category", isAdjustTracked = false),
  SCREEN_HELPCENTER_TOPIC("Screen_HelpCenter_Topic", isAdjustTracked = false),
  OTHER_HELPCENTER_ACTION_CLICKED("Other_HelpCenter_Action_Clicked", isAdjustTracked = false),
  OTHER_HELPCENTER_CONTACT_CLICKED("Other_HelpCenter_Contact_Clicked", isAdjustTracked = false),

  /**
   * Unlike the other ACTION entries, this one is not Adjust tracked; the next entry goes back to
   * all defaults.
   */
  ACTION_CONTACT_COMPLETED("Action_Contact_Completed", isAdjustTracked = false),
  ACTION_SKIP_HOW_IT_WORKS("Action_Skip_How_It_Works"),

  /**
   * Both Leanplum entries keep Adjust on but turn off their own Leanplum flag and isPrimary; apart
   * from the debug entry, they are the only constants with isPrimary false.
   */
  LEANPLUM_APP_READY("Leanplum_App_Ready", isLeanplumTracked = false, isPrimary = false),
  LEANPLUM_PURCHASE_REDEEMED("Leanplum_Purchase_Redeemed", isLeanplumTracked = false, isPrimary = false),

  /**
   * Action events take all the defaults: Adjust and Leanplum tracked, Firebase not, and primary.
   */
  ACTION_LANDING_CONTINUE("Action_Landing_Continue"),
  ACTION_WOULD_BUY_AGAIN("Action_Would_Buy_Again"),
  ACTION_COMPENSATION_SELECTED("Action_Compensation_Selected"),
  ACTION_LOCATION_PICKED("Action_Location_Picked"),
  ACTION_RESEND_VERIFICATION_EMAIL("Action_Resend_Verification_Email"),
  ACTION_COLLECTION_ACTIVATED("Action_Collection_Activated"),
  ACTION_FILTER_PREVIEW_CLICKED("Action_Filter_Preview_Clicked"),
  ACTION_UPDATE_LOCATION_MAP("Action_Update_Location_Map"),
  ACTION_FOLLOW_ON_SOCIAL("Action_Follow_On_Social"),
  ACTION_EMAIL_REOPTIN_ACCEPTED("Action_Email_Reoptin_Accepted"),
  ACTION_PUSH_REOPTIN_ACCEPTED("Action_Push_Reoptin_Accepted"),
  ACTION_ADD_TO_FAVORITES("Action_Add_To_Favorites"),
  ACTION_STORE_SIGNUP_COMPLETE("Action_Store_Signup_Complete"),
  ACTION_TRIVIA_SHOW_ANSWER("Action_Trivia_Show_Answer"),
  ACTION_TRIVIA_CALL_TO_ACTION("Action_Trivia_Call_To_Action"),
  ACTION_ORDER_NOTIFICATION_SETTINGS("Action_Order_Notification_Settings"),
  ACTION_DISCOVER_CARD_DISMISSED("Action_Discover_Card_Dismissed"),
  ACTION_EMAIL_POST_PURCHASE_ADDED("Action_Email_Post_Purchase_Added"),
  ACTION_PHONE_POST_PURCHASE_ADDED("Action_Phone_Post_Purchase_Added"),
  ACTION_UNREDEEMED_CONFIRMED("Action_Unredeemed_Confirmed"),
  ACTION_CAREERS("Action_Careers"),
  ACTION_CANCEL_THIRDPARTY_PAYMENT("Action_Cancel_Thirdparty_Payment"),

  /**
   * The debug entry turns off both Adjust and isPrimary but keeps Leanplum on; no other constant
   * has both of those flags off.
   */
  DEBUG_PAYMENT_FRAG_CRASH("Debug_Payment_Frag_Crash", isAdjustTracked = false, isPrimary = false),

}
