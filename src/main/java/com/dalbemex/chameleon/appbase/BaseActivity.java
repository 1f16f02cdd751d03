/*
 * Base activity that forwards lifecycle callbacks and registrations to an ActivityDelegate. During
 * construction it refreshes modules, then registers one ActivityMeta built from the runtime class
 * under six roles, so the delegate holds them before any lifecycle callback. Each override calls
 * the framework method first and the delegate second. onCreate differs: it builds the helper
 * before the superclass call.
 */
package com.dalbemex.chameleon.appbase;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.fragment.ActivityItemAdapter;
import lifecycle.ActivityDelegate;
import lifecycle.LauncherRegistry;
import lifecycle.ObserverRegistry;
import meta.ActivityMeta;
import registry.ItemRegistry;
import registry.PluginRegistry;
import registry.ProviderRegistry;
import registry.ResultListener;

public class BaseActivity extends AppCompatActivity {
    private final ActivityDelegate delegate = new ActivityDelegate();
    private ActivityItemAdapter helper;
    public BaseActivity() {
        // Because setup runs from this constructor, a subclass override of it executes before that
        // subclass's own field initialisers.
        setup();
    }

    @Override
    public void finish() {
        super.finish();
        // The delegate hears of finishing only after the framework call returns.
        delegate.onFinish();
    }

    public void refreshModules() {
        delegate.refreshModules();
    }
    protected void setup() {
        // Modules are refreshed before any registration reaches the delegate.
        refreshModules();
        // getClass returns the concrete subclass, so the metadata describes the actual activity.
        // The same object is passed to all six register calls, which compile only because it
        // matches each parameter type.
        ActivityMeta meta = new ActivityMeta(getClass());
        registerReceiver(meta);
        registerLauncher(meta);
        registerPlugin(meta);
        registerProvider(meta);
        registerObserver(meta);
        registerHandler(meta);
    }

    public void registerHandler(ResultListener listener) {
        delegate.registerHandler(listener);
    }

    public void registerReceiver(ItemRegistry receiver) {
        delegate.registerReceiver(receiver);
    }

    public void registerObserver(ObserverRegistry observer) {
        delegate.registerObserver(observer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        delegate.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The adapter gets this activity before super.onCreate runs, so it exists for anything the
        // superclass triggers.
        helper = new ActivityItemAdapter(this);
        super.onCreate(bundle);
        // The delegate sees the saved-state bundle only after the framework has restored state.
        delegate.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    public void registerLauncher(LauncherRegistry launcher) {
        delegate.registerLauncher(launcher);
    }

    public void registerProvider(ProviderRegistry provider) {
        delegate.registerProvider(provider);
    }

    public void registerPlugin(PluginRegistry plugin) {
        delegate.registerPlugin(plugin);
    }

}
