/*
 * Wraps a platform WifiConfiguration and gives one API across Android versions. Simple getters and
 * setters read or write its public fields directly. The SSID, WEP key and pre-shared key accessors
 * add or strip the surrounding double quotes the platform fields carry. Version checks pick the
 * public platform API where it exists, otherwise a Method or Field looked up once by reflection in
 * the static initializer, otherwise a fallback built from the key-management and cipher BitSets.
 * setSecurityParams writes those BitSets on old releases and getSecurityType reads them back, so
 * the two must agree on which bits mean which type.
 */
package com.norrelio.compat.net;

import android.net.ProxyInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.BitSet;

/**
 * 兼容以下网络安全类型
 *  {@link #SECURITY_TYPE_OPEN},
 *  {@link #SECURITY_TYPE_WEP},
 *  {@link #SECURITY_TYPE_PSK},
 *  {@link #SECURITY_TYPE_EAP},
 *  {@link #SECURITY_TYPE_SAE},
 *  {@link #SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT},
 *  {@link #SECURITY_TYPE_OWE},
 *  {@link #SECURITY_TYPE_WAPI_PSK},
 *  {@link #SECURITY_TYPE_WAPI_CERT},
 *  {@link #SECURITY_TYPE_EAP_WPA3_ENTERPRISE}
 *
 *  其中：
 *      {@link #SECURITY_TYPE_SAE}
 *      {@link #SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT},
 *      {@link #SECURITY_TYPE_OWE},
 *  仅 api 30+ 有效，需要读取或者设置相关网络安全类型需要限制 api 版本为 30+
 *
 *  @see android.net.wifi.WifiConfiguration
 *
 */
@SuppressWarnings({"unused", "deprecation"})
public class WifiConfigurationCompat {

    // Every accessor reads or writes this object, so changes made through the wrapper show up in
    // whatever WifiConfiguration it was built around.
    private final WifiConfiguration mWifiConfiguration;

    // 未知安全类型
    public static final int SECURITY_TYPE_UNKNOWN = -1;
    // Values accepted by setSecurityParams and returned by getSecurityType. From API 29 they are
    // passed to the platform unchanged. Below that, only these first four are handled, by the
    // switch in setSecurityParams.
    public static final int SECURITY_TYPE_OPEN = 0;
    public static final int SECURITY_TYPE_WEP = 1;
    public static final int SECURITY_TYPE_PSK = 2;
    public static final int SECURITY_TYPE_EAP = 3;

    // Only getSecurityType can report these on older releases, by reading the key-management bits.
    // Setting them below API 29 reaches the default branch of setSecurityParams and throws.
    public static final int SECURITY_TYPE_SAE = 4;
    public static final int SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT = 5;
    public static final int SECURITY_TYPE_OWE = 6;
    public static final int SECURITY_TYPE_WAPI_PSK = 7;
    public static final int SECURITY_TYPE_WAPI_CERT = 8;
    public static final int SECURITY_TYPE_EAP_WPA3_ENTERPRISE = 9;

    //MAC随机化类型
    public static final int RANDOMIZATION_UNKNOWN = -1;
    // The int stored by setMacRandomizationSetting and returned by getMacRandomizationSetting. On
    // API 33+ it goes straight to the platform methods. On API 29 to 32 it is written into the
    // reflected field as given.
    public static final int RANDOMIZATION_NONE = 0;
    public static final int RANDOMIZATION_PERSISTENT = 1;
    public static final int RANDOMIZATION_NON_PERSISTENT = 2;
    public static final int RANDOMIZATION_AUTO = 3;

    // Bit indices in allowedKeyManagement that getSecurityType tests to report the two WAPI types.
    // They are plain ints rather than platform constants.
    private static final int KEY_MGMT_WAPI_PSK = 13;
    private static final int KEY_MGMT_WAPI_CERT = 14;
    // Reflective handles filled once by the static block. Each stays null when the release is too
    // old or the lookup fails.
    private static final Method WIFI_CONFIGURATION_GET_IP_CONFIGURATION;
    private static final Method WIFI_CONFIGURATION_SET_IP_CONFIGURATION;
    private static final Method WIFI_CONFIGURATION_SET_SECURITY_PARAMS;
    private static final Field WIFI_CONFIGURATION_MAC_RANDOMIZATION_SETTING;

