/*
 * Wraps the system "ethernet" service taken from a Context and offers per-interface configuration
 * and availability across platform levels. Each operation tries its sources in a fixed order. The
 * EthernetManagerEx proxy comes first, when EX_VERSION reaches that operation's threshold. Next
 * come EthernetManager methods resolved by reflection at class load: interface-aware on P and
 * later, single-interface from Lollipop up to P. Interface discovery further falls back to
 * ConnectivityManager networks and a probe for "eth0". Below P only "eth0" can be read or written;
 * other names get defaults or are ignored.
 */
package com.norrelio.compat.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.ethernet.EthernetConfigEx;
import android.net.ethernet.EthernetManagerEx;
import android.os.Build;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;
import com.norrelio.compat.util.ProxyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class EthernetManagerCompat {
    private static final boolean DEBUG = false;
    private static final String TAG = EthernetManagerCompat.class.getSimpleName();

    public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.net.ethernet.EthernetManagerEx");


    private static final String CONTEXT_ETHERNET_SERVICE = "ethernet";
    private static final String LEGACY_DEFAULT_INTERFACE_NAME = "eth0";


    /**
     * The static block fills disjoint sets: on P and later the interface-taking methods plus
     * isAvailable() and getAvailableInterfaces, on Lollipop up to P only the no-argument get, set
     * and isAvailable, and below Lollipop none.
     */
    private static final Method ETHERNET_MANAGER_GET_CONFIGURATION;
    private static final Method ETHERNET_MANAGER_SET_CONFIGURATION;
    private static final Method ETHERNET_MANAGER_IS_AVAILABLE;
    private static final Method ETHERNET_MANAGER_GET_CONFIGURATION_IF;
    private static final Method ETHERNET_MANAGER_SET_CONFIGURATION_IF;
    private static final Method ETHERNET_MANAGER_IS_AVAILABLE_IF;
    // since 28
    private static final Method ETHERNET_MANAGER_GET_AVAILABLE_INTERFACES;

    static {
        Method get = null;
        Method set = null;
        Method isAvailable = null;
        Method getIf = null;
        Method setIf = null;
        Method isAvailableIf = null;
        Method getAvailableInterfaces = null;

        // Lookups run in sequence, so a throwing lookup keeps the handles found before it and
        // leaves the rest null; on P, a failed setConfiguration lookup leaves isAvailable and
        // getIf set but isAvailableIf and getAvailableInterfaces null.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final Class<?> clazzEthernetManager = Class.forName("android.net.EthernetManager");
                final Class<?> clazzIpConfiguration = Class.forName("android.net.IpConfiguration");

                isAvailable = clazzEthernetManager.getMethod("isAvailable");

                getIf = clazzEthernetManager.getMethod("getConfiguration", String.class);
                setIf = clazzEthernetManager.getMethod("setConfiguration", String.class, clazzIpConfiguration);

                isAvailableIf = clazzEthernetManager.getMethod("isAvailable", String.class);
                getAvailableInterfaces = clazzEthernetManager.getMethod("getAvailableInterfaces");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Class<?> clazzEthernetManager = Class.forName("android.net.EthernetManager");
                final Class<?> clazzIpConfiguration = Class.forName("android.net.IpConfiguration");

                get = clazzEthernetManager.getMethod("getConfiguration");
                set = clazzEthernetManager.getMethod("setConfiguration", clazzIpConfiguration);

                isAvailable = clazzEthernetManager.getMethod("isAvailable");
            }
        } catch (Exception e) {
            onException(e);
        }

        ETHERNET_MANAGER_GET_CONFIGURATION = get;
        ETHERNET_MANAGER_SET_CONFIGURATION = set;
        ETHERNET_MANAGER_IS_AVAILABLE = isAvailable;

        ETHERNET_MANAGER_GET_CONFIGURATION_IF = getIf;
        ETHERNET_MANAGER_SET_CONFIGURATION_IF = setIf;
        ETHERNET_MANAGER_IS_AVAILABLE_IF = isAvailableIf;

        ETHERNET_MANAGER_GET_AVAILABLE_INTERFACES = getAvailableInterfaces;
    }

    private static void onException(Throwable throwable) {
    }


    /**
     * Returns null when the context has no "ethernet" service, so callers must check before use.
     */
    public static EthernetManagerCompat getInstance(Context context) {
        Object ethernetManager = context.getSystemService(CONTEXT_ETHERNET_SERVICE);
        if (ethernetManager == null) {
            return null;
        }
        return new EthernetManagerCompat(ethernetManager, context);
    }

    public Object getEthernetManager() {
        return mEthernetManager;
    }


    private final Object mEthernetManager;
    private final EthernetManagerEx mEthernetManagerEx;
    private final ConnectivityManager mConnectivityManager;
    private final PackageManager mPackageManager;

    private EthernetManagerCompat(Object ethernetManager, Context context) {
        EthernetManagerEx ex = null;
        try {
            // The Ex view is built only for a positive EX_VERSION; if wrapping throws,
            // mEthernetManagerEx stays null and every method uses only the reflective and fallback
            // paths.
            if (EX_VERSION > 0) {
                ex = (EthernetManagerEx) ProxyUtil.wrap(ethernetManager, new Class<?>[]{EthernetManagerEx.class});
            }
        } catch (Exception e) {
            onException(e);
        }
        mEthernetManager = ethernetManager;
        mEthernetManagerEx = ex;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mPackageManager = context.getPackageManager();
    }

    public String getDefaultInterface() {
        // On P and later the first listed interface wins, e.g. {"eth1", "eth0"} gives "eth1"; on
        // older levels or with an empty list the result is "eth0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String[] availableEthernetIfaces = getAvailableInterfaces();
            if (availableEthernetIfaces.length > 0) {
                return availableEthernetIfaces[0];
            }
        }
        return LEGACY_DEFAULT_INTERFACE_NAME;
    }


    public EthernetConfigCompat getConfiguration() {
        return getConfiguration(getDefaultInterface());
    }

    /**
     * A null name gives an all-default config without touching the service.
     */
    public EthernetConfigCompat getConfiguration(final String interfaceName) {
        if (interfaceName == null) {
            return new EthernetConfigCompat();
        }
        try {
            // The Ex path needs EX_VERSION >= 20200110 on P and later, or >= 20180720 with the
            // name "eth0" below P; if it throws, the reflective path below is tried.
            if (mEthernetManagerEx != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (EX_VERSION >= 20200110) {
                        final EthernetConfigEx configurationEx = mEthernetManagerEx.getConfigEx(interfaceName);
                        return new EthernetConfigCompat(configurationEx);
                    }
                } else {
                    if (EX_VERSION >= 20180720) {
                        if (LEGACY_DEFAULT_INTERFACE_NAME.equals(interfaceName)) {
                            final EthernetConfigEx configurationEx = mEthernetManagerEx.getConfigEx();
                            return new EthernetConfigCompat(configurationEx);
                        }
                    }
                }
            }
        } catch (Exception e) {
            onException(e);
        }

        // This path fills only the IP configuration; a non-"eth0" name below P, or a null
        // framework result, returns all defaults.
        final EthernetConfigCompat result = new EthernetConfigCompat();
        try {
            Object configurationNative = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                configurationNative = ETHERNET_MANAGER_GET_CONFIGURATION_IF.invoke(mEthernetManager, interfaceName);
            } else {
                if (LEGACY_DEFAULT_INTERFACE_NAME.equals(interfaceName)) {
                    configurationNative = ETHERNET_MANAGER_GET_CONFIGURATION.invoke(mEthernetManager);
                }
            }
            if (configurationNative != null) {
                result.setIpConfiguration(new IpConfigurationCompat(configurationNative));
            }
        } catch (InvocationTargetException ite) {
            // Failures thrown by the framework method itself propagate wrapped; reflection errors,
            // including a null handle, are dropped and the defaults are returned.
            throw new RuntimeException(ite.getTargetException());
        } catch (Exception e) {
        }

        return result;
    }

    public IpConfigurationCompat getIpConfiguration() {
        return getIpConfiguration(getDefaultInterface());
    }

    public IpConfigurationCompat getIpConfiguration(String interfaceName) {
        // Goes through the full getConfiguration, so the Ex path may supply the result.
        return getConfiguration(interfaceName).getIpConfiguration();
    }

    public void setConfiguration(final EthernetConfigCompat config) {
        setConfiguration(getDefaultInterface(), config);
    }

    /**
     * Mirrors getConfiguration; a null name is ignored.
     */
    public void setConfiguration(final String interfaceName, final EthernetConfigCompat config) {
        if (interfaceName == null) {
            return;
        }
        try {
            if (mEthernetManagerEx != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (EX_VERSION >= 20200110) {
                        mEthernetManagerEx.setConfigEx(interfaceName, config.getEthernetConfigEx());
                        return;
                    }
                } else {
                    // Below P with a usable Ex view, the method returns here even for a name other
                    // than "eth0", so nothing is written for that name.
                    if (EX_VERSION >= 20180720) {
                        if (LEGACY_DEFAULT_INTERFACE_NAME.equals(interfaceName)) {
                            mEthernetManagerEx.setConfigEx(config.getEthernetConfigEx());
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            onException(e);
        }

        {
            try {
                // Only the IP part reaches the framework on this path; key management and
                // enterprise settings are not passed.
                Object configurationNative = config.getIpConfiguration().getIpConfiguration();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ETHERNET_MANAGER_SET_CONFIGURATION_IF.invoke(mEthernetManager, interfaceName, configurationNative);
                } else {
                    if (LEGACY_DEFAULT_INTERFACE_NAME.equals(interfaceName)) {
                        ETHERNET_MANAGER_SET_CONFIGURATION.invoke(mEthernetManager, configurationNative);
                    }
                }
            } catch (InvocationTargetException ite) {
                throw new RuntimeException(ite.getTargetException());
            } catch (Exception e) {
            }
        }
    }

    public void setIpConfiguration(IpConfigurationCompat config) {
        setIpConfiguration(getDefaultInterface(), config);
    }

    /**
     * Wraps the IP part in a fresh holder, so on the Ex path an empty key-management set and a
     * default enterprise config are written along with it.
     */
    public void setIpConfiguration(String interfaceName, IpConfigurationCompat config) {
        final EthernetConfigCompat ethernetConfiguration = new EthernetConfigCompat();
        ethernetConfiguration.setIpConfiguration(config);
        setConfiguration(interfaceName, ethernetConfiguration);
    }

    public boolean isAvailable() {
        try {
            // The handle exists from Lollipop on; otherwise availability comes from
            // FEATURE_ETHERNET or from getAvailableInterfaces finding at least one name.
            if (ETHERNET_MANAGER_IS_AVAILABLE != null) {
                return (boolean) ETHERNET_MANAGER_IS_AVAILABLE.invoke(mEthernetManager);
            }
        } catch (InvocationTargetException ite) {
            throw new RuntimeException(ite.getTargetException());
        } catch (Exception e) {
        }

        {
            if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_ETHERNET)) {
                return true;
            }

            final String[] availableInterfaces = getAvailableInterfaces();
            return availableInterfaces != null && availableInterfaces.length > 0;
        }
    }

    public boolean isAvailable(final String interfaceName) {
        // A null name is never available.
        if (interfaceName == null) {
            return false;
        }

        try {
            // On P and later the per-interface method answers; below P only "eth0" is asked
            // through the no-argument method, and any other name, or a missing handle, is checked
            // by membership in getAvailableInterfaces.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (ETHERNET_MANAGER_IS_AVAILABLE_IF != null) {
                    return (boolean) ETHERNET_MANAGER_IS_AVAILABLE_IF.invoke(mEthernetManager, interfaceName);
                }
            } else {
                if (ETHERNET_MANAGER_IS_AVAILABLE != null) {
                    if (LEGACY_DEFAULT_INTERFACE_NAME.equals(interfaceName)) {
                        return (boolean) ETHERNET_MANAGER_IS_AVAILABLE.invoke(mEthernetManager);
                    }
                }
            }
        } catch (InvocationTargetException ite) {
            throw new RuntimeException(ite.getTargetException());
        } catch (Exception e) {
        }

        {
            final String[] availableInterfaces = getAvailableInterfaces();
            return availableInterfaces != null && Arrays.asList(availableInterfaces).contains(interfaceName);
        }
    }


    /**
     * Returns the first source that yields names: the Ex call when EX_VERSION >= 20230306, the
     * framework list on P and later, "eth0" below P when isAvailable is true, ethernet-type
     * networks from ConnectivityManager, then "eth0" if NetworkInterfaceCompat finds it.
     */
    public String[] getAvailableInterfaces() {
        try {
            if (mEthernetManagerEx != null) {
                if (EX_VERSION >= 20230306) {
                    return mEthernetManagerEx.getAvailableInterfacesEx();
                }
            }
        } catch (Exception e) {
            onException(e);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (ETHERNET_MANAGER_GET_AVAILABLE_INTERFACES != null) {
                    return (String[]) ETHERNET_MANAGER_GET_AVAILABLE_INTERFACES.invoke(mEthernetManager);
                }
            } else {
                // Below P a false isAvailable does not end the search; the connectivity scan still
                // runs.
                if (ETHERNET_MANAGER_IS_AVAILABLE != null) {
                    if((boolean) ETHERNET_MANAGER_IS_AVAILABLE.invoke(mEthernetManager)) {
                        return new String[] {LEGACY_DEFAULT_INTERFACE_NAME};
                    }
                }
            }
        } catch (InvocationTargetException ite) {
            throw new RuntimeException(ite.getTargetException());
        } catch (Exception e) {
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Keeps only TYPE_ETHERNET networks; a network with null NetworkInfo or
                // LinkProperties throws inside the stream and the whole scan is skipped, and an
                // empty result also moves on to the "eth0" probe.
                final String[] interfaceNames = Arrays.stream(mConnectivityManager.getAllNetworks())
                        .filter(network -> mConnectivityManager.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_ETHERNET)
                        .map(network -> mConnectivityManager.getLinkProperties(network).getInterfaceName())
                        .toArray(String[]::new);
                if (interfaceNames != null && interfaceNames.length > 0) {
                    return interfaceNames;
                }
            }
        } catch (Exception e) {
        }

        {
            try {
                if (NetworkInterfaceCompat.getByName(LEGACY_DEFAULT_INTERFACE_NAME) != null) {
                    return new String[] {LEGACY_DEFAULT_INTERFACE_NAME};
                }
            } catch (Exception e) {
            }
        }

        // The last fallback is an empty array, not null, which getDefaultInterface relies on when
        // it reads length without a null check.
        return new String[0];
    }
}
