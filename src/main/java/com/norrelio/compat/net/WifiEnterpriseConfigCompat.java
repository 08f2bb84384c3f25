/*
 * Wraps an android.net.wifi.WifiEnterpriseConfig and handles differences between API levels. Each
 * accessor does one of three things: it calls the platform method when Build.VERSION.SDK_INT
 * allows it, it calls a hidden method found by reflection in the static initializer, or it falls
 * back to a null, empty or false result. The nested Eap and Phase2 classes convert between the
 * platform's integer constants and their names. Setting one client alias clears the other, and a
 * directly set key entry clears both; a non-empty CA alias list, certificate list or path clears
 * the other two CA sources by passing them null. strict() fills in a system CA path and an
 * anonymous identity when an EAP config lacks them.
 */
package com.norrelio.compat.net;

import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class WifiEnterpriseConfigCompat
{
    /**
     * Name and value lookup for EAP methods. The maps hold only the names the running release
     * supports, while the int constants below are declared for every release.
     */
    public static final class Eap
    {
        /**
         * Copied into a HashMap because Map.of returns an immutable map and the static block below
         * adds to it.
         */
        private static final Map<String, Integer> gValueOfMap = new HashMap<>(Map.of(
                "NONE", WifiEnterpriseConfig.Eap.NONE));
        private static final Map<Integer, String> gToStringMap = new HashMap<>();

        static
        {
            gValueOfMap.putAll(Map.of(
                    "PEAP", WifiEnterpriseConfig.Eap.PEAP,
                    "TLS", WifiEnterpriseConfig.Eap.TLS,
                    "TTLS", WifiEnterpriseConfig.Eap.TTLS,
                    "PWD", WifiEnterpriseConfig.Eap.PWD));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                gValueOfMap.putAll(Map.of("SIM", WifiEnterpriseConfig.Eap.SIM, "AKA", WifiEnterpriseConfig.Eap.AKA));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                gValueOfMap.putAll(Map.of("AKA_PRIME", WifiEnterpriseConfig.Eap.AKA_PRIME));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                gValueOfMap.putAll(Map.of("UNAUTH_TLS", WifiEnterpriseConfig.Eap.UNAUTH_TLS));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                gValueOfMap.putAll(Map.of("WAPI_CERT", WifiEnterpriseConfig.Eap.WAPI_CERT));

            // The name map is inverted only after every version-gated name is in, so toString
            // knows the same set of values that valueOf does.
            for (var gValueOfEntry : gValueOfMap.entrySet())
                gToStringMap.put(gValueOfEntry.getValue(), gValueOfEntry.getKey());
        }

        public static final int NONE = WifiEnterpriseConfig.Eap.NONE;
        public static final int PEAP = WifiEnterpriseConfig.Eap.PEAP;
        public static final int TLS = WifiEnterpriseConfig.Eap.TLS;
        public static final int TTLS = WifiEnterpriseConfig.Eap.TTLS;
        public static final int PWD = WifiEnterpriseConfig.Eap.PWD;
        public static final int SIM = WifiEnterpriseConfig.Eap.SIM;
        public static final int AKA = WifiEnterpriseConfig.Eap.AKA;
        public static final int AKA_PRIME = WifiEnterpriseConfig.Eap.AKA_PRIME;
        public static final int UNAUTH_TLS = WifiEnterpriseConfig.Eap.UNAUTH_TLS;
        public static final int WAPI_CERT = WifiEnterpriseConfig.Eap.WAPI_CERT;

        /**
         * A null or unknown name yields NONE, and so does a name the release lacks; for example,
         * valueOf("SIM") below LOLLIPOP gives NONE.
         */
        public static int valueOf(String name)
        {
            return gValueOfMap.getOrDefault(name, NONE);
        }

        /**
         * Any value not in gToStringMap, such as an unrelated int or SIM below LOLLIPOP, yields
         * the string "NONE".
         */
        public static String toString(int eap)
        {
            return gToStringMap.getOrDefault(eap, "NONE");
        }

        private Eap()
        {
        }
    }

    /**
     * Uses the same scheme as Eap for inner-authentication methods; SIM, AKA and AKA_PRIME are
     * named only from O onward.
     */
    public static final class Phase2
    {
        private static final Map<String, Integer> gValueOfMap = new HashMap<>(Map.of(
                "NONE", WifiEnterpriseConfig.Phase2.NONE));
        private static final Map<Integer, String> gToStringMap = new HashMap<>();

        static
        {
            gValueOfMap.putAll(Map.of(
                    "PAP", WifiEnterpriseConfig.Phase2.PAP,
                    "MSCHAP", WifiEnterpriseConfig.Phase2.MSCHAP,
                    "MSCHAPV2", WifiEnterpriseConfig.Phase2.MSCHAPV2,
                    "GTC", WifiEnterpriseConfig.Phase2.GTC));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                gValueOfMap.putAll(Map.of(
                        "SIM", WifiEnterpriseConfig.Phase2.SIM,
                        "AKA", WifiEnterpriseConfig.Phase2.AKA,
                        "AKA_PRIME", WifiEnterpriseConfig.Phase2.AKA_PRIME));

            for (var gValueOfEntry : gValueOfMap.entrySet())
                gToStringMap.put(gValueOfEntry.getValue(), gValueOfEntry.getKey());
        }

        public static final int NONE = WifiEnterpriseConfig.Phase2.NONE;
        public static final int PAP = WifiEnterpriseConfig.Phase2.PAP;
        public static final int MSCHAP = WifiEnterpriseConfig.Phase2.MSCHAP;
        public static final int MSCHAPV2 = WifiEnterpriseConfig.Phase2.MSCHAPV2;
        public static final int GTC = WifiEnterpriseConfig.Phase2.GTC;
        public static final int SIM = WifiEnterpriseConfig.Phase2.SIM;
        public static final int AKA = WifiEnterpriseConfig.Phase2.AKA;
        public static final int AKA_PRIME = WifiEnterpriseConfig.Phase2.AKA_PRIME;

        /**
         * A null or unknown name, or SIM, AKA or AKA_PRIME below O, yields NONE.
         */
        public static int valueOf(String name)
        {
            return gValueOfMap.getOrDefault(name, NONE);
        }

        public static String toString(int phase2)
        {
            return gToStringMap.getOrDefault(phase2, "NONE");
        }

        private Phase2()
        {
        }
    }

    /**
     * The identity strict() fills in when both the identity and the anonymous identity are empty.
     */
    private static final String ANONYMOUS_IDENTITY = "anonymous@localhost";
    /**
     * The directory strict() sets as the CA path when a server certificate is used and no CA
     * source is configured.
     */
    private static final String SYSTEM_CA_STORE_PATH = "/system/etc/security/cacerts";

    /**
     * Each of these is null when its lookup failed, and the last four are also null below N. Every
     * caller checks for null before invoking.
     */
    public static final Method WIFI_ENTERPRISE_CONFIG_GET_CLIENT_CERTIFICATE_ALIAS;
    public static final Method WIFI_ENTERPRISE_CONFIG_SET_CLIENT_CERTIFICATE_ALIAS;
    public static final Method WIFI_ENTERPRISE_CONFIG_GET_CA_CERTIFICATE_ALIAS;
    public static final Method WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIAS;
    public static final Method WIFI_ENTERPRISE_CONFIG_GET_CA_CERTIFICATE_ALIASES;
    public static final Method WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIASES;
    public static final Method WIFI_ENTERPRISE_CONFIG_GET_CA_PATH;
    public static final Method WIFI_ENTERPRISE_CONFIG_SET_CA_PATH;

    // Hidden WifiEnterpriseConfig methods are looked up one after another; a failed lookup leaves it and the rest null
    static
    {
        Method localGetClientCertificateAliasMethod = null, localSetClientCertificateAliasMethod = null;
        Method localGetCaCertificateAliasMethod = null, localSetCaCertificateAliasMethod = null;
        // The CA alias getter is looked up first, so a release without it gets no client
        // certificate alias methods either.
        try {
            localGetCaCertificateAliasMethod = WifiEnterpriseConfig.class.getMethod("getCaCertificateAlias");
            localSetCaCertificateAliasMethod = WifiEnterpriseConfig.class.getMethod("setCaCertificateAlias", String.class);
            localGetClientCertificateAliasMethod = WifiEnterpriseConfig.class.getMethod("getClientCertificateAlias");
            localSetClientCertificateAliasMethod = WifiEnterpriseConfig.class.getMethod("setClientCertificateAlias", String.class);
        } catch (Exception ignored) {}

        Method localGetCaCertificateAliasesMethod = null, localSetCaCertificateAliasesMethod = null;
        Method localGetCaPathMethod = null, localSetCaPathMethod = null;
        // The plural alias and CA path methods are looked up only from N on. Below N they stay
        // null, which makes getCaPath return "" and setCaPath return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            try {
                localGetCaCertificateAliasesMethod = WifiEnterpriseConfig.class.getMethod("getCaCertificateAliases");
                localSetCaCertificateAliasesMethod = WifiEnterpriseConfig.class.getMethod("setCaCertificateAliases", String[].class);
                localGetCaPathMethod = WifiEnterpriseConfig.class.getMethod("getCaPath");
                localSetCaPathMethod = WifiEnterpriseConfig.class.getMethod("setCaPath", String.class);
            } catch (Exception ignored) {}
        }

        // The fields are assigned once from locals because a static final field must be definitely
        // assigned exactly once, which a try block that may throw midway cannot guarantee.
        WIFI_ENTERPRISE_CONFIG_GET_CLIENT_CERTIFICATE_ALIAS = localGetClientCertificateAliasMethod;
        WIFI_ENTERPRISE_CONFIG_SET_CLIENT_CERTIFICATE_ALIAS = localSetClientCertificateAliasMethod;
        WIFI_ENTERPRISE_CONFIG_GET_CA_CERTIFICATE_ALIAS = localGetCaCertificateAliasMethod;
        WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIAS = localSetCaCertificateAliasMethod;
        WIFI_ENTERPRISE_CONFIG_GET_CA_CERTIFICATE_ALIASES = localGetCaCertificateAliasesMethod;
        WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIASES = localSetCaCertificateAliasesMethod;
        WIFI_ENTERPRISE_CONFIG_GET_CA_PATH = localGetCaPathMethod;
        WIFI_ENTERPRISE_CONFIG_SET_CA_PATH = localSetCaPathMethod;
    }

    /**
     * Every accessor reads and writes this object, and it is never replaced after construction.
     */
    private final WifiEnterpriseConfig mWifiEnterpriseConfig;

    public WifiEnterpriseConfigCompat()
    {
        mWifiEnterpriseConfig = new WifiEnterpriseConfig();
    }

    /**
     * Wraps config itself, so changes made here show up in the caller's object and the other way
     * round.
     */
    public WifiEnterpriseConfigCompat(WifiEnterpriseConfig config)
    {
        mWifiEnterpriseConfig = config;
    }

    public WifiEnterpriseConfigCompat(WifiEnterpriseConfigCompat src)
    {
        // Builds a new WifiEnterpriseConfig from src's through the platform copy constructor, so
        // this instance wraps its own object rather than src's.
        mWifiEnterpriseConfig = new WifiEnterpriseConfig(src.mWifiEnterpriseConfig);
    }

    /**
     * Returns the wrapped object itself, so changes made through it affect this wrapper.
     */
    public WifiEnterpriseConfig getWifiEnterpriseConfig()
    {
        return mWifiEnterpriseConfig;
    }

    public int getEapMethod()
    {
        return mWifiEnterpriseConfig.getEapMethod();
    }

    public void setEapMethod(int eapMethod)
    {
        mWifiEnterpriseConfig.setEapMethod(eapMethod);
    }

    public int getPhase2Method()
    {
        return mWifiEnterpriseConfig.getPhase2Method();
    }

    public void setPhase2Method(int phase2Method)
    {
        mWifiEnterpriseConfig.setPhase2Method(phase2Method);
    }

    public String getIdentity()
    {
        return mWifiEnterpriseConfig.getIdentity();
    }

    public void setIdentity(String identity)
    {
        mWifiEnterpriseConfig.setIdentity(identity);
    }

    public String getAnonymousIdentity()
    {
        return mWifiEnterpriseConfig.getAnonymousIdentity();
    }

    public void setAnonymousIdentity(String anonymousIdentity)
    {
        mWifiEnterpriseConfig.setAnonymousIdentity(anonymousIdentity);
    }

    public String getPassword()
    {
        return mWifiEnterpriseConfig.getPassword();
    }

    public void setPassword(String password)
    {
        mWifiEnterpriseConfig.setPassword(password);
    }

    /**
     * Turns an empty alias into null and always returns null below S, so
     * getClientKeyPairOrCertificateAlias can tell when to fall back.
     */
    public String getClientKeyPairAlias()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            var clientKeyPairAlias = mWifiEnterpriseConfig.getClientKeyPairAlias();
            if (!TextUtils.isEmpty(clientKeyPairAlias))
                return clientKeyPairAlias;
        }

        return null;
    }

    public boolean setClientKeyPairAlias(String clientKeyPairAlias)
    {
        // Below S this returns false without storing anything, and any exception from the platform
        // call also yields false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                mWifiEnterpriseConfig.setClientKeyPairAlias(clientKeyPairAlias);
                // A non-null key-pair alias clears the certificate alias. The null passed there
                // keeps setClientCertificateAlias from clearing this alias in turn.
                if (clientKeyPairAlias != null)
                    setClientCertificateAlias(null);
                return true;
            }
        }
        catch (Exception ignored) {}

        return false;
    }

    public String getClientCertificateAlias()
    {
        // An empty result becomes null, and so does a missing method or a failure of reflection
        // itself.
        try {
            if (WIFI_ENTERPRISE_CONFIG_GET_CLIENT_CERTIFICATE_ALIAS != null)
            {
                var clientCertificateAlias = (String)WIFI_ENTERPRISE_CONFIG_GET_CLIENT_CERTIFICATE_ALIAS.invoke(mWifiEnterpriseConfig);
                if (!TextUtils.isEmpty(clientCertificateAlias))
                    return clientCertificateAlias;
            }
        }
        catch (InvocationTargetException ex)
        {
            // An exception thrown by the platform method is unwrapped and rethrown unchecked.
            // Reflection failures fall through to the catch below instead.
            throw new RuntimeException(ex.getTargetException());
        }
        catch (Exception ignored) {}

        return null;
    }

    public boolean setClientCertificateAlias(String clientCertificateAlias)
    {
        try {
            if (WIFI_ENTERPRISE_CONFIG_SET_CLIENT_CERTIFICATE_ALIAS != null)
            {
                WIFI_ENTERPRISE_CONFIG_SET_CLIENT_CERTIFICATE_ALIAS.invoke(mWifiEnterpriseConfig, clientCertificateAlias);
                // Works like setClientKeyPairAlias: storing a certificate alias clears the
                // key-pair alias, and below S that call just returns false.
                if (clientCertificateAlias != null)
                    setClientKeyPairAlias(null);
                return true;
            }
        }
        catch (InvocationTargetException ex)
        {
            throw new RuntimeException(ex.getTargetException());
        }
        catch (Exception ignored) {}

        return false;
    }

    public String getClientKeyPairOrCertificateAlias()
    {
        // Prefers the key-pair alias. The certificate alias is read only when that alias is empty
        // or the release is below S.
        var alias = getClientKeyPairAlias();
        if (alias == null)
            alias = getClientCertificateAlias();
        return alias;
    }

    public boolean setClientKeyPairOrCertificateAlias(String alias)
    {
        if (alias == null)
        {
            // Null clears both stores and reports success even when neither setter can store
            // anything.
            setClientKeyPairAlias(null);
            setClientCertificateAlias(null);
            return true;
        }
        else
            return setClientKeyPairAlias(alias) || setClientCertificateAlias(alias);
    }

    public X509Certificate getClientCertificate()
    {
        return mWifiEnterpriseConfig.getClientCertificate();
    }

    public X509Certificate[] getClientCertificateChain()
    {
        // Below O this returns null even when a client certificate is set; getClientCertificate
        // still reads it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return mWifiEnterpriseConfig.getClientCertificateChain();

        return null;
    }

    public void setClientKeyEntryWithCertificateChain(PrivateKey privateKey, X509Certificate[] certChain)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // From O the whole chain is stored. Below O only certChain[0] is passed, so for a
            // chain of three certificates the two others are dropped.
            mWifiEnterpriseConfig.setClientKeyEntryWithCertificateChain(privateKey, certChain);
            // A key entry set directly takes the place of any alias, and clearing them keeps
            // getClientKeyPairOrCertificateAlias from reporting a stale one.
            setClientKeyPairOrCertificateAlias(null);
        }
        else if (certChain != null && certChain.length > 0)
        {
            mWifiEnterpriseConfig.setClientKeyEntry(privateKey, certChain[0]);
            setClientKeyPairOrCertificateAlias(null);
        }
    }

    public void setClientKeyEntry(PrivateKey privateKey, X509Certificate clientCertificate)
    {
        mWifiEnterpriseConfig.setClientKeyEntry(privateKey, clientCertificate);
        setClientKeyPairOrCertificateAlias(null);
    }

    public String[] getCaCertificateAliases()
    {
        try {
            // Prefers the plural getter. The single getter is consulted only when the plural
            // method is missing, not when it returns nothing.
            if (WIFI_ENTERPRISE_CONFIG_GET_CA_CERTIFICATE_ALIASES != null)
            {
                var aliases = (String[])WIFI_ENTERPRISE_CONFIG_GET_CA_CERTIFICATE_ALIASES.invoke(mWifiEnterpriseConfig);
                if (aliases != null && aliases.length > 0)
                    return aliases;
            }
            else if (WIFI_ENTERPRISE_CONFIG_GET_CA_CERTIFICATE_ALIAS != null)
            {
                var caCertificateAlias = (String)WIFI_ENTERPRISE_CONFIG_GET_CA_CERTIFICATE_ALIAS.invoke(mWifiEnterpriseConfig);
                // A single stored alias is wrapped in a one-element array, and an empty or null
                // one gives null.
                if (!TextUtils.isEmpty(caCertificateAlias))
                    return new String[] { caCertificateAlias };
            }
        }
        catch (InvocationTargetException ex)
        {
            throw new RuntimeException(ex.getTargetException());
        }
        catch (Exception ignored) {}

        return null;
    }

    public boolean setCaCertificateAliases(String[] caCertificateAliases)
    {
        // Only a non-empty list that a setter below can store clears the other CA sources. The
        // clearing calls pass null, so they do not clear back into this one.
        if (caCertificateAliases != null && caCertificateAliases.length > 0 && (WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIASES != null ||
                (WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIAS != null && caCertificateAliases.length == 1)))
        {
            setCaCertificates(null);
            setCaPath(null);
        }
        try {
            if (WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIASES != null)
            {
                // The (Object) cast passes the array as the single argument instead of spreading
                // it as varargs. A null array is passed the same way and clears the stored
                // aliases.
                WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIASES.invoke(mWifiEnterpriseConfig, (Object)caCertificateAliases);
                return true;
            }
            else if (WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIAS != null)
            {
                // The single-alias setter can only hold zero or one alias. Two or more make this
                // return false without storing or clearing anything.
                if (caCertificateAliases == null || caCertificateAliases.length == 0)
                {
                    // The (Object) cast makes null one argument rather than a null argument array.
                    WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIAS.invoke(mWifiEnterpriseConfig, (Object)null);
                    return true;
                }
                else if (caCertificateAliases.length == 1)
                {
                    WIFI_ENTERPRISE_CONFIG_SET_CA_CERTIFICATE_ALIAS.invoke(mWifiEnterpriseConfig, caCertificateAliases[0]);
                    return true;
                }
            }
        }
        catch (InvocationTargetException ex)
        {
            throw new RuntimeException(ex.getTargetException());
        }
        catch (Exception ignored) {}

        return false;
    }

    public X509Certificate[] getCaCertificates()
    {
        // Both branches report an absent or empty result as null rather than as an empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            var caCertificates = mWifiEnterpriseConfig.getCaCertificates();
            if (caCertificates != null && caCertificates.length > 0)
                return caCertificates;
        }
        else
        {
            var caCertificate = mWifiEnterpriseConfig.getCaCertificate();
            if (caCertificate != null)
                return new X509Certificate[] { caCertificate };
        }

        return null;
    }

    public void setCaCertificates(X509Certificate[] caCertificates)
    {
        // Only a non-empty array clears the aliases and the CA path. The nulls passed there do not
        // clear back into this method.
        if (caCertificates != null && caCertificates.length > 0)
        {
            setCaCertificateAliases(null);
            setCaPath(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mWifiEnterpriseConfig.setCaCertificates(caCertificates);
        else
        {
            // Below N only the first certificate is stored; for three certificates,
            // caCertificates[1] and caCertificates[2] are dropped.
            if (caCertificates != null && caCertificates.length > 0)
                mWifiEnterpriseConfig.setCaCertificate(caCertificates[0]);
            else
                mWifiEnterpriseConfig.setCaCertificate(null);
        }
    }

    public String getDomainSuffixMatch()
    {
        // Below M this returns "" rather than null; strict() tests it with TextUtils.isEmpty,
        // which treats both the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return mWifiEnterpriseConfig.getDomainSuffixMatch();
        else
            return "";
    }

    public boolean setDomainSuffixMatch(String domainSuffixMatch)
    {
        // Below M nothing is stored and the caller gets false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mWifiEnterpriseConfig.setDomainSuffixMatch(domainSuffixMatch);
            return true;
        }
        else
            return false;
    }

    public String getAltSubjectMatch()
    {
        // Below M this returns "", and the setter below returns false without storing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return mWifiEnterpriseConfig.getAltSubjectMatch();
        else
            return "";
    }

    public boolean setAltSubjectMatch(String altSubjectMatch)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mWifiEnterpriseConfig.setAltSubjectMatch(altSubjectMatch);
            return true;
        }
        else
            return false;
    }

    public String getCaPath()
    {
        // Returns "" when the getter is missing or reflection fails; otherwise it returns whatever
        // the platform returns, which may be null or empty.
        try {
            if (WIFI_ENTERPRISE_CONFIG_GET_CA_PATH != null)
                return (String) WIFI_ENTERPRISE_CONFIG_GET_CA_PATH.invoke(mWifiEnterpriseConfig);
        }
        catch (InvocationTargetException ex)
        {
            throw new RuntimeException(ex.getTargetException());
        }
        catch (Exception ignored) {}

        return "";
    }

    /**
     * A non-empty path clears the aliases and certificates. Returns false, changing nothing, when
     * the hidden setter is missing, which includes every release before N.
     */
    public boolean setCaPath(String caPath)
    {
        if (!TextUtils.isEmpty(caPath) && WIFI_ENTERPRISE_CONFIG_SET_CA_PATH != null)
        {
            setCaCertificateAliases(null);
            setCaCertificates(null);
        }
        try {
            if (WIFI_ENTERPRISE_CONFIG_SET_CA_PATH != null)
            {
                // A null or empty path is passed on as it is and clears the stored path without
                // touching the other CA sources.
                WIFI_ENTERPRISE_CONFIG_SET_CA_PATH.invoke(mWifiEnterpriseConfig, caPath);
                return true;
            }
        }
        catch (InvocationTargetException ex)
        {
            throw new RuntimeException(ex.getTargetException());
        }
        catch (Exception ignored) {}

        return false;
    }

    public boolean isTrustOnFirstUseEnabled()
    {
        // Below TIRAMISU trust on first use is always reported as off, and enableTrustOnFirstUse
        // returns false without changing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return mWifiEnterpriseConfig.isTrustOnFirstUseEnabled();
        else
            return false;
    }

    public boolean enableTrustOnFirstUse(boolean enable)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            mWifiEnterpriseConfig.enableTrustOnFirstUse(enable);
            return true;
        }
        else
            return false;
    }

    public boolean isEapMethodServerCertUsed()
    {
        // From S the platform decides. Below S only PEAP, TLS and TTLS count as using a server
        // certificate, so PWD, SIM, AKA and the rest give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return mWifiEnterpriseConfig.isEapMethodServerCertUsed();
        else
        {
            var eap = getEapMethod();
            return eap == WifiEnterpriseConfigCompat.Eap.PEAP ||
                    eap == WifiEnterpriseConfigCompat.Eap.TLS ||
                    eap == WifiEnterpriseConfigCompat.Eap.TTLS;
        }
    }

    public void strict()
    {
        // Changes only configs that have an EAP method set.
        if (getEapMethod() != WifiEnterpriseConfigCompat.Eap.NONE)
        {
            // This branch runs only when no CA source of any kind is present: no path, aliases,
            // certificates or trust on first use.
            if (isEapMethodServerCertUsed() && TextUtils.isEmpty(getCaPath()) && getCaCertificateAliases() == null && getCaCertificates() == null && !isTrustOnFirstUseEnabled())
            {
                // The system store is set only when a domain suffix or alternate subject match is
                // configured. For example, PEAP with a domain suffix and no CA gets
                // SYSTEM_CA_STORE_PATH on N or later. Below N setCaPath returns false and nothing
                // changes, and below M both match getters return "", so this never runs.
                if (!TextUtils.isEmpty(getAltSubjectMatch()) || !TextUtils.isEmpty(getDomainSuffixMatch()))
                    setCaPath(SYSTEM_CA_STORE_PATH);
            }

            // Runs whether or not the CA step did anything, and fills in the identity only when
            // both it and the anonymous identity are empty.
            if (TextUtils.isEmpty(getIdentity()) && TextUtils.isEmpty(getAnonymousIdentity()))
                setIdentity(ANONYMOUS_IDENTITY);
        }
    }

    @Override
    public String toString()
    {
        // Delegates to the wrapped config's own string form.
        return mWifiEnterpriseConfig.toString();
    }
}
