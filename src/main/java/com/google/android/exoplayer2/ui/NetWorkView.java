/*
 * A text view that shows the current network type and keeps it current while attached to a window.
 * On attach it sets the text once from NetworkUtils, then registers a listener. That listener's
 * callbacks post the new type string, or "OFFLINE" on disconnect, to the view's thread. Detaching
 * unregisters the listener.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NetWorkView extends TextView {

    public NetWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setText(NetworkUtils.getNetType(NetworkUtils.getNetworkType(getContext())));

        NetworkUtils.registerNetworkStatusChangedListener(getContext(), new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onConnected(NetworkUtils.NetworkType networkType,final String type) {

                // Callbacks may come from another thread, so the text change is posted rather than
                // applied here.
                NetWorkView.this.post(new Runnable() {
                    @Override
                    public void run() {

                        NetWorkView.this.setText(type);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                NetWorkView.this.post(new Runnable() {
                    @Override
                    public void run() {

                        NetWorkView.this.setText("OFFLINE");
                    }
                });
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters by context alone, matching how the listener was registered on attach.
        NetworkUtils.unregisterNetworkStatusChangedListener(getContext());
    }

    public NetWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



}
