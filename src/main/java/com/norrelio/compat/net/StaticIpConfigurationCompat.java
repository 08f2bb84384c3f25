/*
 * Wraps an Android static IP setting (address, gateway, DNS servers, search domains) in a plain
 * object that can be read from, and turned back into, the platform's StaticIpConfiguration through
 * reflection. The static initializer resolves the reflective handles once per process, picking the
 * Builder and getters on SDK 31 and up or the public fields on SDK 21 to 30. The Object
 * constructor reads a platform instance through those handles, and getStaticIpConfiguration builds
 * one from the current fields. Below SDK 21 neither path runs, so reading yields an empty object
 * and building yields null.
 */
package com.norrelio.compat.net;

import android.net.LinkAddress;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StaticIpConfigurationCompat {
    private static final String TAG = "StaticIpConfigurationCompat";
    private static final boolean DEBUG = false;

    /**
     * The fields are public and mutable, so callers may edit them directly before calling
     * getStaticIpConfiguration.
     */
    public LinkAddressCompat  ipAddress;
    public InetAddress        gateway;
    /**
     * Final so the list identity never changes; clear and the constructors only change its
     * contents, which keeps views from getDnsServers live.
     */
    public final List<InetAddress> dnsServers = new ArrayList<>();
    public String             domains;

    public StaticIpConfigurationCompat() { }

    /**
     * The address and gateway references are shared with other, while the DNS entries are copied
     * into this object's own list. A null other gives an empty configuration.
     */
    public StaticIpConfigurationCompat(StaticIpConfigurationCompat other) {
        this();
        if (other != null) {
            ipAddress   = other.ipAddress;
            gateway     = other.gateway;
            dnsServers.addAll(other.dnsServers);
            domains     = other.domains;
        }
    }

    /**
     * A null dns list leaves dnsServers empty rather than failing.
     */
    public StaticIpConfigurationCompat(LinkAddressCompat ip, InetAddress gateway, List<InetAddress> dns, String domains) {
        this();
        this.ipAddress  = ip;
        this.gateway    = gateway;
        if (dns != null)
            dnsServers.addAll(dns);
        this.domains    = domains;
    }

    /**
     * obj is expected to be an android.net.StaticIpConfiguration. All four values are read before
     * any field is assigned, so a failed lookup or invoke leaves this object fully empty, never
     * half filled. A null handle from a failed static lookup throws NullPointerException here,
     * which lands in the same catch.
     */
    public StaticIpConfigurationCompat(Object obj) {
        this();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                Object link = STATIC_IP_CONFIGURATION_GET_IP_ADDRESS.invoke(obj);
                InetAddress addr = (InetAddress)STATIC_IP_CONFIGURATION_GET_GATEWAY.invoke(obj);
                // Unchecked cast: the list elements are not checked until they are used.
                List<InetAddress> servers = (List<InetAddress>)STATIC_IP_CONFIGURATION_GET_DNS_SERVERS.invoke(obj);
                String dom = (String)STATIC_IP_CONFIGURATION_GET_DOMAINS.invoke(obj);
                this.ipAddress  = link != null ? new LinkAddressCompat(link) : null;
                this.gateway    = addr;
                if (servers != null)
                    dnsServers.addAll(servers);
                this.domains    = dom;
            } catch (Exception x) {
                onException(x);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Object link = STATIC_IP_CONFIGURATION_IP_ADDRESS.get(obj);
                InetAddress addr = (InetAddress)STATIC_IP_CONFIGURATION_GATEWAY.get(obj);
                List<InetAddress> servers = (List<InetAddress>)STATIC_IP_CONFIGURATION_DNS_SERVERS.get(obj);
                String dom = (String)STATIC_IP_CONFIGURATION_DOMAINS.get(obj);
                this.ipAddress  = link != null ? new LinkAddressCompat(link) : null;
                this.gateway    = addr;
                if (servers != null)
                    dnsServers.addAll(servers);
                this.domains    = dom;
            } catch (Exception x) {
                onException(x);
            }
        }
    }

    /**
     * Empties the list in place instead of replacing it, since dnsServers is final.
     */
    public void clear() {
        ipAddress   = null;
        gateway     = null;
        dnsServers.clear();
        domains     = null;
    }

    /**
     * On SDK 31 and up the platform Builder is filled and built. An exception thrown by the
     * platform code itself is unwrapped and rethrown as a RuntimeException, so a rejected value
     * reaches the caller. Other reflection failures go to onException and the method falls through
     * to return null.
     */
    public Object getStaticIpConfiguration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                Object builder = STATIC_IP_CONFIGURATION_BUILDER_CONSTRUCT.newInstance();
                // A null ipAddress is passed as null rather than unwrapped.
                STATIC_IP_CONFIGURATION_BUILDER_SET_IP_ADDRESS.invoke(builder, ipAddress != null ? ipAddress.getLinkAddress() : null);
                STATIC_IP_CONFIGURATION_BUILDER_SET_GATEWAY.invoke(builder, gateway);
                // The Builder receives the live list object itself, not a copy made here.
                STATIC_IP_CONFIGURATION_BUILDER_SET_DNS_SERVERS.invoke(builder, dnsServers);
                STATIC_IP_CONFIGURATION_BUILDER_SET_DOMAINS.invoke(builder, domains);
                return STATIC_IP_CONFIGURATION_BUILDER_BUILD.invoke(builder);
            } catch (InvocationTargetException x) {
                throw new RuntimeException(x.getTargetException());
            } catch (Exception x) {
                onException(x);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // On SDK 21 to 30 a new instance is created with the no-argument constructor and
                // its public fields are assigned.
                Object c = STATIC_IP_CONFIGURATION_CONSTRUCT.newInstance();
                STATIC_IP_CONFIGURATION_IP_ADDRESS.set(c, ipAddress != null ? ipAddress.getLinkAddress() : null);
                STATIC_IP_CONFIGURATION_GATEWAY.set(c, gateway);
                ((ArrayList)STATIC_IP_CONFIGURATION_DNS_SERVERS.get(c)).addAll(dnsServers);
                STATIC_IP_CONFIGURATION_DOMAINS.set(c, domains);
                return c;
            } catch (InvocationTargetException x) {
                throw new RuntimeException(x.getTargetException());
            } catch (Exception x) {
                onException(x);
            }
        }
        // Reached below SDK 21 or after a reflection failure.
        return null;
    }

    /**
     * Returns a new LinkAddressCompat built from the stored one instead of the stored instance.
     */
    public LinkAddressCompat getIpAddress() {
        return ipAddress != null ? new LinkAddressCompat(ipAddress) : null;
    }

    public InetAddress getGateway() {
        return gateway;
    }

    /**
     * A read-only view: later edits to dnsServers through the public field or clear show through
     * it.
     */
    public List<InetAddress> getDnsServers() {
        return Collections.unmodifiableList(dnsServers);
    }

    public String getDomains() {
        return domains;
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer("IP address ");
        if (ipAddress != null)
            b.append(ipAddress).append(" ");
        b.append("Gateway ");
        if (gateway != null)
            b.append(gateway.getHostAddress()).append(" ");
        b.append(" DNS servers: [");
        for (InetAddress dns: dnsServers)
            b.append(" ").append(dns.getHostAddress());
        b.append(" ] Domains ");
        if (domains != null)
            b.append(domains);
        return b.toString();
    }

    @Override
    public int hashCode() {
        int result = 13;
        result = 47 * result + (ipAddress != null ? ipAddress.hashCode() : 0);
        result = 47 * result + (gateway != null ? gateway.hashCode() : 0);
        result = 47 * result + (domains != null ? domains.hashCode() : 0);
        result = 47 * result + dnsServers.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof StaticIpConfigurationCompat))
            return false;
        StaticIpConfigurationCompat other = (StaticIpConfigurationCompat)obj;
        return other != null && Objects.equals(ipAddress, other.ipAddress) &&
                                Objects.equals(gateway, other.gateway) &&
                                dnsServers.equals(other.dnsServers) &&
                                Objects.equals(domains, other.domains);
    }

    /**
     * Receives every swallowed reflection failure. The body is empty, so callers see only null
     * handles, empty objects or a null result.
     */
    private static void onException(Throwable x) { }

    /**
     * Only one set of handles is filled for a given SDK level: Builder, setters and getters on 31
     * and up, or the plain constructor and fields on 21 to 30. The rest stay null.
     */
    public static final Constructor STATIC_IP_CONFIGURATION_BUILDER_CONSTRUCT;
    public static final Constructor STATIC_IP_CONFIGURATION_CONSTRUCT;
    public static final Field STATIC_IP_CONFIGURATION_IP_ADDRESS;
    public static final Field STATIC_IP_CONFIGURATION_GATEWAY;
    public static final Field STATIC_IP_CONFIGURATION_DNS_SERVERS;
    public static final Field STATIC_IP_CONFIGURATION_DOMAINS;

    /**
     * Setters on StaticIpConfiguration$Builder, resolved with the exact parameter types the
     * Builder declares, including Iterable for DNS servers.
     */
    public static final Method STATIC_IP_CONFIGURATION_BUILDER_SET_IP_ADDRESS;
    public static final Method STATIC_IP_CONFIGURATION_BUILDER_SET_GATEWAY;
    public static final Method STATIC_IP_CONFIGURATION_BUILDER_SET_DNS_SERVERS;
    public static final Method STATIC_IP_CONFIGURATION_BUILDER_SET_DOMAINS;
    public static final Method STATIC_IP_CONFIGURATION_BUILDER_BUILD;

    /**
     * No-argument getters on StaticIpConfiguration, used only by the Object constructor on SDK 31
     * and up.
     */
    public static final Method STATIC_IP_CONFIGURATION_GET_IP_ADDRESS;
    public static final Method STATIC_IP_CONFIGURATION_GET_GATEWAY;
    public static final Method STATIC_IP_CONFIGURATION_GET_DNS_SERVERS;
    public static final Method STATIC_IP_CONFIGURATION_GET_DOMAINS;

    // SDK 31+ uses the Builder and getters, SDK 21-30 the public fields; lookups done before a failure are kept
    static {
        // Locals collect the results so each final static field is assigned exactly once after the
        // try, whether or not a lookup failed.
        Constructor builderConstructor = null;
        Constructor constructor = null;
        Field ipAddress = null;
        Field gateway = null;
        Field dnsServers = null;
        Field domains = null;
        Method setIpAddress = null;
        Method setGateway = null;
        Method setDnsServers = null;
        Method setDomains = null;
        Method build = null;
        Method getIpAddress = null;
        Method getGateway = null;
        Method getDnsServers = null;
        Method getDomains = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Both classes are loaded by name, so this compiles against SDKs that do not
                // expose them.
                Class<?> cls = Class.forName("android.net.StaticIpConfiguration");
                Class<?> builderCls = Class.forName("android.net.StaticIpConfiguration$Builder");
                builderConstructor = builderCls.getConstructor();
                setIpAddress = builderCls.getMethod("setIpAddress", LinkAddress.class);
                setGateway = builderCls.getMethod("setGateway", InetAddress.class);
                setDnsServers = builderCls.getMethod("setDnsServers", Iterable.class);
                setDomains = builderCls.getMethod("setDomains", String.class);
                build = builderCls.getMethod("build");

                getIpAddress = cls.getMethod("getIpAddress");
                getGateway = cls.getMethod("getGateway");
                getDnsServers = cls.getMethod("getDnsServers");
                getDomains = cls.getMethod("getDomains");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class<?> cls = Class.forName("android.net.StaticIpConfiguration");
                constructor = cls.getConstructor();
                ipAddress = cls.getField("ipAddress");
                gateway = cls.getField("gateway");
                dnsServers = cls.getField("dnsServers");
                domains = cls.getField("domains");
            }
        } catch (Exception x) {
            onException(x);
        }
        // Assigned outside the try so the final fields are definitely set even when a lookup
        // throws.
        STATIC_IP_CONFIGURATION_BUILDER_CONSTRUCT = builderConstructor; 
        STATIC_IP_CONFIGURATION_CONSTRUCT = constructor;
        STATIC_IP_CONFIGURATION_IP_ADDRESS = ipAddress;
        STATIC_IP_CONFIGURATION_GATEWAY = gateway;
        STATIC_IP_CONFIGURATION_DNS_SERVERS = dnsServers;
        STATIC_IP_CONFIGURATION_DOMAINS = domains;
        STATIC_IP_CONFIGURATION_BUILDER_SET_IP_ADDRESS = setIpAddress;
        STATIC_IP_CONFIGURATION_BUILDER_SET_GATEWAY = setGateway;
        STATIC_IP_CONFIGURATION_BUILDER_SET_DNS_SERVERS = setDnsServers;
        STATIC_IP_CONFIGURATION_BUILDER_SET_DOMAINS = setDomains;
        STATIC_IP_CONFIGURATION_BUILDER_BUILD = build;
        STATIC_IP_CONFIGURATION_GET_IP_ADDRESS = getIpAddress;
        STATIC_IP_CONFIGURATION_GET_GATEWAY = getGateway;
        STATIC_IP_CONFIGURATION_GET_DNS_SERVERS = getDnsServers;
        STATIC_IP_CONFIGURATION_GET_DOMAINS = getDomains;
    }
}
