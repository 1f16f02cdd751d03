/*
 * Container-managed StatModule. attachContext and setComponentManager must run before onCreate,
 * which uses both to start network handling and the statistics cache, fetch the "accelerator"
 * reporter and install the container's StatModule into StatEvents, StatModuleHolder and
 * StatFacade. Reports go straight to the reporter, and onDestroy unregisters crash handling and
 * stops networking.
 */
package app.stat;

import acr.browser.lightning.vpn.util.NetworkHandler;

import android.content.Context;

import app.component.ComponentManager;
import app.component.ComponentManagerAware;

import com.alibaba.fastjson.JSONObject;

import crashreport.CrashReportRegistry;

import statistics.StatisticsManager;

public class StatService extends AbstractStatModule implements ComponentManagerAware {
    private ComponentManager container = null;
    private Context context = null;

    @Override
    public void onCreate() {
        logger.info("onCreate");

        networkHandler.init(context);

        // turns the stat cache on (buffer files, Wi-Fi upload thread) before the reporter is used
        StatisticsManager.getInstance().init(context, true);
        module = StatisticsManager.getInstance().getReporter("accelerator");

        // Installing before basestaStartup makes the startup event go to the container's module
        // when one is found, not to the default.
        StatEvents.install(container);
        StatModuleHolder.install(container);
        CrashReportRegistry.register(this);
        StatFacade.install(container);

        StatEvents.basestaStartup();
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void reportKeyValue(String key, String value) {
        // Reports made before onCreate, or after getReporter returned null, are dropped.
        if (module != null) {
            module.reportValue(key, value);
        }
    }

    @Override
    public void setComponentManager(ComponentManager container) {
        this.container = container;
    }

    @Override
    public void reportEvent(String key, JSONObject value) {
        if (module != null) {
            module.reportJson(key, value);
        }
    }


    @Override
    public void onDestroy() {
        logger.info("onDestory");
        CrashReportRegistry.unregister();
        networkHandler.stop();
    }

    /**
     * As a field initialiser it is set at construction, before onCreate uses it, even though it is
     * declared last.
     */
    private final NetworkHandler networkHandler = new NetworkHandler();
}
