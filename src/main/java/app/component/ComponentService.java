/*
 * Startup service that initializes crash reporting and then configures the shared HTTP client with
 * device, channel and version details, some read from the attached context. onCreate reads that
 * context, so attachContext has to run first; ServiceManager's creation task calls attachContext
 * before start.
 */
package app.component;

import android.content.Context;

import acr.browser.lightning.vpn.net.XfreeHttpClient;

import app.crash2.CrashReporter;

import app.util2.DeviceInfo2;

import channel.ChannelManager;

import deviceid.DeviceIdManager;

public class ComponentService implements Component, ComponentManagerAware {
    private logging.Logger log = logging.Logger.getLogger(getClass());
    private Context context = null;
    private ComponentManager parent = null;

    @Override
    public void onCreate() {
        log.info("onCreate");
        CrashReporter.init();

        // The client instance is reset before the static identifying values below are written to
        // it.
        XfreeHttpClient.getInstance().reset();
        XfreeHttpClient.setPcId(DeviceInfo2.getXcid(context));
        XfreeHttpClient.setChannel(ChannelManager.getInstance().getChannel());
        XfreeHttpClient.setAppVersion(DeviceInfo2.getAppVersion(context));
        XfreeHttpClient.setOsVersion(DeviceIdManager.getOsVersion());
        XfreeHttpClient.setDeviceModel(DeviceIdManager.getModel());

        log.infof("JniTools:onCreate, setted xcid : %s", DeviceInfo2.getXcid(context));
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setComponentManager(ComponentManager parent) {
        this.parent = parent;
    }
}
