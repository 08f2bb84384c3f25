/*
 * Wraps a platform StorageVolume so callers get the same path and property getters on every
 * release. From R the public getDirectory is used; below R the hidden getPathFile and
 * getInternalPath are looked up once by reflection. Property getters tolerate a null wrapped
 * volume, and equality and hashing delegate to it.
 */
package com.norrelio.compat.storage;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageVolume;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageVolumeCompat {

    private static final String TAG = "StorageVolumeCompat";
    private static final boolean DEBUG = false;

    private static final Method STORAGE_VOLUME_GET_PATH_FILE;
    private static final Method STORAGE_VOLUME_GET_INTERNAL_PATH;

    static {
        Method storageVolumeGetPathFile = null;
        Method storageVolumeGetInternalPath = null;

        try {
            // The hidden methods are only needed before R; from R both stay null and the getters
            // that use them return before touching them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                storageVolumeGetPathFile = StorageVolume.class.getMethod("getPathFile");
                storageVolumeGetInternalPath = StorageVolume.class.getMethod("getInternalPath");
            }
        } catch (Exception e) {
            // ignore
        }

        STORAGE_VOLUME_GET_PATH_FILE = storageVolumeGetPathFile;
        STORAGE_VOLUME_GET_INTERNAL_PATH = storageVolumeGetInternalPath;
    }

    final StorageVolume mStorageVolume;

    /**
     * Package-private, so code outside this package obtains instances through
     * StorageManagerCompat. The getters below guard against a null volume.
     */
    StorageVolumeCompat(final StorageVolume storageVolume) {
        mStorageVolume = storageVolume;
    }

    public StorageVolume getStorageVolume() {
        return mStorageVolume;
    }

    public File getDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return mStorageVolume.getDirectory();
        try {
            // Errors thrown by the hidden method are rethrown unchecked with their original cause.
            // Other failures, such as a lookup left null, give null.
            return (File) STORAGE_VOLUME_GET_PATH_FILE.invoke(mStorageVolume);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getTargetException());
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public String getPath() {
        final File path = getPathFile();
        return path == null ? null : path.toString();
    }

    /**
     * Alias of getDirectory; StorageManagerCompat uses it for prefix matching below N.
     */
    public File getPathFile() {
        return getDirectory();
    }

    public String getInternalPath() {
        try {
            // No internal path is exposed from R on, so the answer there is always null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return null;
            return (String) STORAGE_VOLUME_GET_INTERNAL_PATH.invoke(mStorageVolume);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getTargetException());
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public String getDescription(final Context context) {
        return mStorageVolume != null ? mStorageVolume.getDescription(context) : null;
    }

    public String getState() {
        return mStorageVolume != null ? mStorageVolume.getState() : null;
    }

    public String getUuid() {
        return mStorageVolume != null ? mStorageVolume.getUuid() : null;
    }

    public boolean isEmulated() {
        return mStorageVolume != null && mStorageVolume.isEmulated();
    }

    public boolean isPrimary() {
        return mStorageVolume != null && mStorageVolume.isPrimary();
    }

    public boolean isRemovable() {
        return mStorageVolume != null && mStorageVolume.isRemovable();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof StorageVolumeCompat) {
            final StorageVolumeCompat that = (StorageVolumeCompat) obj;
            // Two wrappers are equal when their volumes are equal or both null; hashCode returns 0
            // for a null volume to stay consistent with this.
            if (mStorageVolume != null) {
                return mStorageVolume.equals(that.mStorageVolume);
            }
            return that.mStorageVolume == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (mStorageVolume != null) {
            return mStorageVolume.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        // String.valueOf yields "null" when no volume is wrapped.
        return String.valueOf(mStorageVolume);
    }

}