    static {
        // Locals are assigned step by step inside one try, so an exception leaves every later
        // lookup null. For example, if getMethod("setSecurityParams") throws on API 29, the MAC
        // randomization field is never looked up.
        Field wificonfiguration_macRandomizationSetting = null;
        Method wificonfiguration_setSecurityParams = null;
        Method wificonfiguration_setIpConfiguration = null;
        Method wificonfiguration_getIpConfiguration = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Loading the hidden IpConfiguration class gives the parameter type getMethod
                // needs to find setIpConfiguration.
                Class<?> ipconfiguration = Class.forName("android.net.IpConfiguration");
                wificonfiguration_getIpConfiguration = WifiConfiguration.class.getMethod("getIpConfiguration");
                wificonfiguration_setIpConfiguration = WifiConfiguration.class.getMethod("setIpConfiguration", ipconfiguration);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wificonfiguration_setSecurityParams = WifiConfiguration.class.getMethod("setSecurityParams", int.class);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        // Only looked up below API 33. From API 33 the public getter and setter
                        // are used instead.
                        wificonfiguration_macRandomizationSetting = WifiConfiguration.class.getField("macRandomizationSetting");
                    }
                }
            }
        } catch (Exception ignore) {
        }

        // The handles are final statics, so they can only be set once, here after the try.
        WIFI_CONFIGURATION_GET_IP_CONFIGURATION = wificonfiguration_getIpConfiguration;
        WIFI_CONFIGURATION_SET_IP_CONFIGURATION = wificonfiguration_setIpConfiguration;
        WIFI_CONFIGURATION_SET_SECURITY_PARAMS = wificonfiguration_setSecurityParams;
        WIFI_CONFIGURATION_MAC_RANDOMIZATION_SETTING = wificonfiguration_macRandomizationSetting;
    }

    public WifiConfigurationCompat() {
        // Starts from an empty platform configuration, with the platform's own defaults for
        // networkId and the BitSets.
        mWifiConfiguration = new WifiConfiguration();
    }

    public WifiConfigurationCompat(WifiConfiguration wifiConfiguration) {
        // Shares the caller's object rather than copying it. Any setter here changes the caller's
        // WifiConfiguration.
        mWifiConfiguration = wifiConfiguration;
    }

    public WifiConfigurationCompat(WifiConfigurationCompat wifiConfiguration) {
        // Builds a new WifiConfiguration from the other wrapper's one, so the two wrappers no
        // longer point at the same object.
        mWifiConfiguration = new WifiConfiguration(wifiConfiguration.mWifiConfiguration);
    }

    /**
     * 获取{@link WifiConfiguration}对象
     */
    public WifiConfiguration getWifiConfiguration() {
        // Returns the live wrapped object, not a copy. Pass it to platform APIs after all setters
        // have run.
        return mWifiConfiguration;
    }

    // 获取WifiId
    public int getNetworkId() {
        return mWifiConfiguration.networkId;
    }

    // 设置WifiId
    public void setNetworkId(int networkId) {
        mWifiConfiguration.networkId = networkId;
    }

    // 获取网络优先级
    public int getPriority() {
        return mWifiConfiguration.priority;
    }

    // 设置网络优先级
    public void setPriority(int priority) {
        mWifiConfiguration.priority = priority;
    }

    // 获取网络名字
    public String getSsid() {
        String ssid = mWifiConfiguration.SSID;
        // The platform keeps UTF-8 SSIDs in double quotes. The quotes are stripped only when the
        // whole value is wrapped. For example, "\"Home\"" becomes "Home", while an unquoted value
        // is returned as stored.
        if (ssid != null && ssid.matches("^(\".*\")$")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    // 设置网络名称
    public void setSsid(String ssid) {
        // Null and empty values are stored as given. Any other value is always quoted, so a name
        // that already has quotes gets a second pair.
        if (ssid != null && !ssid.isEmpty()) {
            ssid = String.format("\"%s\"", ssid);
        }
        mWifiConfiguration.SSID = ssid;
    }

    // 设置网络ssid是否隐藏
    public void setIsHiddenSsid(boolean hiddenSSID) {
        mWifiConfiguration.hiddenSSID = hiddenSSID;
    }

    // 返回true表示配置对应网络ssid是隐藏的，需要主动探测进行连接
    public boolean isHiddenSsid() {
        return mWifiConfiguration.hiddenSSID;
    }

    // 认证算法
    public BitSet getAllowedAuthAlgorithms() {
        // Returns the live BitSet, so setting bits on it changes the configuration directly.
        return mWifiConfiguration.allowedAuthAlgorithms;
    }

    public void setAllowedAuthAlgorithms(BitSet allowedAuthAlgorithms) {
        mWifiConfiguration.allowedAuthAlgorithms = allowedAuthAlgorithms;
    }

    // 获取加密方式
    public BitSet getAllowedKeyManagement() {
        return mWifiConfiguration.allowedKeyManagement;
    }

    public void setAllowedKeyManagement(BitSet allowedKeyManagement) {
        mWifiConfiguration.allowedKeyManagement = allowedKeyManagement;
    }

    public String getWepKey(int index) {
        // The index goes straight into wepKeys, so an index outside that array throws
        // ArrayIndexOutOfBoundsException.
        return mWifiConfiguration.wepKeys[index];
    }

    public void setWepKey(int index, String key) {
        // A key is left as it is when it is empty, already quoted, or exactly 10, 26 or 58 letters
        // or digits. Anything else is quoted. For example, "0123456789" is stored raw, but
        // "secret" becomes "\"secret\"".
        if (key != null
                && !key.matches("^(|\".*\"|\\p{Alnum}{10}|\\p{Alnum}{26}|\\p{Alnum}{58})$")) {
            key = String.format("\"%s\"", key);
        }
        mWifiConfiguration.wepKeys[index] = key;
    }

    public String getWepPassphrase(int index) {
        String key = mWifiConfiguration.wepKeys[index];
        // 未设置、为空或为掩码"*"时原样返回
        if (key != null && !key.matches("^(|\\*)$")) {
            // Only a quoted string yields a passphrase. A raw key such as "0123456789" gives null,
            // because it has no text form. Null, "" and "*" fall through the outer check and are
            // returned unchanged.
            if (key.matches("^(\".*\")$")) {
                // key为字符串类型
                key = key.substring(1, key.length() - 1);
            } else {
                // key为16进制有效数据字符
                key = null;
            }
        }
        return key;
    }

    public void setWepPassphrase(int index, String passphrase) {
        // Unlike setWepKey, this always quotes a non-empty value, even a 10-character alphanumeric
        // one, so the value is treated as text rather than a raw key.
        if (passphrase != null && !passphrase.isEmpty()) {
            passphrase = String.format("\"%s\"", passphrase);
        }
        mWifiConfiguration.wepKeys[index] = passphrase;
    }

    // WEP密钥索引
    public int getWepTxKeyIndex() {
        return mWifiConfiguration.wepTxKeyIndex;
    }

    public void setWepTxKeyIndex(int wepTxKeyIndex) {
        mWifiConfiguration.wepTxKeyIndex = wepTxKeyIndex;
    }

    // 密钥值，64位字母数字字符串，或者双引号内的ASCII字符串
    public String getPreSharedKey() {
        return mWifiConfiguration.preSharedKey;
    }

    public void setPreSharedKey(String key) {
        // Same rule as setWepKey, except that only a 64-character letter-or-digit string is kept
        // raw. For example, "password1" becomes "\"password1\"".
        if (key != null
                && !key.matches("^(|\".*\"|\\p{Alnum}{64})$")) {
            key = String.format("\"%s\"", key);
        }
        mWifiConfiguration.preSharedKey = key;
    }

    // 获取wpa加密密码
    public String getWpaPassphrase() {
        String passphrase = mWifiConfiguration.preSharedKey;
        // 未设置、为空或为掩码"*"时原样返回
        if (passphrase != null && !passphrase.matches("^(|\\*)$")) {
            if (passphrase.matches("^(\".*\")$")) {
                // key为字符串类型
                passphrase = passphrase.substring(1, passphrase.length() - 1);
            } else {
                // key为16进制有效数据字符
                passphrase = null;
            }
        }
        return passphrase;
    }

    // 设置wpa加密密码
    public void setWpaPassphrase(String passphrase) {
        // Always quotes a non-empty passphrase, so 64 alphanumerics set here are stored as text,
        // not as a raw key.
        if (passphrase != null && !passphrase.isEmpty()) {
            passphrase = String.format("\"%s\"", passphrase);
        }
        mWifiConfiguration.preSharedKey = passphrase;
    }

    public String getWapiPassphrase() {
        // WAPI passphrases share preSharedKey with WPA, so setting one replaces the other.
        return getWpaPassphrase();
    }

    public void setWapiPassphrase(String passphrase) {
        setWpaPassphrase(passphrase);
    }

    // 仅 api 21+ 可用
    public IpConfigurationCompat getIpConfiguration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // If the handle is null, invoke throws a NullPointerException, which the general
                // catch below turns into a null result. An exception thrown inside the platform
                // method is unwrapped and rethrown unchecked.
                Object configuration = WIFI_CONFIGURATION_GET_IP_CONFIGURATION.invoke(mWifiConfiguration);
                return new IpConfigurationCompat(configuration);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getTargetException());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    // 仅 api 21+ 可用
    public void setIpConfiguration(IpConfigurationCompat ipConfiguration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Passes the wrapped hidden IpConfiguration object through. Reflection failures
                // are swallowed and the configuration stays unchanged. Only an exception from the
                // platform method itself escapes.
                WIFI_CONFIGURATION_SET_IP_CONFIGURATION.invoke(mWifiConfiguration, ipConfiguration.getIpConfiguration());
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getTargetException());
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * @see WifiConfiguration#setHttpProxy(ProxyInfo)
     */
    public void setHttpProxy(ProxyInfoCompat proxy) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the platform setter is used directly, and null clears the proxy.
            mWifiConfiguration.setHttpProxy(proxy == null ? null : (ProxyInfo) proxy.getProxyInfo());
        } else {
            // Edits the existing IP configuration so its other settings survive, then writes it
            // back with setIpConfiguration. A fresh IpConfigurationCompat is used only when the
            // read returns null.
            IpConfigurationCompat ipConf = getIpConfiguration();
            if (ipConf == null) {
                ipConf = new IpConfigurationCompat();
            }
            if (proxy == null) {
                ipConf.proxySettings = IpConfigurationCompat.ProxySettings.NONE;
                ipConf.httpProxy = null;
            } else {
                ProxyInfoCompat httpProxy;
                IpConfigurationCompat.ProxySettings proxySetting;
                // A non-empty PAC URL picks PAC mode, which keeps the URL and port. Otherwise
                // STATIC mode keeps host and port. In both cases the rebuilt proxy is validated
                // before anything is written, so an invalid one throws and leaves the IP
                // configuration unchanged.
                if (!Uri.EMPTY.equals(proxy.getPacFileUrl())) {
                    proxySetting = IpConfigurationCompat.ProxySettings.PAC;
                    httpProxy = ProxyInfoCompat.buildPacProxy(proxy.getPacFileUrl(), proxy.getPort());
                } else {
                    proxySetting = IpConfigurationCompat.ProxySettings.STATIC;
                    httpProxy = ProxyInfoCompat.buildDirectProxy(proxy.getHost(), proxy.getPort());
                }
                if (!httpProxy.isValid()) {
                    throw new IllegalArgumentException("Invalid ProxyInfo: " + httpProxy.toString());
                }
                ipConf.proxySettings = proxySetting;
                ipConf.httpProxy = httpProxy;
            }
            setIpConfiguration(ipConf);
        }
    }

    public WifiEnterpriseConfigCompat getEnterpriseConfig() {
        // A null enterpriseConfig gives null rather than an empty wrapper, so check before use.
        WifiEnterpriseConfig enterprise = mWifiConfiguration.enterpriseConfig;
        if (enterprise == null) {
            return null;
        }
        return new WifiEnterpriseConfigCompat(enterprise);
    }

    public void setEnterpriseConfig(WifiEnterpriseConfigCompat enterprise) {
        if (enterprise == null) {
            mWifiConfiguration.enterpriseConfig = null;
        } else {
            // Stores the wrapped platform object itself, so later edits through the same
            // WifiEnterpriseConfigCompat may show up in this configuration.
            mWifiConfiguration.enterpriseConfig = enterprise.getWifiEnterpriseConfig();
        }
    }

    /**
     * 指定安全类型
     * 版本 api 30+ 支持在
     *  {@link #SECURITY_TYPE_OPEN},
     *  {@link #SECURITY_TYPE_WEP},
     *  {@link #SECURITY_TYPE_PSK},
     *  {@link #SECURITY_TYPE_EAP},
     *  {@link #SECURITY_TYPE_SAE},
     *  {@link #SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT},
     *  {@link #SECURITY_TYPE_OWE},
     *  {@link #SECURITY_TYPE_WAPI_PSK},
     *  {@link #SECURITY_TYPE_WAPI_CERT},
     *  {@link #SECURITY_TYPE_EAP_WPA3_ENTERPRISE},
     * 版本 api 29 以下支持在
     *  {@link #SECURITY_TYPE_OPEN},
     *  {@link #SECURITY_TYPE_WEP},
     *  {@link #SECURITY_TYPE_PSK},
     *  {@link #SECURITY_TYPE_EAP},
     * 不支持情况下设置对应安全类型会抛出异常
     *
     * @param securityType 安全类型
     * @see WifiConfiguration#setSecurityParams(int)
     */
    public void setSecurityParams(int securityType) throws IllegalArgumentException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 exposes setSecurityParams publicly, while API 29 reaches the same method
            // through the reflected handle.
            mWifiConfiguration.setSecurityParams(securityType);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                WIFI_CONFIGURATION_SET_SECURITY_PARAMS.invoke(mWifiConfiguration, securityType);
            } catch (InvocationTargetException e) {
                // Exceptions from the platform method, such as an IllegalArgumentException for an
                // unsupported type, come back wrapped in RuntimeException, not as the declared
                // IllegalArgumentException.
                throw new RuntimeException(e.getTargetException());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        } else {
            // 全部属性清空，
            mWifiConfiguration.allowedKeyManagement.clear();
            // All five BitSets are cleared first so bits from an earlier type do not linger. For
            // example, switching PSK to OPEN leaves only KeyMgmt.NONE set. An unknown type throws
            // after clearing, so the sets stay empty.
            mWifiConfiguration.allowedProtocols.clear();
            mWifiConfiguration.allowedAuthAlgorithms.clear();
            mWifiConfiguration.allowedPairwiseCiphers.clear();
            mWifiConfiguration.allowedGroupCiphers.clear();
            switch (securityType) {
                case SECURITY_TYPE_OPEN:
                    mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
                case SECURITY_TYPE_WEP:
                    mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    // Let shared key WEP be enabled always when STA enables WEP.
                    mWifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    mWifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    break;
                case SECURITY_TYPE_PSK:
                    mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    break;
                case SECURITY_TYPE_EAP:
                    mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                    mWifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                    break;
                default:
                    throw new IllegalArgumentException("unknown security type " + securityType);
            }
        }
    }

    /**
     * 获取当前安全类型，仅支持以下
     *  {@link #SECURITY_TYPE_OPEN},
     *  {@link #SECURITY_TYPE_WEP},
     *  {@link #SECURITY_TYPE_PSK},
     *  {@link #SECURITY_TYPE_EAP},
     *  {@link #SECURITY_TYPE_SAE},
     *  {@link #SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT},
     *  {@link #SECURITY_TYPE_OWE},
     *  {@link #SECURITY_TYPE_WAPI_PSK},
     *  {@link #SECURITY_TYPE_WAPI_CERT},
     *  {@link #SECURITY_TYPE_EAP_WPA3_ENTERPRISE}
     */
    public int getSecurityType() {
        // The order of checks decides the result when several bits are set. For example, {WPA_PSK,
        // SAE} reports PSK, because WPA_PSK is tested first.
        if (mWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
            // NONE means WEP only if wepKeys[0] holds a key. So after
            // setSecurityParams(SECURITY_TYPE_WEP) with no key set, this still returns OPEN.
            if (mWifiConfiguration.wepKeys[0] != null) {
                return SECURITY_TYPE_WEP;
            }
            return SECURITY_TYPE_OPEN;
            // Multiple values can be set for WPA_PSK & WPA_EAP.
        } else if (mWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_TYPE_PSK;
        } else if (mWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            // WPA_EAP with RSN and GCMP_256 in both the pairwise and group ciphers reports a WPA3
            // enterprise type. It is the 192-bit type only when SUITE_B_192 is also set.
            if (mWifiConfiguration.allowedProtocols.get(WifiConfiguration.Protocol.RSN)
                    && mWifiConfiguration.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.GCMP_256)
                    && mWifiConfiguration.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.GCMP_256)) {
                if (mWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SUITE_B_192)) {
                    return SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT;
                }
                return SECURITY_TYPE_EAP_WPA3_ENTERPRISE;
            }
            return SECURITY_TYPE_EAP;
        } else if (mWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SAE)) {
            return SECURITY_TYPE_SAE;
        } else if (mWifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.OWE)) {
            return SECURITY_TYPE_OWE;
        } else if (mWifiConfiguration.allowedKeyManagement.get(KEY_MGMT_WAPI_PSK)) {
            return SECURITY_TYPE_WAPI_PSK;
        } else if (mWifiConfiguration.allowedKeyManagement.get(KEY_MGMT_WAPI_CERT)) {
            return SECURITY_TYPE_WAPI_CERT;
        }
        // Returned when no tested key-management bit is set, for example when allowedKeyManagement
        // is empty.
        return SECURITY_TYPE_UNKNOWN;
    }

    public String getKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Returns null below API 30, so callers must handle a missing key.
            return mWifiConfiguration.getKey();
        }
        return null;
    }

    public boolean isPasspoint(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Below API 23 this always reports false rather than reading any field.
            return mWifiConfiguration.isPasspoint();
        }
        return false;
    }

    public void setMacRandomizationSetting (int macRandomizationSetting){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            // API 33 has a public setter. API 29 to 32 write the reflected field instead, and a
            // missing field or any failure leaves the value unchanged. Below API 29 the call does
            // nothing.
            mWifiConfiguration.setMacRandomizationSetting(macRandomizationSetting);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (WIFI_CONFIGURATION_MAC_RANDOMIZATION_SETTING != null) {
                    WIFI_CONFIGURATION_MAC_RANDOMIZATION_SETTING.setInt(mWifiConfiguration, macRandomizationSetting);
                }
            } catch (Exception ignore) {
            }
        }
    }

    public int getMacRandomizationSetting(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return mWifiConfiguration.getMacRandomizationSetting();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (WIFI_CONFIGURATION_MAC_RANDOMIZATION_SETTING != null) {
                    return WIFI_CONFIGURATION_MAC_RANDOMIZATION_SETTING.getInt(mWifiConfiguration);
                }
            } catch (Exception ignore) {
            }
            // API 29 to 32 return RANDOMIZATION_UNKNOWN when the field handle is missing or the
            // read throws. Below API 29 the method reports RANDOMIZATION_NONE.
            return RANDOMIZATION_UNKNOWN;
        }
        return WifiConfigurationCompat.RANDOMIZATION_NONE;
    }

    @Override
    public String toString() {
        // Delegates entirely to the platform object, so the output is whatever the platform prints
        // for it.
        return mWifiConfiguration.toString();
    }
}
