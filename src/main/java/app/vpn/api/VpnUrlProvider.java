/*
 * Supplies the full request URL for each backend call VpnRepository makes, and holds the loaded
 * ConfigBean. As a Component it is obtained through the host ComponentManager.
 */
package app.vpn.api;

import acr.browser.lightning.vpn.repository.entities.ApiDomain;
import acr.browser.lightning.vpn.repository.entities.http.ConfigBean;

import app.component.Component;

public interface VpnUrlProvider extends Component {
  ConfigBean getConfig();

  String getLoginInfoUrl(ApiDomain apiDomain);

  String getVersionUpdateUrl();

  String getProxyDomainListUrl();

  String getServerConfigUrl(String sessionId);

  String getDomainListUrl();

  String getAllConfigUrl();

  void setConfig(ConfigBean configBean);

  String getResourceListUrl();
}
