/*
 * A mutable bean: the no-arg constructor serves deserialization, and the two-argument one leaves
 * stateType at 0 and ipList null. getIpList returns the stored list itself, so changes through it
 * alter this object. toString prints all four fields.
 */
package acr.browser.lightning.vpn.repository.entities;

import java.util.List;

/**
 * One API domain with its fixed IPs. stateType: 1 waiting, 2 in use, 3 tried. Stored with
 * fastjson/Gson (PrefStore.GeneralPrefs.saveApiDomains).
 */
public class ApiDomain {
    private String domain;
    private int type;
    /**
     * 0 until set, which is none of the three states listed above.
     */
    private int stateType;
    private List<String> ipList;

    public ApiDomain() {
    }

    public ApiDomain(String domain, int type) {
        this.domain = domain;
        this.type = type;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    @Override
    public String toString() {
        return "ApiDomain{domain='" + domain + "', type=" + type + ", stateType=" + stateType + ", ipList=" + ipList + '}';
    }
}
