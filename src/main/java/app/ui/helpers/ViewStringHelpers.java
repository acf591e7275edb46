/*
 * Static helpers that build strings, write log lines, cache page lists and adjust views or
 * animators for their callers. No state is kept between calls: each method works only on its
 * arguments and changes only the builders, maps, sets, preferences and views passed in. The
 * StringBuilder helpers append into a builder the caller owns and return its whole contents, so
 * repeated calls on one builder add up. Several helpers first run a Kotlin null check whose string
 * argument becomes the failure message, then touch the view or animator.
 */
package app.ui.helpers;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.renderscript.Allocation;
import androidx.renderscript.Element;


import app.order.status.OrderStatusView;
import app.cache.dao.UserSession;

import com.app.tgtg.model.remote.RefreshToken;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.log.HMSLog;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

public class ViewStringHelpers {
   /**
    * Checks twice before returning: the animator itself through the Kotlin intrinsic, then its
    * current animated value through Objects.requireNonNull with s as the message; the caller must
    * cast the returned Object.
    */
   public static Object getAnimatedValueNonNull(ValueAnimator opacityAnimator,String changingConfigurablesIsNotNull,String s) {
      Intrinsics.checkNotNullExpressionValue(opacityAnimator, changingConfigurablesIsNotNull);
      return Objects.requireNonNull(opacityAnimator.getAnimatedValue(), s);
   }

   public static Uri parseUrl(String urlString) {
      return Uri.parse(urlString);
   }
   /**
    * The Uri is added through its toString, so a null Uri yields the text "null" rather than an
    * exception.
    */
   public static String concatStringUri(String s, Uri tgtgWebUrl) {
      return s+ tgtgWebUrl;
   }

   public static String concatStringType(String s, Type urlParams) {
      return s+urlParams;
   }

   public static boolean isAllocationCompatible(Allocation outputAllocation, Element outputElement) {
      return outputAllocation.getType().getElement().isCompatible(outputElement);
   }

   public static String concatStrings(String opStr, String username) {
      return opStr+username;
   }

   public static String concatThreeStrings(String opStr, String password, String packageName) {
      return opStr+password+packageName;
   }

   /**
    * The session's refresh token must be non-null: Intrinsics.checkNotNull throws before
    * refreshToken is changed, otherwise the result is whatever setToken returns.
    */
   public static RefreshToken applyRefreshToken(UserSession session, RefreshToken refreshToken) {
      String refreshToken1 = session.getRefreshToken();
      Intrinsics.checkNotNull(refreshToken1);
      return refreshToken.setToken(refreshToken1);
   }

   public static String concatStringInt(String str, int a) {
      return str+a;
   }

   public static String concatStringIntString(String str, int a, String cur) {
      return str+a+cur;
   }

   /**
    * Joined left to right as text, so ("Page ", 2, " of ", 5) gives "Page 2 of 5" and the ints are
    * never added together.
    */
   public static String concatMixedInts(String s, int currentPage, String maxPages, int lastPage) {
      return s+currentPage+maxPages+lastPage;
   }

   public static String concatStringLong(String s, long key) {
      return s+key;
   }

   public static String concatStringFragment(String str,Fragment fragment,String offer) {
      return str+fragment+offer;
   }

   /**
    * Stores items under the boxed currentPage key, replacing any earlier list for that page; the
    * map keeps the caller's list object itself, and the returned fresh list is presized to
    * ITEMS_PER_PAGE_CONST and holds link as its first entry.
    */
   public static ArrayList cacheAndCreateList(int currentPage, HashMap pageCache, ArrayList items, int ITEMS_PER_PAGE_CONST, String link) {
      pageCache.put(currentPage,items);
      ArrayList<String> newItems = new ArrayList<>(ITEMS_PER_PAGE_CONST);
      newItems.add(link);
      return newItems;
   }
   /**
    * Order: update goes into results, newItems is cached under currentPage, then an empty presized
    * list is returned for the next page.
    */
   public static ArrayList addPutAndCreateList(ArrayList results, String update, int currentPage, HashMap pageCache, ArrayList newItems, int ITEMS_PER_PAGE_CONST) {
      results.add(update);
      pageCache.put(currentPage,newItems);
      return new ArrayList<String>(ITEMS_PER_PAGE_CONST);
   }

