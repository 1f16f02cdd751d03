/*
 * Each method here resolves to getInjector(Context), which reads the component BrowserApp holds;
 * the other names are aliases that return the same result.
 */
package app.di2

import acr.browser.lightning.BrowserApp
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Hands out the application's injection graph, under the names its callers use.
 */
object InjectorHelper {
    /**
     * Casts applicationContext to BrowserApp, so a context from any other Application class throws
     * ClassCastException.
     */
    @JvmStatic
    fun getInjector(context: Context): ApplicationComponent =
        (context.applicationContext as BrowserApp).applicationComponent

    /**
     * requireContext throws when the fragment is not attached.
     */
    @JvmStatic
    fun getInjector(fragment: Fragment): ApplicationComponent = getInjector(fragment.requireContext())

    @JvmStatic
    fun component(context: Context): ApplicationComponent = getInjector(context)

    @JvmStatic
    fun component(fragment: Fragment): ApplicationComponent = getInjector(fragment)

    @JvmStatic
    fun getComponent(context: Context): ApplicationComponent = getInjector(context)

    @JvmStatic
    fun injector(context: Context): ApplicationComponent = getInjector(context)

    @JvmStatic
    fun injector(fragment: Fragment): ApplicationComponent = getInjector(fragment)
}
