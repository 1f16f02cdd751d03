/*
 * Plain holder for the settings of a coverage upload: build, device, app, server and token values,
 * each set and read through its own accessor. Fields stay null until set. CoverageUploader.init
 * passes the whole object to JacocoHelper.init and copies its server URL.
 */
package acr.browser.lightning.jacoco;

public class CoverageConfig {
	private String version;
	private String branch;
	private String commit;
	private String accountId;
	private String deviceId;
	private String appId;
	/**
	 * init copies this value into CoverageUploader's static serverUrl, which isDisabled compares
	 * against a fixed string to switch uploads off.
	 */
	private String serverUrl;
	private String token;

	public String getVersion() {
		return version;
	}

	public String getBranch() {
		return branch;
	}

	public String getCommit() {
		return commit;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getAppId() {
		return appId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getToken() {
		return token;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setCommit(String commit) {
		this.commit = commit;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
