/*
 * Wraps the platform StorageManager to answer storage-volume questions across Android releases,
 * choosing per call between public APIs, hidden methods looked up once by reflection at class
 * load, and an optional vendor StorageManagerEx interface. Volumes are handed out as
 * StorageVolumeCompat wrappers. getInstance is the entry point. isAdoptable(File) first asks the
 * vendor interface; otherwise it resolves the file to a volume and follows findVolumeByUuid, then
 * getDisk, then a DiskInfo query. Failures in the reflective paths turn into null, false or an
 * empty list.
 */
package com.norrelio.compat.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageManagerEx;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;
import com.norrelio.compat.util.ProxyUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageManagerCompat {

    private static final String TAG = "StorageManagerCompat";
    private static final boolean DEBUG = false;

    /**
     * Action and extras placed on the intent that createAdoptMediaIntent builds when the vendor
     * interface is available.
     */
    public static final String ACTION_ADOPT_MEDIA = "android.os.storage.action.ADOPT_MEDIA";
    public static final String EXTRA_MIGRATE_DATA = "android.os.storage.extra.MIGRATE_DATA";
    public static final String EXTRA_NOT_INTERACTIVE = "android.os.storage.extra.NOT_INTERACTIVE";

    // android storage
    private static final Method STORAGE_MANAGER_FIND_VOLUME_BY_UUID;
    private static final Method VOLUME_INFO_GET_DISK;
    private static final Method DISK_INFO_IS_ADOPTABLE;
    private static final Method DISK_INFO_IS_SD;
    private static final Method DISK_INFO_IS_USB;
    private static final Method STORAGE_MANAGER_GET_VOLUME_LIST;
    private static final Method STORAGE_MANAGER_GET_PRIMARY_VOLUME;

    static {
        // Each lookup starts null. On N and later only the VolumeInfo/DiskInfo chain is resolved,
        // and below N only getVolumeList and getPrimaryVolume, so the other group stays null on
        // any given device.
        Method storageManagerFindVolumeByUuid = null;
        Method volumeInfoGetDisk = null;
        Method diskInfoIsAdoptable = null;
        Method diskInfoIsSd = null;
        Method diskInfoIsUsb = null;
        Method storageManagerGetVolumeList = null;
        Method storageManagerGetPrimaryVolume = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                storageManagerFindVolumeByUuid = StorageManager.class.getMethod("findVolumeByUuid", String.class);
                Class<?> VOLUME_INFO_CLASS = Class.forName("android.os.storage.VolumeInfo");
                volumeInfoGetDisk = VOLUME_INFO_CLASS.getMethod("getDisk");
                Class<?> DISK_INFO_CLASS = Class.forName("android.os.storage.DiskInfo");
                diskInfoIsAdoptable = DISK_INFO_CLASS.getMethod("isAdoptable");
                diskInfoIsSd = DISK_INFO_CLASS.getMethod("isSd");
                diskInfoIsUsb = DISK_INFO_CLASS.getMethod("isUsb");
            } else {
                storageManagerGetVolumeList = StorageManager.class.getMethod("getVolumeList");
                storageManagerGetPrimaryVolume = StorageManager.class.getMethod("getPrimaryVolume");
            }
        } catch (Exception e) {
            // lookups after the failing one stay null
        }

        // Assigned outside the try so the final fields are set exactly once even when a lookup
        // throws.
        STORAGE_MANAGER_FIND_VOLUME_BY_UUID = storageManagerFindVolumeByUuid;
        STORAGE_MANAGER_GET_VOLUME_LIST = storageManagerGetVolumeList;
        STORAGE_MANAGER_GET_PRIMARY_VOLUME = storageManagerGetPrimaryVolume;
        VOLUME_INFO_GET_DISK = volumeInfoGetDisk;
        DISK_INFO_IS_ADOPTABLE = diskInfoIsAdoptable;
        DISK_INFO_IS_SD = diskInfoIsSd;
        DISK_INFO_IS_USB = diskInfoIsUsb;
    }

    // android vendor implement
    public static final int EX_VERSION;

    static {
        // A value above zero enables the vendor wrapper built in the constructor; the adoptable
        // and adopt-media paths further require at least 20181019.
        EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.os.storage.StorageManagerEx");
    }

    private final StorageManager mStorageManager;
    private final StorageManagerEx mStorageManagerEx;

    public static StorageManagerCompat getInstance(final Context context) {
        // Returns null when the system service is absent, so callers must null-check the result.
        final StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        return storageManager == null ? null : new StorageManagerCompat(storageManager);
    }

    private StorageManagerCompat(final StorageManager storageManager) {
        StorageManagerEx storageManagerEx = null;
        if (EX_VERSION > 0) {
            // Wrapped through ProxyUtil only when the extension reports a positive version;
            // otherwise the field stays null and every call takes the platform route.
            storageManagerEx = (StorageManagerEx) ProxyUtil.wrap(storageManager, new Class[]{StorageManagerEx.class});
        }

        mStorageManager = storageManager;
        mStorageManagerEx = storageManagerEx;
    }

    public StorageManager getStorageManager() {
        return mStorageManager;
    }

    public boolean isAdoptable(final File file) {
        // The vendor answer is used only when the wrapper exists and its version is at least
        // 20181019.
        if (mStorageManagerEx != null && EX_VERSION >= 20181019) {
            return mStorageManagerEx.isAdoptableEx(file);
        }

        // A null answer maps to false. This covers releases below N, a file on no known volume
        // (the null volume makes getUuid throw inside the catch), and failed reflection.
        final Boolean adoptable = isAdoptable(getStorageVolume(file));
        if (adoptable != null) {
            return adoptable;
        }

        return false;
    }

    /**
     * Returns the DiskInfo flag, or null below N or when any step throws, such as an unknown UUID,
     * a volume with no disk, or a lookup left null at class load.
     */
    public Boolean isAdoptable(final StorageVolumeCompat volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Object obj;
            try {
                obj = STORAGE_MANAGER_FIND_VOLUME_BY_UUID.invoke(mStorageManager, volume.getUuid());
                obj = VOLUME_INFO_GET_DISK.invoke(obj);
                obj = DISK_INFO_IS_ADOPTABLE.invoke(obj);
                return (Boolean) obj;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Same lookup chain as isAdoptable, ending in the DiskInfo isSd query.
     */
    public Boolean isSd(final StorageVolumeCompat volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Object obj;
            try {
                obj = STORAGE_MANAGER_FIND_VOLUME_BY_UUID.invoke(mStorageManager, volume.getUuid());
                obj = VOLUME_INFO_GET_DISK.invoke(obj);
                obj = DISK_INFO_IS_SD.invoke(obj);
                return (Boolean) obj;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Same lookup chain as isAdoptable, ending in the DiskInfo isUsb query.
     */
    public Boolean isUsb(final StorageVolumeCompat volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Object obj;
            try {
                obj = STORAGE_MANAGER_FIND_VOLUME_BY_UUID.invoke(mStorageManager, volume.getUuid());
                obj = VOLUME_INFO_GET_DISK.invoke(obj);
                obj = DISK_INFO_IS_USB.invoke(obj);
                return (Boolean) obj;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public Intent createAdoptMediaIntent(final boolean migrateData, final boolean interactive, final File file) {
        // EXTRA_NOT_INTERACTIVE carries the inverse of interactive, and a null file leaves the
        // data URI unset.
        if (mStorageManagerEx != null && EX_VERSION >= 20181019) {
            return new Intent(ACTION_ADOPT_MEDIA)
                    .setData(file != null ? Uri.fromFile(file) : null)
                    .putExtra(EXTRA_MIGRATE_DATA, migrateData)
                    .putExtra(EXTRA_NOT_INTERACTIVE, !interactive);
        }
        // Without the vendor interface only an interactive request has a fallback, the memory card
        // settings screen; a non-interactive request gets null.
        return interactive ? new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS) : null;
    }

    public StorageVolumeCompat getPrimaryStorageVolume() {
        StorageVolume primaryStorageVolume = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            primaryStorageVolume = mStorageManager.getPrimaryStorageVolume();
        } else {
            try {
                // Below N the hidden getPrimaryVolume is used; any failure leaves the volume null,
                // so the method returns null.
                primaryStorageVolume = (StorageVolume) STORAGE_MANAGER_GET_PRIMARY_VOLUME.invoke(mStorageManager);
            } catch (Exception e) {
                // ignore
            }
        }

        return primaryStorageVolume != null ? new StorageVolumeCompat(primaryStorageVolume) : null;
    }

    public StorageVolumeCompat getStorageVolume(final String path) {
        return getStorageVolume(new File(path));
    }

    public StorageVolumeCompat getStorageVolume(final File file) {
        // On N and later the platform resolves the containing volume directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final StorageVolume storageVolume = mStorageManager.getStorageVolume(file);
            return storageVolume != null ? new StorageVolumeCompat(storageVolume) : null;
        }
        try {
            // Both sides are canonicalized so symlinks and ".." segments don't defeat the prefix
            // test. Volumes are checked in getStorageVolumes order, and the first match wins.
            final String path = file.getCanonicalFile().getAbsolutePath();
            String volumePath = null;
            for (final StorageVolumeCompat volume : getStorageVolumes()) {
                volumePath = volume.getPathFile().getCanonicalFile().getAbsolutePath();
                if (volumePath.equals(path)) {
                    return volume;
                }
                // append '/' so only paths inside the volume match
                if (!volumePath.endsWith("/")) {
                    volumePath += "/";
                }
                // For example, volume "/storage/sdcard1" becomes "/storage/sdcard1/", so
                // "/storage/sdcard1/DCIM" matches but "/storage/sdcard10/x" does not.
                if (path.startsWith(volumePath)) {
                    return volume;
                }
            }
        } catch (IOException e) {
            // Ignore
        }
        // Reached when no volume contains the path or when canonicalization throws.
        return null;
    }

    public List<StorageVolumeCompat> getStorageVolumes() {
        List<StorageVolumeCompat> storageVolumeCompatList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (StorageVolume sv : mStorageManager.getStorageVolumes()) {
                storageVolumeCompatList.add(new StorageVolumeCompat(sv));
            }
        } else {
            try {
                // Below N the hidden getVolumeList array is used; if the call fails, the list
                // comes back empty rather than null.
                StorageVolume[] volumes = (StorageVolume[]) STORAGE_MANAGER_GET_VOLUME_LIST.invoke(mStorageManager);
                for (StorageVolume sv : volumes) {
                    storageVolumeCompatList.add(new StorageVolumeCompat(sv));
                }
            } catch (Exception e) {
                // ignore
            }

        }


        return storageVolumeCompatList;
    }

}
