/*
 * Sends broadcasts inside the app to either the service side or the activity side, and checks
 * whether the proxy-only service is running. Every public sender funnels into sendBroadcast, which
 * puts an int key, a content string and an optional bundle into the intent. The senders differ
 * only in the action string and in which of content and bundle they fill.
 */
package app.vpn

import acr.browser.lightning.vpn.service.service.XFreeProxyOnlyService

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

object ServiceBroadcaster {

    /**
     * send
     */
    fun sendServiceMessage(ctx: Context, key: Int, content: String) {
        sendBroadcast(ctx, "com.v2ray.ang.action.service", key, content, null)
    }

    fun sendServiceMessageWithBundle(ctx: Context, key: Int, content: String,bundle: Bundle) {
        sendBroadcast(ctx, "com.v2ray.ang.action.service", key, content, bundle)
    }

    fun sendActivityBundle(ctx: Context, key: Int,bundle: Bundle) {
        // Bundle-only activity messages carry an empty content string.
        sendBroadcast(ctx, "com.v2ray.ang.action.activity", key, "", bundle)
    }

    /**
     * send
     */
    fun sendActivityMessage(context: Context?,key:Int,content:String) {
        sendBroadcast(context, "com.v2ray.ang.action.activity", key, content, null)
    }

    /**
     * Sends nothing when the context is null, and prints any exception thrown while sending
     * instead of rethrowing it.
     */
    private fun sendBroadcast(context: Context?, action:String, key:Int, content:String, bundle: Bundle?) {
        try {
            if (context != null) {
                val intent = Intent()
                intent.action = action
                // Setting the package limits delivery to receivers in this app.
                intent.setPackage(context.getApplicationContext().packageName)
                intent.putExtra("key", key)
                intent.putExtra("content", content)
                bundle?.let {
                    intent.putExtra("bundle", bundle)
                }
                context.sendBroadcast(intent)
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun isServiceRunning(context: Context): Boolean {
        // 获取 ActivityManager 对象
        val manager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // 遍历正在运行的服务列表
        val isRunning = manager.getRunningServices(Integer.MAX_VALUE).any {
            // Matching is by substring of the class name, so any running service whose class name
            // contains this service's name also counts as running.
            it.service.className.contains(XFreeProxyOnlyService::class.java.name)
        }
        return isRunning
    }
}