   /**
    * apply() updates the in-memory preferences at once and writes to disk in the background
    * without reporting failure.
    */
   public static void saveStringPreference(SharedPreferences prefs, String key, String value) {
      prefs.edit().putString(key,value).apply();
   }

   /**
    * The exception text stays appended to the caller's builder after the call; the whole builder
    * is logged at debug level under the locationSdk tag.
    */
   public static void logRemoteExceptionDebug(RemoteException e, StringBuilder stringBuilders, String locationSdk) {
      stringBuilders.append(e.toString());
      HMSLog.d(locationSdk, stringBuilders.toString());
   }

   public static void logRemoteExceptionError(RemoteException e, StringBuilder stringBuilders, String locationSdk) {
      stringBuilders.append(e.toString());
      HMSLog.e(locationSdk, stringBuilders.toString());
   }

   /**
    * The alpha target is set before the null check and duration; a ViewPropertyAnimator starts on
    * its own, so nothing here calls start().
    */
   public static void fadeViewAndSetDuration(TextView view, float v, String changingConfigurablesIsNotNull, long inputExpireDuration) {
      ViewPropertyAnimator opacityAnimator = view.animate().alpha(v);
      Intrinsics.checkNotNullExpressionValue(opacityAnimator, changingConfigurablesIsNotNull);
      opacityAnimator.setDuration(inputExpireDuration);
   }

   /**
    * getMessage() may be null, which appends "null"; the logged text is getLastKnownLocation
    * followed by everything in the builder.
    */
   public static void logApiException(ApiException e, StringBuilder stringBuilders, String locationSdk, String getLastKnownLocation) {
      stringBuilders.append(e.getMessage());
      HMSLog.e(locationSdk, getLastKnownLocation + stringBuilders);
   }

   public static void logInfoWithCode(String isLocationAvailable, int resultCode, String locationSdk) {
      HMSLog.i(locationSdk, isLocationAvailable + resultCode);
   }

   /**
    * Computes (currentFrame - totalFrames) * v + v1; for example (8, 10, 0.5, 1) gives -2 * 0.5 +
    * 1 = 0.
    */
   public static float lerpWithOffset(float currentFrame, float totalFrames, float v, float v1) {
      return (currentFrame-totalFrames)*v+v1;
   }

   /**
    * The child is searched inside redSelector, not inside view; findViewById returns null when no
    * child has that id.
    */
   public static View setVisibilityAndGetChild(TextView view, String changingConfigurablesIsNotNull, int visibility, OrderStatusView redSelector, int radioButtonMonthly) {
      Intrinsics.checkNotNullExpressionValue(view, changingConfigurablesIsNotNull);
      view.setVisibility(visibility);
      return redSelector.findViewById(radioButtonMonthly);
   }

   /**
    * sbSize only presizes the builder; (16, "code=", 7) returns "code=7".
    */
   public static String concatWithCapacity(int sbSize, String prefix, int exceptionCode) {
      StringBuilder sb = new StringBuilder(sbSize);
      return sb.append(prefix).append(exceptionCode).toString();
   }

   /**
    * The returned text includes anything already in the builder before this call.
    */
   public static String appendRecyclerViewState(RecyclerView recyclerView, StringBuilder newStateBuilder) {
      // The RecyclerView's own label: itself, its adapter, layout manager and context.
      newStateBuilder.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
              .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
      return newStateBuilder.toString();
   }

   /**
    * getHeight() is 0 until the view has been laid out, so before layout the result equals height.
    */
   public static int addViewHeight(TextView view, String changingConfigurablesIsNotNull, int height) {
      Intrinsics.checkNotNullExpressionValue(view, changingConfigurablesIsNotNull);
      return view.getHeight() + height;
   }

   public static void appendAndLogWarning(StringBuilder builder, String format, String s, String log) {
      builder.append(format);
      builder.append(s);
      Log.w(log, builder.toString());
   }

   public static void appendFourStrings(StringBuilder string, String data, String cid, String currencyCode, String email) {
      string.append(data);
      string.append(cid);
      string.append(currencyCode);
      string.append(email);
   }

   /**
    * The class's simple name is written on both sides of simpleName; (String.class, "-", ";")
    * appends "String-String;".
    */
   public static String appendSimpleNames(Class str, StringBuilder builder, String  simpleName, String separator) {
      builder.append(str.getSimpleName());
      builder.append(simpleName);
      builder.append(str.getSimpleName());
      builder.append(separator);
      return builder.toString();
   }

