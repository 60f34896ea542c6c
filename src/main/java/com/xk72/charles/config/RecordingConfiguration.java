/*
 * Holds the hosts to ignore while recording, as one mutable location list.
 */
package com.xk72.charles.config;

public class RecordingConfiguration {
	private LocationPatternConfiguration ignoreHosts = new LocationPatternConfiguration();

	public LocationPatternConfiguration getIgnoreHosts() {
		return ignoreHosts;
	}
}
