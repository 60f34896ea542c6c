/*
 * Holds the settings in memory as one object tree. The recording and proxy sections are created
 * along with it and never replaced, so callers can keep and change the objects that the getters
 * return. The allowed-clients getter returns the live list, not a copy, so callers add and remove
 * addresses in it directly.
 */
package com.xk72.charles.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's settings, held in memory.
 */
public class Configuration {
	private RecordingConfiguration recordingConfiguration = new RecordingConfiguration();
	private ProxyConfiguration proxyConfiguration = new ProxyConfiguration();
	private String lookAndFeel;
	private List<String> allowedClients = new ArrayList<String>();
	/**
	 * The external proxy fields start as false, a null host and port 0, and their setters accept
	 * any value unchanged.
	 */
	private boolean useExternalProxy;
	private String externalProxyHost;
	private int externalProxyPort;
	private boolean remoteControlEnabled;

	public RecordingConfiguration getRecordingConfiguration() {
		return recordingConfiguration;
	}

	public ProxyConfiguration getProxyConfiguration() {
		return proxyConfiguration;
	}

	/**
	 * The look and feel's class name, or null for the default.
	 */
	public String getLookAndFeel() {
		return lookAndFeel;
	}

	public void setLookAndFeel(String lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	/**
	 * Client addresses allowed to use the proxy.
	 */
	public List<String> getAllowedClients() {
		return allowedClients;
	}

	public boolean isUseExternalProxy() {
		return useExternalProxy;
	}

	public void setUseExternalProxy(boolean useExternalProxy) {
		this.useExternalProxy = useExternalProxy;
	}

	public String getExternalProxyHost() {
		return externalProxyHost;
	}

	public void setExternalProxyHost(String externalProxyHost) {
		this.externalProxyHost = externalProxyHost;
	}

	public int getExternalProxyPort() {
		return externalProxyPort;
	}

	public void setExternalProxyPort(int externalProxyPort) {
		this.externalProxyPort = externalProxyPort;
	}

	public boolean isRemoteControlEnabled() {
		return remoteControlEnabled;
	}

	public void setRemoteControlEnabled(boolean remoteControlEnabled) {
		this.remoteControlEnabled = remoteControlEnabled;
	}
}
