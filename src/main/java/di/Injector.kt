package di

import android.content.Context
import app.di2.ApplicationComponent
import app.di2.InjectorHelper

/**
 * The application's injection graph (same as InjectorHelper.getInjector).
 */
fun getInjector(context: Context): ApplicationComponent = InjectorHelper.getInjector(context)
