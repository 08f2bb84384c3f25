/*
 * Converts Ethernet settings between a plain mutable holder and the framework extension type
 * EthernetConfigEx. The holder keeps an IP configuration, a key-management BitSet and an
 * enterprise config. The static block resolves get/setIpConfiguration by reflection only when
 * EX_VERSION is at least 20180720. The converting constructor and getEthernetConfigEx use those
 * handles behind the same check. setSecurityParams writes a security type as
 * WifiConfiguration.KeyMgmt bits, and getSecurityType reads it back from them.
 */
package com.norrelio.compat.net;

import android.net.ethernet.EthernetConfigEx;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.BitSet;

public class EthernetConfigCompat {
    private static final boolean DEBUG = false;
    private static final String TAG = EthernetConfigCompat.class.getSimpleName();
    /**
     * Read once at class load; each extension-dependent path compares it with 20180720, and below
     * that the conversions leave defaults or return null.
     */
    public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.net.ethernet.EthernetConfigEx");

    public static final int SECURITY_TYPE_OPEN = 0;
    public static final int SECURITY_TYPE_UNKNOWN = -1;
    public static final int SECURITY_TYPE_EAP = 3;


    /**
     * Public and also reachable through the setters, so it may be null; getEthernetConfigEx skips
     * a null part, but toString calls toString on it directly.
     */
    public IpConfigurationCompat ipConfiguration = null;


    /**
     * Must be non-null for setSecurityParams, getSecurityType and toString, which all dereference
     * it.
     */
    public BitSet allowedKeyManagement = null;
    public WifiEnterpriseConfigCompat enterpriseConfig = null;

    /**
     * Empty handler: exceptions routed here are dropped, so callers only see the fallback value of
     * the failing path.
     */
    private static void onException(Throwable throwable) {
    }


    private static final Method ETHERNET_CONFIG_EX_GET_IP_CONFIGURATION;
    private static final Method ETHERNET_CONFIG_EX_SET_IP_CONFIGURATION;

    static {
        Method get = null;
        Method set = null;

        // The handles are assigned after the catch from locals, so if the setter lookup throws,
        // the getter handle can still be set while the setter stays null.
        try {
            if (EX_VERSION >= 20180720) {
                final Class<EthernetConfigEx> clazzEthernetConfigEx = EthernetConfigEx.class;
                final Class<?> clazzIpConfiguration = Class.forName("android.net.IpConfiguration");

                get = clazzEthernetConfigEx.getMethod("getIpConfiguration");
                set = clazzEthernetConfigEx.getMethod("setIpConfiguration", clazzIpConfiguration);
            }
        } catch (Exception e) {
            onException(e);
        }

        ETHERNET_CONFIG_EX_GET_IP_CONFIGURATION = get;
        ETHERNET_CONFIG_EX_SET_IP_CONFIGURATION = set;
    }


    /**
     * Every part starts non-null; an empty BitSet reads back as SECURITY_TYPE_OPEN through
     * getSecurityType.
     */
    public EthernetConfigCompat() {
        allowedKeyManagement = new BitSet();
        enterpriseConfig = new WifiEnterpriseConfigCompat();
        ipConfiguration = new IpConfigurationCompat();
    }

