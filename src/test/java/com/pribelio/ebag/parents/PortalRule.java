package com.pribelio.ebag.parents;

import com.pribelio.ebag.portal.PortalServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;

/**
 * Starts the portal server replacement (a stand-in for the app's server) once per JVM (once per
 * class loader: Robolectric's sandbox loads its own copy) on a free port, and points Java's proxy
 * settings at it, so the app's literal http and https URLs reach it.
 */
public class PortalRule extends ExternalResource {
	private static PortalServer server;

	public static synchronized PortalServer server() {
		if (server == null) {
			try {
				server = new PortalServer(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// set each time: another class loader's server may have taken the settings
		String port = String.valueOf(server.port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	@Override
	protected void before() {
		server();
	}
}
