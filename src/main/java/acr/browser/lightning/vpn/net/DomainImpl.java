package acr.browser.lightning.vpn.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in API domains (used until the server's domain list replaces them, see
 * ApiDomainManager) and the version-update path. The host is a placeholder (the real ones are not
 * in the sources) whose fixed IP is this machine, where the API stand-in (stubs/apiserver) serves;
 * tests put their own list in MMKV "CONFIG" api_domain_list.
 */
public class DomainImpl {

    public static final String updateConfigPath = "/topvpn/xfreeconf/getXFreeVersionUpdateInfo.htm";

    public enum MetaLocal {
        API("api.xfree.example", "127.0.0.1");

        private final String domain;
        private final List<String> ipList;

        MetaLocal(String domain, String... ips) {
            this.domain = domain;
            this.ipList = new ArrayList<>();
            for (String ip : ips) {
                ipList.add(ip);
            }
        }

        public String domain() {
            return domain;
        }

        public List<String> getIpList() {
            return new ArrayList<>(ipList);
        }
    }
}
