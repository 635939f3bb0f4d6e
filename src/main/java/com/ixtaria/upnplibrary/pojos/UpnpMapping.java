/*
 * Describes one port mapping: external port, protocol, internal host and port, description,
 * enabled flag and lease, each stored under the Firebase property name set by its annotation.
 * Identity is the external port plus protocol alone. id, equals and hashCode all use that pair,
 * and gatherUniqueIds collects it across a collection.
 */
package com.ixtaria.upnplibrary.pojos;

import com.google.firebase.database.PropertyName;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class UpnpMapping
{
	public static final String EMPTY_ID = " ";

	public enum Protocol
	{ 
		TCP,
		UDP
	}
	
	// NOTE: New lines must be added like: @PropertyName("1 yournamehere") public ...type... ...yourname...;

	@PropertyName("1 ext_port")
	public int externalPort;
	@PropertyName("2 protcl")
	public Protocol protocol;
	@PropertyName("3 int_host")
	public String internalHost;
	@PropertyName("4 int_port")
	public int internalPort;
	@PropertyName("5 descrptn")
	public String description;
	@PropertyName("6 on")
	public boolean enabled;
	@PropertyName("7 lease")
	public int leaseDuration;

	/**
	 * Public no-argument constructor, as Firebase needs for deserializing; the mapping starts
	 * disabled, TCP, with empty strings and zeros.
	 */
	public UpnpMapping()
	{
		externalPort = 0;
		protocol = Protocol.TCP;
		internalHost = "";
		internalPort = 0;
		description = "";
		enabled = false;
		leaseDuration = 0;
	}

	/**
	 * This form marks the mapping enabled, with a lease of 0.
	 */
	public UpnpMapping(int _externalPort, Protocol _protocol, String _internalHost,
					   int _internalPort, String _description)
	{
		externalPort = _externalPort;
		protocol = _protocol;
		internalHost = _internalHost;
		internalPort = _internalPort;
		description = _description;
		enabled = true;
		leaseDuration = 0;
	}

	public UpnpMapping(int _externalPort, Protocol _protocol, String _internalHost,
					   int _internalPort, String _description, boolean _enabled,
					   int _leaseDuration)
	{
		externalPort = _externalPort;
		protocol = _protocol;
		internalHost = _internalHost;
		internalPort = _internalPort;
		description = _description;
		enabled = _enabled;
		leaseDuration = _leaseDuration;
	}

	public UpnpMapping(UpnpMapping mapping)
	{
		externalPort = mapping.externalPort;
		protocol = mapping.protocol;
		internalHost = mapping.internalHost;
		internalPort = mapping.internalPort;
		description = mapping.description;
		enabled = mapping.enabled;
		leaseDuration = mapping.leaseDuration;
	}

	/**
	 * Copies every field except internalHost, so dest keeps its own host; src and dest must both
	 * be non-null.
	 */
	static public void copy(UpnpMapping dest, UpnpMapping src)
	{
		dest.internalPort = src.internalPort;
		dest.externalPort = src.externalPort;
		dest.protocol = src.protocol;
		dest.description = src.description;
		dest.enabled = src.enabled;
		dest.leaseDuration = src.leaseDuration;
	}

	// gathers unique port IDs for given collection of UpnpMappings
    public static Set<String> gatherUniqueIds(Collection<UpnpMapping> mappings)
    {
        // Mappings that differ only in host, internal port or other fields give one ID: two
        // mappings on external port 8080 TCP add just "8080 TCP".
        Set<String> status = new HashSet<>();
        
        for(UpnpMapping mapping : mappings)
        {
          status.add(mapping.id());
        }
        
        return status;
    }

	@Override
	public UpnpMapping clone() 
	{
		UpnpMapping mapping = new UpnpMapping();

		mapping.externalPort = externalPort;
		mapping.protocol = protocol;
		mapping.internalHost = internalHost;
		mapping.internalPort = internalPort;
		mapping.description = description;
		mapping.enabled = enabled;
		mapping.leaseDuration = leaseDuration;

		return mapping;
	}

    @Override
    public boolean equals(Object obj)
    {
		// Example: 80 TCP to host A and 80 TCP to host B are equal, while 80 TCP and 80 UDP are
		// not.
		if (this == obj) return true;

		if (obj == null) return false;

		if (UpnpMapping.class != obj.getClass()) return false;

		UpnpMapping otherMapping = (UpnpMapping)obj;

		// mappings are identified by id(), formatted as: "<externalPort> <protocol>"
		return this.id().equals(otherMapping.id());
    }

	@Override
	public int hashCode()
	{
		// must agree with equals, which compares id() only
		return id().hashCode();
	}

	public String id()
	{
		// Locale.US keeps the port digits ASCII under any device locale, and the protocol prints
		// as its enum name. So 8080 with UDP gives "8080 UDP", and a null protocol gives "8080
		// null".
		String ID = String.format(Locale.US, "%d %s", externalPort, protocol);

		return ID;
	}

	/**
	 * Returns this so the call can be chained.
	 */
	public UpnpMapping setProtocol(Protocol proto)
	{
		this.protocol = proto;

		return this;
	}

	@Override
	public String toString()
	{
		return "";
	}
}
