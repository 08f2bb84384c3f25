/*
 * Collects, as compile-time constants, the names the player uses for stored settings. These are
 * store names (the adapi_ and FILE_ entries), integer category codes, and the keys kept inside
 * them. Every entry is an interface field, so it is implicitly public, static and final. Its
 * String or number value is inlined into each class that uses it, so changing a value means
 * rebuilding those classes. Several store names appear twice under different constants with
 * identical text, so either constant names the same store. The AnyTiles keys are dotted paths in
 * which each child key extends its group's key.
 */
package com.norrelio.adapi.android;

public interface AdapiPreferences {

    // ---- ADAPI ---- //

    String COMMON_SETTINGS = "adapi_servlet";
    /**
     * Like COMMON_SETTINGS above, these names carry the adapi_ prefix, and a changed value names a
     * different store rather than renaming the existing one.
     */
    String HARDWARE_SETTINGS = "adapi_hardware_settings";

    String MEDIA_LIST = "adapi_media_list";
    String IMPORT_CONFIG = "adapi_import_config";

    /**
     * Each APP_SETTINGS_ value is APP_SETTINGS_PREFIX plus a suffix. For example, the prefix plus
     * PREF_APP_SETTINGS_KEY_CONSOLE (com.norrelio.console) gives exactly APP_SETTINGS_CONSOLE, and
     * the prefix plus PREF_APP_SETTINGS_KEY_PUBLIC gives APP_SETTINGS_PUBLIC.
     */
    String APP_SETTINGS_CONSOLE = "adapi_app_settings_key_com.norrelio.console";
    String APP_SETTINGS_PLAYER = "adapi_app_settings_key_com.norrelio.player";
    @Deprecated String APP_SETTINGS_EASYPLAY = "adapi_app_settings_key_com.norrelio.easyPlay";
    String APP_SETTINGS_WEBPLAYER = "adapi_app_settings_key_com.automatic.webplayer";
    String APP_SETTINGS_PUBLIC = "adapi_app_settings_key_public";
    /**
     * String keys compare by content, so a name built at run time from this prefix and a suffix
     * matches the constant with the same text.
     */
    String APP_SETTINGS_PREFIX = "adapi_app_settings_key_";

    /**
     * Package-qualified action string in the form Android uses for intent actions, so sender and
     * receiver must use this exact text.
     */
    String ACTION_NOTIFY = "com.norrelio.player.ACTION_NOTIFY";

    @Deprecated String AUTO_RECOVER = "recovery";

    // ---- AnyTiles ---- //

    long CURRENT_VERSION = 5;

    String FILE_METADATA = "adapi_metadata";
    /**
     * FILE_SYSTEM_SETTINGS, FILE_PLAYER_INFO and FILE_INTERNAL_SETTINGS hold the same text as
     * APP_SETTINGS_CONSOLE, APP_SETTINGS_PUBLIC and COMMON_SETTINGS, so both sets of names reach
     * the same three stores. Editing one without its twin would make them name different stores.
     */
    String FILE_SYSTEM_SETTINGS = "adapi_app_settings_key_com.norrelio.console";
    String FILE_PLAYER_INFO = "adapi_app_settings_key_public";
    String FILE_INTERNAL_SETTINGS = "adapi_servlet";
    String FILE_UI_TAILORINGS = "adapi_ui_tailorings";

    /**
     * The five category codes are distinct ints from 0 to 4 but not in declaration order: player
     * info is 0 and metadata 1. Each code shares its suffix with the FILE_ constant of the same
     * kind.
     */
    int CATEGORY_METADATA = 1;
    int CATEGORY_SYSTEM_SETTINGS = 2;
    int CATEGORY_PLAYER_INFO = 0;
    int CATEGORY_INTERNAL_SETTINGS = 3;
    int CATEGORY_UI_TAILORINGS = 4;

    /**
     * Only the key name. CURRENT_VERSION above is a long, so arithmetic or comparisons mixing it
     * with int values are carried out in long.
     */
    String PREF_VERSION = "version";

    String PREF_APP_SETTINGS_KEY_CONSOLE = "com.norrelio.console";
    String PREF_APP_SETTINGS_KEY_PUBLIC = "public";

    /**
     * The three deprecated keys below are these same names with an info. prefix. Being different
     * strings, a value stored under one form is not found under the other.
     */
    String PREF_PLAYER_NAME = "playerName";
    String PREF_PLAY_GROUP = "playGroup";
    String PREF_PLAY_GROUP_MASTER = "playGroupMaster";

