/*
 * Finishes the debug server-selection popup owned by a ServerChangeConsumer, chosen by kind: 1
 * just dismisses it, and 0 applies the selected server and then dismisses. Applying stores the
 * server as JSON under "currentServer", clears the three cached ApiClient instances, and sets the
 * new server. It then picks the Facebook application id by the server's production flag, clears
 * the cached app settings, and shows a toast with the server's name.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.api.ApiClient;
import app.cache.dao.AppSettings2;
import app.cache.dao.AppSettingsManager;
import app.ui.feedback.DebugMenuTrigger;
import app.ui.feedback.ServerChangeConsumer;

import com.app.tgtg.model.remote.Server;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ServerSelectedAction extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
    public final int kind;
    public final Object owner;

    public ServerSelectedAction(int i, Object obj) {
        super(0);
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final Unit invoke() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                PopupWindow popupWindow = ((ServerChangeConsumer) this.owner).popUpWindow.popupWindow;
                Intrinsics.checkNotNull(popupWindow);
                popupWindow.dismiss();
                return Unit.INSTANCE;
            }
            throw null;
        }
        DebugMenuTrigger debugMenuTrigger = ((ServerChangeConsumer) this.owner).popUpWindow;
        Server server = DebugMenuTrigger.getSelectedServer(debugMenuTrigger);
        // With no server selected, nothing is stored or reset, and the popup is still dismissed
        // below.
        if (server != null) {
            String json = server.toJson();
            SharedPreferences sharedPreferences = AppSettings2.appsettings;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appsettings");
                throw null;
            }
            // apply makes the new value visible to reads at once and writes it to disk in the
            // background.
            sharedPreferences.edit().putString("currentServer", json).apply();
            Intrinsics.checkNotNullExpressionValue(server, "selectedServer");
            // Drops the cached clients so that they are rebuilt for the new server.
            ApiClient.setDefaultInstance(null);
            ApiClient.setDebugInstance(null);
            ApiClient.setTestInstance(null);
            // All three cached clients are cleared before the server is set;
            // AddVoucherClickListener, for one, builds a new debug client on its next click.
            ApiClient.setServer(server);
            Intrinsics.checkNotNull(server);
            // The application id follows the server's production flag.
            com.facebook.FacebookSdk.setApplicationId(server.getProduction() ? "YOUR_PRODUCTION_APP_ID" : "YOUR_TEST_APP_ID");
            Objects.requireNonNull(AppSettingsManager.Companion);
            // Passing null drops the app settings held by AppSettingsManager.
            AppSettingsManager.getInstance().setAppSettings(null);
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(debugMenuTrigger.activity, "Welcome to " + server.getName(), 1).show();
        }
        PopupWindow popupWindow2 = ((ServerChangeConsumer) this.owner).popUpWindow.popupWindow;
        Intrinsics.checkNotNull(popupWindow2);
        popupWindow2.dismiss();
        return Unit.INSTANCE;
    }
}
