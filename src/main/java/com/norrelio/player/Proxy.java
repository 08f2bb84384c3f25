/*
 * Holds a proxy's type, host and port; toString gives e.g. "http[example.org:8080]".
 */
package com.norrelio.player;

public class Proxy {	
	public String type;
	public String host;
	public int port;
	
	public Proxy(String type, String host, int port) {
		this.type = type;
		this.host = host;
		this.port = port;
	}
	
	@Override
	public String toString() {
		return type + "[" + host + ":" + port + "]";
	}
}