   /**
    * The last parameter is the log tag, not text to append.
    */
   public static void appendThreeAndLogWarning(StringBuilder builder, String prefix, String stackTraceString, String EventName2, String stringBuilder) {
      builder.append(prefix);
      builder.append(stackTraceString);
      builder.append(EventName2);
      Log.w(stringBuilder, builder.toString());
   }

   /**
    * Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative value.
    */
   public static int sumFourInts(int minutes, int seconds, int totalSecondsEnd, int totalSecondsStart) {
      return minutes+seconds+totalSecondsEnd+totalSecondsStart;
   }

   /**
    * Being a set, equal strings collapse, so it grows by zero to four entries.
    */
   public static void addAllToSet(HashSet items, String url, String key, String method, String body) {
      items.add(url);
      items.add(key);
      items.add(method);
      items.add(body);
   }

   /**
    * Arrays.copyOf cuts args down to length or pads with nulls, which format prints as "null"; a
    * negative length throws. String.format uses the default locale.
    */
   public static void formatAndSetText(Object[] args, int length, String message, String stringIsNotSet, TextView view) {
      String formatted = String.format(message, Arrays.copyOf(args, length));
      Intrinsics.checkNotNullExpressionValue(formatted, stringIsNotSet);
      view.setText(formatted);
   }

   public static String formatArgs(Object[] args, int length, String message, String stringIsNotSet) {
      String formatted = String.format(message, Arrays.copyOf(args, length));
      Intrinsics.checkNotNullExpressionValue(formatted, stringIsNotSet);
      return formatted;
   }

   /**
    * Returns the builder's full contents, not only the two values appended here.
    */
   public static String appendIntAndString(StringBuilder sb, int i, String s) {
      sb.append(i);
      sb.append(s);
      return sb.toString();
   }

   public static String appendTwoStrings(StringBuilder strBuilder, String str1, String str2) {
      strBuilder.append(str1);
      strBuilder.append(str2);
      return strBuilder.toString();
   }

   public static String appendThreeStrings(StringBuilder stringBuilder, String id, String appId, String iid) {
      stringBuilder.append(id);
      stringBuilder.append(appId);
      stringBuilder.append(iid);
      return stringBuilder.toString();
   }

   public static String appendFourToBuilder(StringBuilder strBuilder, String str1, String str2, String str3, String str4) {
      strBuilder.append(str1);
      strBuilder.append(str2);
      strBuilder.append(str3);
      strBuilder.append(str4);
      return strBuilder.toString();
   }

   /**
    * The parser's position text is appended before str, so the result locates the parse point
    * first.
    */
   public static String appendParserPosition(XmlPullParser xmlpp, StringBuilder strBuilder, String str) {
      strBuilder.append(xmlpp.getPositionDescription());
      strBuilder.append(str);
      return strBuilder.toString();
   }

   /**
    * A null message appends the text "null".
    */
   public static StringBuilder newBuilderWith(String message) {
      return new StringBuilder().append(message);
   }

   /**
    * Same steps as setVisibilityAndGetChild, but the id is looked up inside v.
    */
   public static View setVisibilityAndFindChild(TextView view, String message, int visibility, View v, int remainingPractice) {
      Intrinsics.checkNotNullExpressionValue(view, message);
      view.setVisibility(visibility);
      return v.findViewById(remainingPractice);
   }

   /**
    * ("Showing ", 3, " items") yields a builder holding "Showing 3 items".
    */
   public static StringBuilder buildStringIntString(String message, int listCount, String message1) {
      return new StringBuilder().append(message).append(listCount).append(message1);
   }

   public static StringBuilder buildMixedString(String message, int page, String message1, int pages, String message2) {
      return new StringBuilder().append(message).append(page).append(message1).append(pages).append(message2);
   }

   public static StringBuilder concatToBuilder(String s, String systemAppsJsonKey) {
      return new StringBuilder().append(s).append(systemAppsJsonKey);
   }

   public static StringBuilder concatThreeToBuilder(String location, String getFlags, String applicationProp) {
      return new StringBuilder().append(location).append(getFlags).append(applicationProp);
   }

   /**
    * Returns the animator so the caller can chain more settings; unlike fadeViewAndSetDuration
    * there is no null check here.
    */
   public static ViewPropertyAnimator startFadeAnimator(TextView view, float v, long inputExpireDuration) {
      return view.animate().alpha(v).setDuration(inputExpireDuration);
   }
}
