/*
 * Abstract Fragment base for store screens that also implements ScreenHost. Both lifecycle
 * overrides simply defer to Fragment, so subclasses supply the real view and setup.
 */
package app.browse.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.main.MainActivityCallbacks;
import app.main.ScreenHost;

public abstract class MyStoreBaseFragment extends Fragment implements ScreenHost {

    /**
     * Public and never assigned here, so it stays null until a subclass or caller sets it.
     */
    public MainActivityCallbacks presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
