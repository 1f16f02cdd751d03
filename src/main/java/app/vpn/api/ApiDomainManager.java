/*
 * Keeps a list of API domains in PrefStore and moves through it when requests fail. Every read
 * goes through loadApiDomains, which seeds the built-in MetaLocal domains when the stored list is
 * empty. Each mutating method reloads the list, changes state numbers and saves the whole list
 * back. State 1 marks a domain that can be picked, 2 the one in use and 3 one already passed over.
 * canUseApiDomain caches the current choice. The singleton is created with double-checked locking,
 * and the mutators are synchronized on it.
 */
package app.vpn.api;

import acr.browser.lightning.vpn.net.DomainImpl;
import acr.browser.lightning.vpn.repository.entities.ApiDomain;
import acr.browser.lightning.vpn.repository.entities.http.DomainListBean;

import android.net.Uri;

import app.prefs.PrefStore;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ApiDomainManager {
  private static volatile ApiDomainManager instance;

  private final Logger log = Logger.getLogger(getClass());

  private ApiDomain canUseApiDomain;

  private ApiDomainManager() {
  }

  /**
   * Seeds only an empty list: each MetaLocal constant becomes a type 1, state 1 domain with its IP
   * list, and the list is saved at once so later loads read it from preferences.
   */
  private void addMetaLocalDomains(List<ApiDomain> list) {
    if (!list.isEmpty()) {
      return;
    }
    DomainImpl.MetaLocal[] allMetaLocalDomains = DomainImpl.MetaLocal.values();
    for (DomainImpl.MetaLocal allMetaLocalDomain : allMetaLocalDomains) {
      ApiDomain apiDomain = createApiDomain(allMetaLocalDomain.domain(), 1, 1);
      apiDomain.setIpList(allMetaLocalDomain.getIpList());
      list.add(apiDomain);
    }
    PrefStore.GeneralPrefs.saveApiDomains(list);
  }

  private ApiDomain createApiDomain(String domain, int type, int stateType) {
    ApiDomain domainModel = new ApiDomain(domain, type);
    domainModel.setStateType(stateType);
    return domainModel;
  }

  public static ApiDomainManager getInstance() {
    // The volatile field makes the instance built inside the lock visible to threads that skip the
    // lock on the first check.
    if (instance == null) {
      synchronized (ApiDomainManager.class) {
        if (instance == null) {
          instance = new ApiDomainManager();
        }
      }
    }
    return instance;
  }

  /**
   * Keeps the scheme, path and query of the original URL and swaps in the chosen domain. Path and
   * query keep their original percent escapes.
   */
  private String buildDecodedUrl(String originalUrl, ApiDomain domainModel) {
    // Only the domain string becomes the authority, so any port or user info of the original URL
    // is dropped, and the fragment is not copied.
    Uri uri = Uri.parse(originalUrl);
    Uri.Builder builder = new Uri.Builder();
    builder.scheme(uri.getScheme());
    builder.encodedAuthority(domainModel.getDomain());
    builder.encodedPath(uri.getEncodedPath());
    builder.encodedQuery(uri.getEncodedQuery());
    return builder.build().toString();
  }

  private boolean isStateIdle(ApiDomain domainModel) {
    return domainModel.getStateType() == 1;
  }

  private boolean isStateActive(ApiDomain domainModel) {
    return domainModel.getStateType() == 2;
  }

  private boolean containsDomain(String domain, List<ApiDomain> list) {
    for (ApiDomain apiDomain : list) {
      if (apiDomain.getDomain().equals(domain)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Demotes every in-use domain met before the first state 1 domain, then takes that domain.
   * Example: [A:2, B:1, C:1] becomes [A:3, B:2, C:1] and returns B. The next call gives [A:3, B:3,
   * C:2] and returns C. A third call finds no state 1 domain, so it resets all three to 1 and
   * returns A in state 2.
   */
  public synchronized ApiDomain findApiDomainCanUse() {
    List<ApiDomain> domainList = loadApiDomains();
    ApiDomain result = null;
    boolean success = false;
    for (ApiDomain apiDomain : domainList) {
      if (isStateActive(apiDomain)) {
        apiDomain.setStateType(3);
      } else {
        if (isStateIdle(apiDomain)) {
          log.info("findApiDomainCanUse is can use " + apiDomain);
          success = true;
          apiDomain.setStateType(2);
          result = apiDomain;
          break;
        }
      }
    }
    if (!success) {
      // every domain was tried: reset all and start over from the first one
      for (ApiDomain domainModel2 : domainList) {
        domainModel2.setStateType(1);
      }
      result = domainList.get(0);
      result.setStateType(2);
    }
    // Saving keeps the new states, so the rotation continues from here on the next call, including
    // after a restart.
    PrefStore.GeneralPrefs.saveApiDomains(domainList);
    log.info("findApiDomainCanUse result " + result);
    canUseApiDomain = result;
    return result;
  }

  /**
   * Matches by exact domain string against a freshly loaded list and returns null when no entry
   * matches.
   */
  public ApiDomain findApiDomainByName(String domainName) {
    List<ApiDomain> domainList = loadApiDomains();
    for (ApiDomain apiDomain : domainList) {
      if (apiDomain.getDomain().equals(domainName)) {
        return apiDomain;
      }
    }
    return null;
  }

  /**
   * Uses the cached choice first, then the first stored state 2 domain. Only when neither exists
   * does it run findApiDomainCanUse, which fills canUseApiDomain.
   */
  public synchronized ApiDomain getApiDomainCanUse() {
    if (canUseApiDomain == null) {
      List<ApiDomain> domainList = loadApiDomains();
      for (ApiDomain apiDomain : domainList) {
        if (isStateActive(apiDomain)) {
          log.info("getApiDomainCanUse domain=" + apiDomain);
          canUseApiDomain = apiDomain;
          break;
        }
      }
      if (canUseApiDomain == null) {
        findApiDomainCanUse();
      }
    }
    return canUseApiDomain;
  }

  public List<ApiDomain> loadApiDomains() {
    List<ApiDomain> domainList = PrefStore.GeneralPrefs.loadApiDomains();
    addMetaLocalDomains(domainList);
    return domainList;
  }

  public String buildUrl(String originalUrl, ApiDomain domainModel) {
    return buildDecodedUrl(originalUrl, domainModel);
  }

  /**
   * Replaces the stored list. Server entries become type 3, state 1 domains in their given order,
   * and any MetaLocal domain not already listed is appended as type 1. The built-ins therefore
   * stay as later fallbacks, and every state starts at 1. The cached canUseApiDomain is left as it
   * was.
   */
  public synchronized void updateApiDomains(List<DomainListBean.DomainInfoList.Entry> list) {
    List<ApiDomain> domainList = new ArrayList<>();
    ApiDomain domainModel = null;
    for (DomainListBean.DomainInfoList.Entry entry : list) {
      domainModel = createApiDomain(entry.getDomain(), 3, 1);
      domainModel.setIpList(entry.getIpList());
      domainList.add(domainModel);
    }
    DomainImpl.MetaLocal[] allMetaLocalDomains = DomainImpl.MetaLocal.values();
    for (DomainImpl.MetaLocal allMetaLocalDomain : allMetaLocalDomains) {
      if (!containsDomain(allMetaLocalDomain.domain(), domainList)) {
        domainModel = createApiDomain(allMetaLocalDomain.domain(), 1, 1);
        domainModel.setIpList(allMetaLocalDomain.getIpList());
        domainList.add(domainModel);
      }
    }
    PrefStore.GeneralPrefs.saveApiDomains(domainList);
  }

  /**
   * Marks the stored entry with the same domain string as state 2 and caches the passed object.
   * Other entries keep their states.
   */
  public synchronized void updateCanUseApiDomain(ApiDomain domainModel) {
    List<ApiDomain> domainList = loadApiDomains();
    for (ApiDomain apiDomain : domainList) {
      if (apiDomain.getDomain().equals(domainModel.getDomain())) {
        apiDomain.setStateType(2);
        canUseApiDomain = domainModel;
        break;
      }
    }
    log.info("updateCanUseApiDomain " + canUseApiDomain.toString());
    PrefStore.GeneralPrefs.saveApiDomains(domainList);
  }
}