    @Deprecated String PREF_PUBLIC_PLAYER_NAME = "info.playerName";
    @Deprecated String PREF_PUBLIC_PLAY_GROUP = "info.playGroup";
    @Deprecated String PREF_PUBLIC_PLAY_GROUP_MASTER = "info.playGroupMaster";

    String PREF_LAST_URL = "lastUrl";
    String PREF_APP_START = "app_start";
    String PREF_APP_FALLBACK = "app_fallback";

    String PREF_RECOMMENDED_GLOBAL_PROXY = "recommendedGlobalProxy";

    String PREF_POWER_SAVE_TIMER_TIMEOUT_MINUTES = "powerSaveTimerTimeoutMinutes";
    String PREF_POWER_SAVE_TIMER_TIMEOUT_ACTION = "powerSaveTimerTimeoutAction";

    String PREF_LICENSE_TOKEN = "licenseToken";

    String PREF_EXPANSION_AUTOFORMAT = "autoformat";

    /**
     * This deprecated temporal key, the deprecated enable key and the current disable key are
     * three separate strings, so each keeps its own value. The enable form is phrased with the
     * opposite sense to the disable form.
     */
    @Deprecated String PREF_TEMPORAL_DISABLE_USB_SMIL_UPDATE = "temporalDisableUsbSmilUpdate";

    @Deprecated String PREF_PUBLIC_POWER_SAVE = "powerSave";
    String PREF_MEDIA_ID_DEFAULT = "default";

    String PREF_HARDWARE_SERIAL_PREFIX = "serial";

    @Deprecated String PREF_EASYPLAY_PATH = "path";
    @Deprecated String PREF_EASYPLAY_MODE = "mode";
    @Deprecated String PREF_EASYPLAY_SCHEDULE = "schedule";
    @Deprecated String PREF_EASYPLAY_TRANSITION_IN = "transitionIn";
    @Deprecated String PREF_EASYPLAY_INTERVAL = "interval";
    @Deprecated String PREF_EASYPLAY_FIT = "fit";

    @Deprecated String PREF_ENABLE_USB_SMIL_UPDATE = "enableUsbSmilUpdate";

    String PREF_HIDE_IP_ADDRESS = "hideIpAddress";

    @Deprecated String PREF_DEVICE_ADMIN_EXTENSION_PROVISIONED = "deviceAdminExtensionProvisioned";
    @Deprecated String PREF_OEM_CERTS_READY = "oemCertsReady";
    String PREF_ADDON_CERTS_INSTALLED = "addonCertsInstall";

    /**
     * Unlike the camelCase keys, this deprecated value is all lower case; string keys are
     * case-sensitive, so it must be matched exactly.
     */
    @Deprecated String PREF_RECOVERY_ENABLED = "autorecoveryenabled";

    @Deprecated String PREF_SOLUTION_STORE_ENABLED = "solutionStoreEnabled";

    /**
     * The sixteen disable keys below share the disable prefix and camelCase form, and all sixteen
     * values differ, so each names its own entry.
     */
    String PREF_DISABLE_NETWORK_ACCESS = "disableNetworkAccess";
    String PREF_DISABLE_INSECURE_NETWORK_ACCESS = "disableInsecureNetworkAccess";
    String PREF_DISABLE_DEVICE_MANAGEMENT = "disableDeviceManagement";
    String PREF_DISABLE_USB_CONFIG = "disableUsbConfig";
    String PREF_DISABLE_USB_SMIL_UPDATE = "disableUsbSmilUpdate";
    String PREF_DISABLE_USB_DEBUG = "disableUsbDebug";
    String PREF_DISABLE_CLIENT_AUTHENTICATION = "disableClientAuthentication";
    String PREF_DISABLE_PASSWORD_AUTHENTICATION = "disablePasswordAuthentication";
    String PREF_DISABLE_SIGNAGE_LAUNCHER = "disableSignageLauncher";
    String PREF_DISABLE_POWER_SAVE_TIMER = "disablePowerSaveTimer";
    String PREF_DISABLE_LOCK_TASK = "disableLockTask";
    String PREF_DISABLE_AUTO_RECOVERY = "disableAutoRecovery";
    String PREF_DISABLE_AUTO_START = "disableAutoStart";
    String PREF_DISABLE_SECURE_KEYGUARD = "disableSecureKeyguard";
    String PREF_DISABLE_TOUCH_SCREEN = "disableTouchScreen";
    String PREF_DISABLE_SIGNAGE_SERVICE = "disableSignageService";

