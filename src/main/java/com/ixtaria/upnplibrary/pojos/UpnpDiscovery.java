/*
 * Eight public string fields, each starting empty rather than null; toString always returns an
 * empty string.
 */
package com.ixtaria.upnplibrary.pojos;

public class UpnpDiscovery {
	public String cacheControl = "";
	public String date = "";
	public String ext = "";
	public String location = "";
	public String server = "";
	public String xUserAgent = "";
	public String st = "";
	public String usn = "";

	@Override
	public String toString() {
        return "";
	}
	
}