    /**
     * Calls this() first so any part that is null in config, or every part when EX_VERSION is
     * below 20180720, keeps its default.
     */
    public EthernetConfigCompat(EthernetConfigEx config) {
        this();
        try {
            if (EX_VERSION >= 20180720) {
                Object objIpConfiguration = ETHERNET_CONFIG_EX_GET_IP_CONFIGURATION.invoke(config);
                if (objIpConfiguration != null) {
                    ipConfiguration = new IpConfigurationCompat(objIpConfiguration);
                }

                BitSet allowed = config.getAllowedKeyManagement();
                if (allowed != null) {
                    // Cloned so later edits to this holder do not change the BitSet owned by
                    // config.
                    allowedKeyManagement = (BitSet) allowed.clone();
                }
                WifiEnterpriseConfig wifiEnterpriseConfig = config.getEnterpriseConfig();
                if (wifiEnterpriseConfig != null) {
                    enterpriseConfig = new WifiEnterpriseConfigCompat(wifiEnterpriseConfig);
                }
            }
        } catch (InvocationTargetException ite) {
            // Only a failure inside the invoked framework method propagates, unwrapped into a
            // RuntimeException; other exceptions leave the object partly filled.
            throw new RuntimeException(ite.getTargetException());
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * Builds a fresh EthernetConfigEx from the non-null parts only; returns null when EX_VERSION
     * is below 20180720 or when a step throws anything but an InvocationTargetException.
     */
    public EthernetConfigEx getEthernetConfigEx() {
        try {
            if (EX_VERSION >= 20180720) {
                EthernetConfigEx config = new EthernetConfigEx();
                if (ipConfiguration != null) {
                    Object objIpConfiguration = ipConfiguration.getIpConfiguration();
                    ETHERNET_CONFIG_EX_SET_IP_CONFIGURATION.invoke(config, objIpConfiguration);
                }
                if (allowedKeyManagement != null) {
                    config.setAllowedKeyManagement(allowedKeyManagement);
                }
                if (enterpriseConfig != null) {
                    config.setEnterpriseConfig(enterpriseConfig.getWifiEnterpriseConfig());
                }
                return config;
            }
        } catch (InvocationTargetException ite) {
            throw new RuntimeException(ite.getTargetException());
        } catch (Exception e) {
            onException(e);
        }
        return null;
    }

    /**
     * Returns the set of key management schemes for this configuration.
     */
    public BitSet getAllowedKeyManagement() {
        return allowedKeyManagement;
    }

    /**
     * Sets the set of key management schemes for this configuration.
     */
    public void setAllowedKeyManagement(BitSet allowedKeyManagement) {
        this.allowedKeyManagement = allowedKeyManagement;
    }


    /**
     * Returns the IP configuration.
     *
     * @return IpConfigurationCompat.
     */
    public IpConfigurationCompat getIpConfiguration() {
        return ipConfiguration;
    }

    /**
     * Set the {@link IpConfigurationCompat} for this network.
     */
    public void setIpConfiguration(IpConfigurationCompat ipConfiguration) {
        this.ipConfiguration = ipConfiguration;
    }

    /**
     * Returns the {@link WifiEnterpriseConfigCompat} for this network.
     */
    public WifiEnterpriseConfigCompat getEnterpriseConfig() {
        return enterpriseConfig;
    }

    /**
     * Set the {@link WifiEnterpriseConfigCompat} for this network.
     */
    public void setEnterpriseConfig(WifiEnterpriseConfigCompat enterpriseConfig) {
        this.enterpriseConfig = enterpriseConfig;
    }


    /**
     * Sets the security type of this Ethernet configuration to the specified value.
     *
     * @param securityType The type of security for this configuration.
     * @throws IllegalArgumentException If the security type is unknown.
     */
    public void setSecurityParams(int securityType) throws IllegalArgumentException {
        // Clear out the allowed key management schemes
        allowedKeyManagement.clear();

        // The set is cleared before the switch, so an unknown type throws with
        // allowedKeyManagement already empty; for example, setSecurityParams(3) leaves only the
        // IEEE8021X bit set.
        switch (securityType) {
            case SECURITY_TYPE_EAP:
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            case SECURITY_TYPE_OPEN:
                allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            default:
                throw new IllegalArgumentException("unknown security type " + securityType);
        }
    }

    public int getSecurityType() {
        // Checked in order: an empty set and a set NONE bit both give OPEN, NONE wins if IEEE8021X
        // is also set, and any other bit alone gives SECURITY_TYPE_UNKNOWN (-1).
        if (allowedKeyManagement.isEmpty()) {
            return SECURITY_TYPE_OPEN;
        } else if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
            return SECURITY_TYPE_OPEN;
        } else if (allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_TYPE_EAP;
        }
        return SECURITY_TYPE_UNKNOWN;
    }


    @Override
    public String toString() {
        StringBuilder sbuf = new StringBuilder();
        // Append used Security Keys
        sbuf.append("KeyMgmt:");
        // BitSet.size() is the allocated capacity, a multiple of 64, not the count of set bits, so
        // every allocated index is scanned and set bits past KeyMgmt.strings print as "??".
        for (int k = 0; k < allowedKeyManagement.size(); k++) {
            if (allowedKeyManagement.get(k)) {
                sbuf.append(" ");
                if (k < WifiConfiguration.KeyMgmt.strings.length) {
                    sbuf.append(WifiConfiguration.KeyMgmt.strings[k]);
                } else {
                    sbuf.append("??");
                }
            }
        }
        sbuf.append("\nEnterprise config:\n").append(enterpriseConfig);
        sbuf.append("IP config:\n").append(ipConfiguration.toString());
        return sbuf.toString();
    }
}