    String PREF_DEFAULT_PLAYER = "defaultPlayer";

    String PREF_DEMO_MODE_ENABLED = "demoModeEnabled";

    String PREF_AUTO_TIME_ENABLED = "autoTimeEnabled";
    String PREF_AUTO_TIME_SERVER = "autoTimeServer";

    String PREF_APP_UNLOCK_REGION = "unlockRegion";

    /**
     * Unlike the camelCase keys around it, this value is upper case with an underscore and must be
     * matched exactly.
     */
    String PREF_REBOOT_SCHEDULE = "REBOOT_SCHEDULE";

    String PREF_SOLUTION_UPDATE_WINDOW = "solutionUpdateWindow";

    String PREF_BUILTIN_SOLUTIONS_INSTALLED_REVISION = "builtinSolutionsInstalledRevision";

    String PREF_HTML_BACKGROUND_ATTACHMENT_FIX = "htmlBodyBackgroundAttachmentFix";

    // ---- AnyTiles preferences ---- //

    String PREF_BASIC_TIME_TITLE = "basic.time.title";
    /**
     * Keys here are dot-separated paths under their group. For example, a prefix test on
     * basic.time. matches wallclock and timezone but not basic.time.title's own group key
     * basic.time.
     */
    String PREF_BASIC_TIME_WALLCLOCK = "basic.time.wallclock";
    String PREF_BASIC_TIME_ZONE = "basic.time.timezone";

    String PREF_BASIC_CONTENT_TITLE = "basic.content.title";
    String PREF_BASIC_CONTENT_PLAY = "basic.content.play";
    String PREF_BASIC_CONTENT_SET = "basic.content.set";

    String PREF_BASIC_NETWORK_TITLE = "basic.network.title";
    String PREF_BASIC_NETWORK_ETHERNET = "basic.network.ethernet";
    String PREF_BASIC_NETWORK_WIFI = "basic.network.wifi";

    String PREF_BASIC_BANNER_TITLE = "basic.banner.title";
    String PREF_BASIC_BANNER_LOCALE = "basic.banner.locale";
    String PREF_BASIC_BANNER_LOGO = "basic.banner.logo";
    String PREF_BASIC_BANNER_ADVANCED = "basic.banner.advanced";

    /**
     * Both license constants hold the identical string, so either one names the same key.
     */
    String PREF_ADVANCED_LICENSE = "advanced.license.anyTiles";
    String PREF_ADVANCED_LICENSE_ANYTILES = "advanced.license.anyTiles";

    String PREF_ADVANCED_SYSTEM = "advanced.system";
    String PREF_ADVANCED_SYSTEM_AUTORECOVERY = "advanced.system.autoRecovery";
    String PREF_ADVANCED_SYSTEM_HDCP = "advanced.system.hdcp";
    String PREF_ADVANCED_SYSTEM_CEC = "advanced.system.cec";
    String PREF_ADVANCED_SYSTEM_RS232 = "advanced.system.rs232";
    String PREF_ADVANCED_SYSTEM_LANGUAGE = "advanced.system.language";
    String PREF_ADVANCED_SYSTEM_DEFAULTLAUNCHER = "advanced.system.defaultLauncher";
    String PREF_ADVANCED_SYSTEM_EXPANSIONSTORAGE = "advanced.system.expansionStorage";
    String PREF_ADVANCED_SYSTEM_UPDATEPOLICY = "advanced.system.updatePolicy";
    String PREF_ADVANCED_SYSTEM_UPDATE = "advanced.system.update";
    String PREF_ADVANCED_SYSTEM_FACTORYDEFAULT = "advanced.system.factoryDefault";
    String PREF_ADVANCED_SYSTEM_REMOTEMONITORING = "advanced.system.remoteMonitoring";
    String PREF_ADVANCED_SYSTEM_POWERSAVE = "advanced.system.powerSave";
    /**
     * Adds one more segment to advanced.system.powerSave, placing the action key one level beneath
     * the power-save entry.
     */
    String PREF_ADVANCED_SYSTEM_POWERSAVE_ACTION = "advanced.system.powerSave.action";
    String PREF_ADVANCED_SYSTEM_SETTINGS = "advanced.system.settings";

