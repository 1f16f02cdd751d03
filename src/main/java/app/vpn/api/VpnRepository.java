/*
 * Fetches config, domain, version, server, proxy-domain, resource and user data as Observables.
 * Each fetch takes a URL from the VpnUrlProvider component found through the host
 * ComponentManager. On subscription, doRequest downloads the URL, parses the body with fastjson
 * into the requested class, emits one value and completes. A failed download is retried on the
 * next domain chosen by ApiDomainManager, rebuilding from the first URL. A request whose reported
 * URL contains LoginInfo.htm, or one that fails for lack of network, errors at once.
 */
package app.vpn.api;

import acr.browser.lightning.config.ResourceListRsp;
import acr.browser.lightning.vpn.net.HttpDownloader;
import acr.browser.lightning.vpn.net.HttpResultCallback;
import acr.browser.lightning.vpn.repository.entities.ApiDomain;
import acr.browser.lightning.vpn.repository.entities.http.ConfigBean;
import acr.browser.lightning.vpn.repository.entities.http.DomainListBean;
import acr.browser.lightning.vpn.repository.entities.http.ProxyDomainListBean;
import acr.browser.lightning.vpn.repository.entities.http.ServerConfigListBean;
import acr.browser.lightning.vpn.repository.entities.http.UserBean;
import acr.browser.lightning.vpn.repository.entities.http.VersionUpdateInfoBean;
import acr.browser.lightning.vpn.repository.exception.HttpResultException;

import app.dns.AbstractHttpCallback;

import com.alibaba.fastjson.JSON;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class VpnRepository extends AbstractVpnComponent {

  private VpnUrlProvider api;

  private void emitRequest(String url, Class clazz, ObservableEmitter emitter) {
    doRequest(url, clazz, emitter, 0, url);
  }

  /**
   * Nothing is sent until subscription. Each subscription starts a new download chain with retry
   * count 0 and the given URL as originalUrl.
   */
  private <T> Observable<T> requestObservable(String url, Class<T> clazz) {
    return requestWithDomain(url, clazz, null);
  }

  private <T> Observable<T> requestWithDomain(String url, Class<T> clazz, ApiDomain domainModel) {
    return Observable.create(emitter -> {
      VpnRepository.this.emitRequest(url, clazz, emitter);
    });
  }


  /**
   * retryCount counts the retries made so far. originalUrl stays the first URL, so every rebuilt
   * URL keeps its path and query and only the host changes.
   */
  private <T> void doRequest(final String url, final Class<T> clazz, ObservableEmitter<T> emitter, final int retryCount, final String originalUrl) {
    new HttpDownloader().download(url, true, new AbstractHttpCallback() {

      private String buildUrl(String url, ApiDomain domainModel) {
        return ApiDomainManager.getInstance().buildUrl(url, domainModel);
      }

      private boolean isNetworkUnavailable(HttpResultCallback.HttpDownloaderResult result) {
        return result == HttpResultCallback.HttpDownloaderResult.eNetworkNotAvailable;
      }

      private boolean isTokenRequest(String url) {
        return  containsTokenPath(url) ;
      }

      private boolean containsTokenPath(String url) {
        return url.contains("LoginInfo.htm");
      }

      private ApiDomain nextApiDomain() {
        return ApiDomainManager.getInstance().findApiDomainCanUse();
      }

      @Override
      public void onResponse(HttpResultCallback.HttpDownloaderResult result, String s, String msg) {
        VpnRepository.this.logger.debug("requestGet-onResponse result=%s, url=%s, oriUrl=%s, msg=%s", result, s, url, msg);
        // A body that fails to parse also ends in onError. On success exactly one onNext is
        // followed by onComplete.
        if (result == HttpResultCallback.HttpDownloaderResult.eSuccessful) {
          try {
            T response = JSON.parseObject(msg, clazz);
            emitter.onNext(response);
            emitter.onComplete();
          } catch (Exception e) {
            emitter.onError(e);
          }
        } else if (shouldRetry(result, s)) {
          // switch to the next usable API domain and retry the original request
          int count = retryCount + 1;
          // findApiDomainCanUse both advances the stored domain states and updates the cached
          // domain, so URLs later built from the provider's base URL also use the new host.
          ApiDomain domainModel2 = nextApiDomain();
          String newUrl = buildUrl(originalUrl, domainModel2);
          VpnRepository.this.logger.info("newUrl=" + newUrl);
          VpnRepository.this.doRequest(newUrl, clazz, emitter, count, originalUrl);
        } else {
          emitter.onError(new HttpResultException(result, s, msg));
        }
      }

      // Retries while retryCount is below 10: counts 0 to 9 retry, and a failure at count 10 ends
      // in HttpResultException, giving at most eleven attempts. The login-info test looks at s,
      // the URL string the downloader reports.
      private boolean shouldRetry(HttpResultCallback.HttpDownloaderResult result, String s) {
        return !isTokenRequest(s) && retryCount < 10 && !isNetworkUnavailable(result);
      }
    });
  }

  public Observable<ResourceListRsp> fetchResourceList() {
    return requestObservable(getApi().getResourceListUrl(), ResourceListRsp.class);
  }

  public Observable<VersionUpdateInfoBean> fetchVersionUpdate() {
    return requestObservable(getApi().getVersionUpdateUrl(), VersionUpdateInfoBean.class);
  }

  public Observable<DomainListBean> fetchDomainList() {
    return requestObservable(getApi().getDomainListUrl(), DomainListBean.class);
  }

  public Observable<ConfigBean> fetchConfig() {
    return requestObservable(getApi().getAllConfigUrl(), ConfigBean.class);
  }

  /**
   * Looked up once and then cached. setComponentManager must have run before the first fetch,
   * since getHost returns the stored manager.
   */
  public VpnUrlProvider getApi() {
    if (api == null) {
      api = getHost().getComponent(VpnUrlProvider.class);
    }
    return api;
  }

  public Observable<ServerConfigListBean> fetchServerConfigList(String sessionId) {
    return requestObservable(getApi().getServerConfigUrl(sessionId), ServerConfigListBean.class);
  }

  public Observable<ProxyDomainListBean> fetchProxyDomainList() {
    return requestObservable(getApi().getProxyDomainListUrl(), ProxyDomainListBean.class);
  }

  public Observable<UserBean> fetchUser(ApiDomain domain) {
    // The URL uses the given domain, not the current one. Its path contains LoginInfo.htm, which
    // shouldRetry checks for in the reported URL.
    return requestWithDomain(getApi().getLoginInfoUrl(domain), UserBean.class, domain);
  }


  @Override
  public void onCreate() {

  }



  @Override
  public void onDestroy() {

  }
}
