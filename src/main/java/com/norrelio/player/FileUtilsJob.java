/*
 * Runs JSON-described file jobs against a removable storage volume: "acquire" takes the volume out
 * of USB mass-storage mode and reconciles its index, "unlink" deletes paths, and "link" places a
 * copy of a content file at a path. run parses the job, maps a "$name/path" target to a Storage
 * from a static table, waits until the volume root is writable and then calls the Storage method
 * for the command. Each public Storage method holds the instance lock, opens the SQLite index kept
 * in the .ADAPI folder on the volume, runs the matching _locked method and closes the index again.
 * The index lets deleted links stay behind as CACHE- files, which later links with the same origin
 * reuse by renaming them.
 */
package com.norrelio.player;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrelio.compat.os.BuildCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FileUtilsJob extends ThreadedJob {
    private static final String TAG = "FileUtilsJob";

    /**
     * Group 1 is the storage name after "$"; group 2 is the path with its trailing slashes
     * dropped. For example, "$sdcard//foo/bar/" gives "sdcard" and "/foo/bar", while "$sdcard"
     * leaves group 2 null.
     */
    private static final Pattern gTargetPattern = Pattern.compile(
            "^\\$([^/]*)/*(/.*[^/])?/*$");

    /**
     * The map is filled only when the device family matches the string below. Otherwise it stays
     * empty, and every job fails with "storage ... is invalid".
     */
    private static final HashMap<String,Storage> gStorageMap = new HashMap<>();

    static {
        if ("RK3288-ADAPI".equals(BuildCompat.ADAPI.FAMILY)) {
            gStorageMap.put("sdcard", new Storage("/mnt/external_sd"));
        }
    }

    /**
     * Every FileUtilsJob returns this same static Queue from getQueue.
     */
    private static Queue gQueue = new Queue("FileUtilsJob.Queue");

    @Override
    protected Queue getQueue() {
        return gQueue;
    }

    @Override
    protected void run(String json) throws Exception {
        JSONObject job = new JSONObject(json);

        // A missing command reads as "" and ends in the unsupported-command exception. A missing
        // target also reads as "", fails the pattern because it lacks the "$", and raises the
        // invalid-target exception.
        String command = getString(job, "command");
        String target = getString(job, "target");

        Matcher matcher = gTargetPattern.matcher(target);

        if (!matcher.find()) throw new Exception(
                "target '"+target+"' is invalid");

        String storageName = matcher.group(1);
        String storagePath = matcher.group(2);

        // A target that names only the storage resolves to the volume root "/". Runs of slashes
        // collapse to one separator, so "/a//b" becomes "/a/b".
        if (storagePath == null || storagePath.isEmpty()) {
            storagePath = File.separator;
        } else {
            storagePath = storagePath.replaceAll("/+", File.separator);
        }

        Storage storage = gStorageMap.get(storageName);

        if (storage == null) throw new Exception(
                "storage '"+storageName+"' is invalid");

        if ("acquire".equals(command)) {
            logInfo("acquire: "+target);

            // acquire must run before the volume is writable here. The storage only becomes ready
            // after USB mass storage is released, so waitForStorageReady would otherwise keep
            // polling.
            acquireForStorage(storage);

            if (!waitForStorageReady(storage)) throw new Exception(
                    "storage is not ready");

            // After the volume is acquired, sync drops stale index rows and orphaned cache files
            // before any link or unlink runs.
            storage.sync();
        } else
        if ("unacquire".equals(command)) {
            logInfo("unacquire: "+target);

            unacquireForStorage(storage);
        } else
        if ("link".equals(command)) {
            String source = getString(job, "source");
            String cacheControl = getString(job, "cacheControl", "auto");
            String force = getString(job, "force", "false");

            logInfo("link: cacheControl="+cacheControl+", force = "+force+", "+
                    target+" => "+source);

            // getContentDataFile resolves the source to a local file path. A null result means
            // there is nothing to copy.
            String sourceDataFile = getContentDataFile(source, cacheControl);

            if (sourceDataFile == null) throw new Exception(
                    "source is not available: "+source);

            logInfo("link: sourceDataFile = "+sourceDataFile);

            if (!waitForStorageReady(storage)) throw new Exception(
                    "storage is not ready");

            storage.link(storagePath, sourceDataFile, "true".equals(force));
        } else
        if ("unlink".equals(command)) {
            String recursive = getString(job, "recursive", "false");

            logInfo("unlink: recursive = "+recursive+", "+target);

            if (!waitForStorageReady(storage)) throw new Exception(
                    "storage is not ready");

            // Passing internal=false makes unlink refuse paths outside the root, skip reserved
            // folders and move indexed files into the cache.
            storage.unlink(storagePath, "true".equals(recursive),false);
        } else {
            throw new Exception(
                    "command '"+command+"' is not supported");
        }
    }

    /**
     * Any failure, such as a missing key, yields defaultValue. The two-argument form uses "" as
     * the default.
     */
    private static String getString(JSONObject json, String key, String defaultValue) {
        try {
            return json.getString(key);
        } catch (Exception error) { }
        return defaultValue;
    }

    private static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /**
     * Index rows hold a root-relative path, the absolute origin file, its size and refs. refs=1
     * marks a linked file at a user path, and refs=0 marks a reusable CACHE- file under .ADAPI.
     */
    private static class Storage {
        private static final int DB_VERSION = 1;
        private static final String DB_NAME = "INDEX.DB";
        private static final String CACHE_PREFIX = "CACHE-";
        private static final String ADAPI_TARGET_PATH =
                File.separator+".ADAPI";
        private static final String LOST_TARGET_PATH =
                File.separator+"LOST.DIR";
        private static final Pattern gReservedFolderPattern = Pattern.compile(
                "^(System Volume Information|LOST.DIR|\\.ADAPI)$",
                Pattern.CASE_INSENSITIVE);

        private final File mRoot;
        private final File mLostDir;
        private final File mAdapiDir;
        private final File mDbFile;

        private SQLiteDatabase mDatabase = null;

        public Storage(String path) {
            mRoot = new File(path);
            mLostDir = new File(mRoot, LOST_TARGET_PATH);
            mAdapiDir = new File(mRoot, ADAPI_TARGET_PATH);
            mDbFile = new File(mAdapiDir, DB_NAME);
        }

        /**
         * Readiness means only that the volume root is writable by this process.
         */
        public boolean ready() {
            return mRoot.canWrite();
        }

        public synchronized void sync() throws Exception {
            try {
                open();
                sync_locked();
            } catch (Exception error) {
                throw error;
            } finally {
                close();
            }
        }

        public synchronized void link(String path, String source, boolean force)
                throws Exception {
            try {
                open();
                link_locked(path, source, force);
            } catch (Exception error) {
                throw error;
            } finally {
                close();
            }
        }

        public synchronized void unlink(String path, boolean recursive, boolean internal)
                throws Exception {
            try {
                open();
                unlink_locked(path, recursive, internal);
            } catch (Exception error) {
                throw error;
            } finally {
                close();
            }
        }

        /**
         * The loop makes at most two attempts. After the first failure it wipes and recreates the
         * .ADAPI folder, and the second failure is rethrown. mDatabase is null during the wipe, so
         * unlink_locked skips its index lookups.
         */
        protected void open() throws Exception {
            for (int i=0; i<2; ++i) {
                try {
                    close();

                    mDatabase = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);

                    // A new or foreign database reports a version other than DB_VERSION. The table
                    // and index are then created with IF NOT EXISTS, and the version is stamped
                    // inside one transaction.
                    if (mDatabase.getVersion() != DB_VERSION) {
                        create_table();
                    }

                    return;
                } catch (Exception error) {
                    close();

                    if (i > 0) throw error;

                    // on the first failure, wipe the index folder and retry
                    try {
                        unlink_locked(ADAPI_TARGET_PATH, true, true);

                        mAdapiDir.mkdirs();
                    } catch (Exception ignored) { }
                }
            }
        }

        protected void close() {
            try {
                if (mDatabase != null) {
                    mDatabase.close();
                    mDatabase = null;
                }
            } catch (Exception error) { }
        }

        protected void create_table() throws Exception {
            try {
                mDatabase.beginTransaction();
                mDatabase.execSQL(
                        "CREATE TABLE IF NOT EXISTS entry ( " +
                        "seq INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "path TEXT UNIQUE ON CONFLICT REPLACE, " +
                        "origin TEXT, " +
                        "size INTEGER, " +
                        "refs INTEGER " +
                        ")");
                mDatabase.execSQL("CREATE INDEX IF NOT EXISTS entryOrigin " +
                        "ON entry ( origin )");
                mDatabase.setVersion(DB_VERSION);
                mDatabase.setTransactionSuccessful();
            } catch (Exception error) {
                throw error;
            } finally {
                mDatabase.endTransaction();
            }
        }

        /**
         * Rows matching where are visited in orderBy order, and each row and its file are removed
         * until usable space reaches requiredBytes plus the margin. Example: a 100 MiB source with
         * a 40 MiB cache entry passes 60 MiB, so the target becomes 124 MiB of free space.
         */
        protected void cleanup(String where, String[] whereArgs,
                String orderBy, long requiredBytes) {
            // Adds a 64 MiB margin. A negative requiredBytes, when the existing file is larger
            // than the source, leaves only the margin.
            requiredBytes += 64*1024*1024; // 64M extra space
            // If there is already enough room, nothing is evicted.
            if (mRoot.getUsableSpace() >= requiredBytes) return;
            Cursor cursor = mDatabase.query(
                    "entry", new String[] { "seq", "path" },
                    where, whereArgs, null, null, orderBy);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        long seq = cursor.getLong(0);
                        String path = cursor.getString(1);

                        // The row is deleted before its file, so the index never points at a file
                        // that eviction has removed.
                        mDatabase.delete("entry", "seq = ?", new String[] {
                                "" + seq
                        });
                        new File(mRoot, path).delete();

                        if (mRoot.getUsableSpace() >= requiredBytes) break;
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        /**
         * Only the first path component is tested, after leading separators are skipped.
         * "/LOST.DIR/a" yields "LOST.DIR" and returns true, and "/music/a" returns false. "/" and
         * "" have no component and return default_result.
         */
        protected boolean is_reserved_folder(String path, boolean default_result) {
            try {
                int spos = 0;

                while (spos < path.length()) {
                    int ch = path.charAt(spos);

                    if (ch != File.separatorChar) {
                        int epos = path.indexOf(File.separatorChar, spos);

                        if (epos >= 0) {
                            return gReservedFolderPattern.matcher(
                                    path.substring(spos, epos)).matches();
                        }

                        return gReservedFolderPattern.matcher(
                                path.substring(spos)).matches();
                    }

                    ++spos;
                }
            } catch (Exception error) { }

            return default_result;
        }

        protected boolean is_reserved_folder(String path) {
            return is_reserved_folder(path, false);
        }

        /**
         * Paths are compared in canonical form, so "/../x" escapes the root and returns false.
         * Adding the separator to the prefix keeps a sibling such as "<root>2" from passing the
         * startsWith check.
         */
        private boolean is_within_root(String path) throws IOException {
            String root = mRoot.getCanonicalPath();
            String target = new File(mRoot, path).getCanonicalPath();
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        }

        /**
         * The root itself counts as reserved here, because a path with no component falls back to
         * true.
         */
        protected boolean is_reserved_folder_or_root(String path) {
            return is_reserved_folder(path, true);
        }

        protected void sync_locked() throws Exception {
            // The reserved-folder check at the end of unlink_locked keeps the LOST.DIR directory
            // and any subdirectories, and deletes only the files inside them.
            unlink_locked(LOST_TARGET_PATH, true, true);

            if (mDatabase == null) {
                unlink_locked(ADAPI_TARGET_PATH, true, true);
                return;
            }

            String[] child_names = mAdapiDir.list();
            if (child_names != null) {
                for (int i = 0; i < child_names.length; ++i) {
                    String file_name = child_names[i];

                    if (".".equals(file_name)) continue;
                    if ("..".equals(file_name)) continue;

                    // A CACHE- file with no index row is removed as an orphan, for example one
                    // left by a copy that was interrupted.
                    if (!file_name.startsWith(CACHE_PREFIX)) continue;

                    String cache_file_path = ADAPI_TARGET_PATH + File.separator + file_name;

                    Cursor cursor = mDatabase.rawQuery(
                            "SELECT 1 FROM entry WHERE path = ? LIMIT 1", new String[] {
                                    cache_file_path
                            });
                    try {
                        if (cursor.getCount() == 0) {
                            unlink_locked(cache_file_path, true, true);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }

            Cursor cursor = mDatabase.query(
                    "entry", new String[] {
                            "seq", "path", "origin", "size", "refs"
                    }, null, null, null, null, null);

            try {
                if (cursor.moveToFirst()) {
                    do {
                        long seq = cursor.getLong(0);
                        String path = cursor.getString(1);
                        String origin = cursor.getString(2);
                        long size = cursor.getLong(3);
                        long refs = cursor.getLong(4);

                        File file = new File(mRoot, path);
                        File origin_file = new File(origin);

                        // A row is dropped when its origin has vanished or changed size, or when
                        // its file is missing. A size mismatch on the file drops only linked rows
                        // (refs != 0). Cache rows with a wrong size survive, because link_locked
                        // copies the data again when the lengths differ.
                        if (!origin_file.isFile() ||
                                origin_file.length() != size ||
                                !file.isFile() ||
                                (file.length() != size &&
                                        refs != 0)) {
                            mDatabase.delete("entry", "seq = ?", new String[] {
                                    "" + seq
                            });
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        protected void link_locked(String path, String source, boolean force)
                throws Exception {
            File file = new File(mRoot, path);

            // The root check comes first, so a ".." path cannot reach the reserved-folder test or
            // the force deletion below.
            if (!is_within_root(path)) throw new Exception(
                    "cannot link to '"+path+"'");

            if (is_reserved_folder_or_root(path)) throw new Exception(
                    "cannot link to '"+path+"'");

            // An existing target is replaced only with force. Its removal goes through
            // unlink_locked, so an indexed file may move into the cache first.
            if (file.exists()) {
                if (!force) throw new Exception(
                        "cannot link to '"+path+"'");

                unlink_locked(path, true, false);
            }

            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();

            if (mDatabase != null) /* if database is not available
                    just fallback to direct file copy */ {
                File sourceFile = new File(source);

                // This takes the largest unreferenced cache entry copied from the same source, and
                // at most one is chosen.
                Cursor cursor = mDatabase.query(
                        "entry", new String[] {
                                "seq", "path"
                        },"origin = ? AND refs = 0", new String[] {
                                source
                        }, null, null, "size DESC", "1");
                try {
                    if (cursor.moveToFirst()) {
                        long seq = cursor.getLong(0);
                        String entryPath = cursor.getString(1);
                        File entryFile = new File(mRoot, entryPath);

                        // When the sizes differ, the cached file is refreshed in place. Other
                        // unreferenced entries, oldest seq first, are evicted to make room, and
                        // the chosen entry is protected by seq != ?.
                        if (entryFile.length() != sourceFile.length()) {
                            cleanup("refs = 0 AND seq != ?", new String[] {
                                    "" + seq
                            }, "seq ASC", sourceFile.length() - entryFile.length());
                            Util.copyInputStreamToFile(
                                    new FileInputStream(source),
                                    entryFile.getAbsolutePath());
                        }

                        mDatabase.delete("entry", "seq = ?", new String[] {
                                "" + seq
                        });
                        entryFile.renameTo(file);
                    } else {
                        // For a fresh copy, the temp file is registered with refs=0 before
                        // cleanup. The path != ? condition then keeps cleanup from evicting the
                        // file being filled.
                        File tempFile = File.createTempFile("CACHE-", "", mAdapiDir);

                        String tempPath = ADAPI_TARGET_PATH + File.separator + tempFile.getName();

                        ContentValues values = new ContentValues();
                        values.put("path", tempPath);
                        values.put("origin", source);
                        values.put("size", sourceFile.length());
                        values.put("refs", 0L);
                        mDatabase.insert("entry", null, values);

                        // file no longer exists at this point, so its length is 0 and the space
                        // needed is the full source length plus the margin.
                        cleanup("refs = 0 AND path != ?", new String[] {
                                tempPath
                        }, "seq ASC", sourceFile.length() - file.length());

                        Util.copyInputStreamToFile(
                                new FileInputStream(source),
                                tempFile.getAbsolutePath());

                        mDatabase.delete("entry", "path = ?", new String[] {
                                tempPath
                        });
                        tempFile.renameTo(file);
                    }

                    // The final path is recorded with refs=1. Because the path column is UNIQUE ON
                    // CONFLICT REPLACE, any earlier row for the same path is replaced.
                    ContentValues values = new ContentValues();
                    values.put("path", path);
                    values.put("origin", source);
                    values.put("size", sourceFile.length());
                    values.put("refs", 1L);
                    mDatabase.insert("entry", null, values);
                    return;
                } catch (Exception error) {
                    // Any failure other than an interrupt falls through to the plain copy below,
                    // which writes the target without an index row.
                    if (error instanceof InterruptedException) throw error;
                } finally {
                    cursor.close();
                }
            }

            Util.copyInputStreamToFile(
                    new FileInputStream(source), file.getAbsolutePath());
        }

        protected void unlink_locked(String path, boolean recursive, boolean internal)
                throws Exception {
            File file = new File(mRoot, path);

            // internal callers, such as sync and the wipe in open, skip the root check and may
            // delete inside reserved folders.
            if (!internal && !is_within_root(path)) throw new Exception(
                    "cannot delete '"+path+"'");

            if (!internal && is_reserved_folder(path)) return;

            if (!file.exists()) return;

            // Children are removed depth-first before their parent, so the parent's delete can
            // succeed on a now-empty directory.
            if (recursive) {
                String path_prefix = path.equals(File.separator) ?
                        path : path + File.separator;

                String[] child_names = file.list();
                if (child_names != null) {
                    for (int i = 0; i < child_names.length; ++i) {
                        String file_name = child_names[i];

                        if (".".equals(file_name)) continue;
                        if ("..".equals(file_name)) continue;

                        unlink_locked(path_prefix + file_name, recursive, internal);
                    }
                }
            }

            // Reserved directories and the root are emptied but never deleted themselves.
            if (file.isDirectory() && is_reserved_folder_or_root(path)) return;

            if (file.isFile() && mDatabase != null) {
                Cursor cursor = mDatabase.query("entry", new String[]{
                        "seq", "origin"
                }, "path = ?", new String[]{
                        path
                }, null, null, null, "1");
                try {
                    if (cursor.moveToFirst()) {
                        long seq = cursor.getLong(0);
                        String origin = cursor.getString(1);

                        mDatabase.delete("entry", "seq = ?", new String[]{
                                "" + seq
                        });

                        File originFile = new File(origin);

                        // The file is kept as a refs=0 cache entry only while its origin still
                        // exists with the same length. Otherwise, or when the insert returns -1 or
                        // the rename fails, the code falls through to the plain delete.
                        if (!internal && originFile.isFile() && originFile.length() == file.length()) {
                            // try to move into cache
                            File tempFile = File.createTempFile("CACHE-", "", mAdapiDir);

                            ContentValues values = new ContentValues();
                            values.put("path", ADAPI_TARGET_PATH + File.separator + tempFile.getName());
                            values.put("origin", origin);
                            values.put("size", file.length());
                            values.put("refs", 0L);
                            if (mDatabase.insert("entry", null, values) >= 0) {
                                if (file.renameTo(tempFile)) return;
                            }
                        }
                    }
                } catch (Exception error) { } finally {
                    cursor.close();
                }
            }

            // A failed delete, for example on a non-empty directory without recursive, surfaces as
            // an exception that fails the job.
            if (!file.delete()) throw new Exception(
                    "cannot delete '"+file.getAbsolutePath()+"'");
        }
    }

    /**
     * USB mass storage is disabled and the USB function is set to "none", so the volume is
     * released for local writes.
     */
    private void acquireForStorage(Storage storage) throws Exception {
        iaCall("/v2/android.os.storage.StorageManager/disableUsbMassStorage", "{}");

        iaCall("/v2/android.hardware.usb.UsbManager/setCurrentFunction",
                "{function:\"none\",makeDefault:false}");
    }

    /**
     * This reverses acquireForStorage. The one-second pause separates re-enabling mass storage
     * from switching the USB function back to "mass_storage".
     */
    private void unacquireForStorage(Storage storage) throws Exception {
        iaCall("/v2/android.os.storage.StorageManager/enableUsbMassStorage", "{}");

        try {
            Thread.sleep(1000);
        } catch (InterruptedException error) {
            // ignore
        }

        iaCall("/v2/android.hardware.usb.UsbManager/setCurrentFunction",
                "{function:\"mass_storage\",makeDefault:false}");
    }

    /**
     * This polls the root every five seconds, or sooner on notify. It returns true once the root
     * is writable and false once interrupted() reports true, in which case run aborts with
     * "storage is not ready".
     */
    private boolean waitForStorageReady(Storage storage) {
        synchronized (this) {
            while (!interrupted()) {
                if (storage.ready()) return true;

                try {
                    this.wait(5*1000);
                } catch (Exception error) {
                    // ignore
                }
            }
        }
        return false;
    }

    private static void logError(String message) {
        Log.e(TAG, message);
    }

    private static void logInfo(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    private static void logDebug(String message) {
        if (DEBUG && 0 != 0) {
            Log.d(TAG, message);
        }
    }

    /**
     * This flag gates the output of logInfo and logDebug.
     */
    private static final boolean DEBUG = false;
}
