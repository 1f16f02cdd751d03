package app.vpn.api;

import acr.browser.lightning.vpn.net.DomainImpl;
import acr.browser.lightning.vpn.repository.entities.ApiDomain;
import acr.browser.lightning.vpn.repository.entities.http.ConfigBean;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.util2.StringUtils;

public class VpnUrlProviderImpl implements VpnUrlProvider {

    /**
     * All templates are mode 3. Those without "parameter=" have no keys, so getTemplate returns
     * their path unchanged.
     */
    private UrlTemplate testUrlTemplate = new UrlTemplate("test.htm", 3);
    private UrlTemplate loginInfoUrlTemplate = new UrlTemplate("/topvpn/xfreeauth/getXFreeLoginInfo.htm", 3);
    private UrlTemplate allConfigUrlTemplate = new UrlTemplate("/topvpn/xfreeconf/getAllXFreeConfig.htm", 3);
    private UrlTemplate proxyDomainListUrlTemplate = new UrlTemplate("/topvpn/xfreeconf/getXFreeProxyDomainList.htm", 3);
    /**
     * formatUrlArgs("abc") gives this path with "parameter=" followed by {"sessionId":"abc"},
     * where only the quoted parts are URL-encoded.
     */
    private UrlTemplate linkInfoListWithParamUrlTemplate = new UrlTemplate("/topvpn/xfreelink/getXFreeLinkInfoList.htm?parameter={sessionId}", 3);
    private UrlTemplate linkInfoListUrlTemplate = new UrlTemplate("/topvpn/xfreelink/getXFreeLinkInfoList.htm", 3);
    private final UrlTemplate versionUpdateUrlTemplate = new UrlTemplate(DomainImpl.updateConfigPath, 3);
    private final UrlTemplate domainListUrlTemplate = new UrlTemplate("/topvpn/xfreeconf/getXFreeDomainList.htm", 3);
    private final UrlTemplate resourceListUrlTemplate = new UrlTemplate("/topvpn/xfreeconf/getXFreeResourceList.htm", 3);

    private final MutableLiveData<Boolean> configLiveData = new MutableLiveData<>();
    private ConfigBean config;
    private ApiDomain currentDomain;

    @Override
    public ConfigBean getConfig() {
        return config;
    }

    private String buildDomainBaseUrl(ApiDomain domain) {
        return "https://" + domain.getDomain();
    }

    @Override
    public String getLoginInfoUrl(ApiDomain domain) {
        return buildDomainBaseUrl(domain) + loginInfoUrlTemplate.getTemplate();
    }

    @Override
    public String getVersionUpdateUrl() {
        return getBaseUrl() + versionUpdateUrlTemplate.getTemplate();
    }

    @Override
    public String getProxyDomainListUrl() {
        return getBaseUrl() + proxyDomainListUrlTemplate.getTemplate();
    }

    @Override
    public String getServerConfigUrl(String sessionId) {
        // An empty session ID gives the list URL with no parameter at all.
        if (StringUtils.isEmpty(sessionId)) {
            return getBaseUrl() + linkInfoListUrlTemplate.getTemplate();
        } else {
            return getBaseUrl() + linkInfoListWithParamUrlTemplate.formatUrlArgs(sessionId);
        }
    }

    public String getBaseUrl() {
       if (currentDomain==null){
            currentDomain = ApiDomainManager.getInstance().getApiDomainCanUse();
        }
        // Asks the manager on each call, which may run findApiDomainCanUse when no domain is
        // cached yet.
        return "https://" + ApiDomainManager.getInstance().getApiDomainCanUse().getDomain();
    }

    @Override
    public String getDomainListUrl() {
        return getBaseUrl() + domainListUrlTemplate.getTemplate();
    }

    @Override
    public String getAllConfigUrl() {
        return getBaseUrl() + allConfigUrlTemplate.getTemplate();
    }

    @Override
    public void setConfig(ConfigBean configBean) {
        this.config = configBean;
        // postValue lets setConfig be called from any thread; observers receive true on the main
        // thread.
        configLiveData.postValue(true);
    }

    @Override
    public String getResourceListUrl() {
        return getBaseUrl() + resourceListUrlTemplate.getTemplate();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void attachContext(Context context) {

    }
}
