/* Stand-in for Huawei HMS Maps (com.huawei.hms:maps), which no registry serves: only the members the app calls. */
package com.huawei.hms.maps;

import android.content.Context;
import android.os.Bundle;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A plain view that hands out one HuaweiMap once created; it draws no map tiles. */
public class MapView extends FrameLayout {
    private final HuaweiMap map = new HuaweiMap();
    private boolean created;
    private boolean started;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public boolean isCreated() {
        return created;
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        created = false;
        map.clear();
    }

    /** Frees the tile memory a renderer would hold; without one, the drawn shapes are kept. */
    public void onLowMemory() {
        if (!started) map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("hms_mapview_resumed", resumed);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.setViewport(w, h, getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.dispatchClick(new Point((int) event.getX(), (int) event.getY()), 24 * getResources().getDisplayMetrics().density);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }
}