    String PREF_ADVANCED_NETWORK = "advanced.network";
    String PREF_ADVANCED_NETWORK_ETHERNET = "advanced.network.ethernet";
    String PREF_ADVANCED_NETWORK_WIFI = "advanced.network.wifi";
    String PREF_ADVANCED_NETWORK_GLOBALPROXY = "advanced.network.globalProxy";
    String PREF_ADVANCED_NETWORK_ADVANCED = "advanced.network.advanced";

    String PREF_ADVANCED_ACCESS = "advanced.access";
    String PREF_ADVANCED_ACCESS_CREDENTIAL = "advanced.access.credential";
    String PREF_ADVANCED_ACCESS_NETWORK = "advanced.access.network";
    String PREF_ADVANCED_ACCESS_PLAYERNAME = "advanced.access.playerName";
    String PREF_ADVANCED_ACCESS_SECURITY = "advanced.access.security";
    /**
     * The hotp and totp keys extend advanced.access.security by one segment each, making them
     * children of that security key.
     */
    String PREF_ADVANCED_ACCESS_SECURITY_HOTP = "advanced.access.security.hotp";
    String PREF_ADVANCED_ACCESS_SECURITY_TOTP = "advanced.access.security.totp";

    String PREF_ADVANCED_INFO = "advanced.info";
    String PREF_ADVANCED_INFO_TITLE = "advanced.info.title";
    String PREF_ADVANCED_INFO_SERIALNUMBER = "advanced.info.serialNumber";
    String PREF_ADVANCED_INFO_STORAGE = "advanced.info.storage";
    String PREF_ADVANCED_INFO_PLAYERNAME = "advanced.info.playerName";

    String PREF_ADVANCED_OUTPUT = "advanced.output";
    String PREF_ADVANCED_OUTPUT_DISPLAY = "advanced.output.display";
    String PREF_ADVANCED_OUTPUT_SOUND = "advanced.output.sound";
    String PREF_ADVANCED_OUTPUT_LIGHT = "advanced.output.light";

    String PREF_ADVANCED_PLAYBACK = "advanced.playback";

    String PREF_ADVANCED_BACK_ACTION = "advanced.back.action";
    String PREF_ADVANCED_BACK_BUTTON = "advanced.back.button";
    String PREF_ADVANCED_BACK_MENU = "advanced.back.menu";

    String PREF_ADVANCED_POWER = "advanced.power";
    /**
     * Declared among the power keys, but its value places it under advanced.network in the dotted
     * hierarchy.
     */
    String PREF_ADVANCED_NETWORK_SHOWIP = "advanced.network.showIp";

    String PREF_ADVANCED_SCHEDULE = "advanced.schedule";
    String PREF_ADVANCED_SCHEDULE_SYSTEMTIME = "advanced.schedule.systemTime";
    String PREF_ADVANCED_SCHEDULE_TIMESERVER = "advanced.schedule.timeServer";
    String PREF_ADVANCED_SCHEDULE_REBOOT = "advanced.schedule.reboot";

    String PREF_ADVANCED_HOTSOPT_ALT_LAUNCHER = "advanced.hotspot.altLauncher";

    String PREF_ADVANCED_CONTENT = "advanced.content";
    /**
     * The appStart and failSafe keys each have settings and details children, built by adding one
     * segment to the parent key.
     */
    String PREF_ADVANCED_CONTENT_APPSTART = "advanced.content.appStart";
    String PREF_ADVANCED_CONTENT_APPSTART_SETTINGS = "advanced.content.appStart.settings";
    String PREF_ADVANCED_CONTENT_APPSTART_DETAILS = "advanced.content.appStart.details";
    String PREF_ADVANCED_CONTENT_FAILSAFE = "advanced.content.failSafe";
    String PREF_ADVANCED_CONTENT_FAILSAFE_SETTINGS = "advanced.content.failSafe.settings";
    String PREF_ADVANCED_CONTENT_FAILSAFE_DETAILS = "advanced.content.failSafe.details";
    String PREF_ADVANCED_CONTENT_DEMO = "advanced.content.demo";
    /**
     * Unlike APP_SETTINGS_EASYPLAY and the PREF_EASYPLAY_ keys, these easyPlay content keys are
     * not marked deprecated.
     */
    String PREF_ADVANCED_CONTENT_EASYPLAY = "advanced.content.easyPlay";
    String PREF_ADVANCED_CONTENT_EASYPLAYSCHEDULE = "advanced.content.easyPlaySchedule";
    /**
     * Last key of the content group; its advanced.content path puts it in the same subtree as the
     * keys above.
     */
    String PREF_ADVANCED_CONTENT_USBUPDATE = "advanced.content.usbUpdate";

}
