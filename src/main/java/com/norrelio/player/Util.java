/*
 * Static helpers for the player device: copying assets, creating and deleting directories, screen
 * size and density lookup, small single-file reads and writes, and system properties read by
 * reflection. Identity strings (player id, firmware version, model name) are computed on first
 * use, cached in static fields and combined into a user agent suffix. Lookups fall back to fixed
 * defaults instead of throwing. Debug logging is off while DEBUG is false.
 */
package com.norrelio.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import junit.framework.Assert;

public class Util {
	private static final boolean DEBUG = false;
	private static final String TAG = "Util";
    
	private static final String ADAPI_VER = "2.0";
	private static final String FIRMWARE_FAMILY = "AML8726M3-ADAPI";
	private static final String FIRMWARE_FAMILY_UUID_PREFIX = "80db43f3-c323-41b5-914a";
	
	/**
	 * Each cache is filled on first call and never refreshed; with no synchronization, concurrent
	 * first calls may each compute the value.
	 */
	private static String g_cachedUserAgentExtra = null;
	private static String g_cachedFirmwareVersion = null;
	private static String g_cachedPlayerId = null;
	private static String g_cachedModelName = null;
	
	private static final byte EMPTY_BYTE_ARRAY[] = new byte[0];
	
    private static void Logi(String log) {
    	if (DEBUG) {
    		android.util.Log.i(TAG, log); 
    	}
    }

    private static void Logd(String log) {
    	if (DEBUG) {
    		android.util.Log.d(TAG, log); 
    	}
    }
    
    /**
     * Streams an asset into a file in 16 KiB chunks; try-with-resources closes both streams, and
     * an IOException from opening or copying reaches the caller.
     */
    public static void copyAssetToFile(AssetManager assetManager, String assetPathname, String filePathname) throws IOException {
        try (InputStream in = assetManager.open(assetPathname);
             OutputStream out = new FileOutputStream(filePathname)) {
            byte[] buf = new byte[16384];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
    
    /**
     * Asserts root is a directory, then returns true when the child already exists, as file or
     * directory, or mkdir() creates it; parents are not created.
     */
    public static boolean createSubDirIfNotExists(File root, String subdir) {
    	Assert.assertTrue(root.isDirectory());
    	File file = new File(root, subdir);
    	if (file.exists()) {
    	    	return true;
    	}
    	else {
    		return file.mkdir();
    	}
    }
    
    /**
     * Returns true for a missing path, and false for a plain file without deleting it; otherwise
     * deletes the whole tree.
     */
    public static boolean removeDir(File dir) {
    	if (!dir.exists()) {
    		return true;
    	}
    	if (!dir.isDirectory()) {
    		return false;
    	}
    	return doRemoveDir(dir);
    }

    /**
     * Depth-first: children go before their directory, and the first failure returns false with
     * whatever was already deleted staying gone.
     */
    private static boolean doRemoveDir(File dir) {
    	Logi("Deleting dir: " + dir.getAbsolutePath());
    	for (File file: dir.listFiles()) {
			if (file.isDirectory() ? !doRemoveDir(file) : !file.delete()) {
				return false;
			}
    	}
    	return dir.delete();
    }
        
    /**
     * Returns the full display size in pixels by trying getRealSize, then
     * getRawWidth/getRawHeight, then getSize; if all three fail it returns 0x0.
     */
    public static Dimension getScreenDimension(Context cx) {
    	Dimension dim = null;
		WindowManager wm = (WindowManager) cx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point resolution = new Point();
		// Try the successive (API level dependent) methods; each one may
		// throw on failure, and the catch falls back to the next method.
		try {
			Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
			getRealSize.invoke(display, resolution);
			dim = new Dimension(resolution.x, resolution.y);
		} catch (Exception ex) {
			try {
				Method getRawWidth = Display.class.getMethod("getRawWidth");
				Method getRawHeight = Display.class.getMethod("getRawHeight");
				int w = (Integer)getRawWidth.invoke(display);
				int h = (Integer)getRawHeight.invoke(display);
				int rotation = display.getRotation();
				// Even number: 0 or 180 degree rotations
				if ((rotation & 1) == 0) {
					dim = new Dimension(w, h);
				}
				else {
					dim = new Dimension(h, w);
				}
			} catch (Exception ex2) {
				try {
					display.getSize(resolution);
					dim = new Dimension(resolution.x, resolution.y);
				} catch (Exception ex3) {
					dim = new Dimension(0, 0);
				}
			}
		}
		return dim;
    }
    
    public static DisplayMetrics getDisplayMetrics(Context context) {
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	DisplayMetrics out = new DisplayMetrics();
    	display.getMetrics(out);
    	return out;
    }
    
    /**
     * Built once from the prefix, a hyphen and the 12 lower-case hex digits of eth0's MAC address.
     * If eth0 is missing, has no address, or any step throws, the twelve-zero default is used and
     * cached.
     */
    public static String getPlayerId() {
    	if (g_cachedPlayerId == null) {
        	String mac_str = "000000000000"; // default
	    	try {
	    		NetworkInterface ni = NetworkInterface.getByName("eth0");
	    		byte[] mac = ni.getHardwareAddress();
	    		// %02x prints each byte, negative ones included, as two hex digits, e.g. byte -1
	    		// as ff.
	    		mac_str = String.format("%02x%02x%02x%02x%02x%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
	    	}
	    	catch (Exception ex) {
	    		Logd("Util.getPlayerId(): " + ex);
	    	}
	    	g_cachedPlayerId = FIRMWARE_FAMILY_UUID_PREFIX + "-" + mac_str;
    	}
    	return g_cachedPlayerId;
    }
    
    public static String getFirmwareVersion() {
    	if (g_cachedFirmwareVersion == null) {
	    	try {
	    		g_cachedFirmwareVersion = android.os.Build.DISPLAY;
	    	}
	    	catch (Exception ex) {
	    		g_cachedFirmwareVersion = "0.9";
	    	}
    	}
    	return g_cachedFirmwareVersion;
    }
    
    /**
     * Takes the text of the first modelName element in the vendor XML file; a missing file, a
     * parse error or a missing element leaves the default, which is then cached.
     */
    public static String getModelName() {
    	if (g_cachedModelName == null) {
    		String model_name = "XMP-2200"; // default
    		try {
	    		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
	    		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
	    		Document modelXmlDoc = docBuilder.parse("file:///vendor/etc/model.xml");
	    		NodeList nodes = modelXmlDoc.getElementsByTagName("modelName");
	    		model_name = nodes.item(0).getTextContent();
    		}
	    	catch (Exception ex) {
	    		Logd("Util.getModelName(): " + ex);
	    	}
    		g_cachedModelName = model_name;
    	}
    	return g_cachedModelName;
    }
   
    
	public static String createUserAgentString(String baseUserAgent) {
		if (g_cachedUserAgentExtra == null) {
			// The suffix reads ADAPI/2.0 (UUID:<player id>) AML8726M3-ADAPI/<firmware>
			// (MODEL:<model>). A null base returns it alone; otherwise it follows the base after
			// one space.
			g_cachedUserAgentExtra = String.format("ADAPI/%s (UUID:%s) %s/%s (MODEL:%s)",
					ADAPI_VER,
					getPlayerId(),
					FIRMWARE_FAMILY, getFirmwareVersion(),
					getModelName());
		}
		return (baseUserAgent == null) ?
				g_cachedUserAgentExtra :
				(baseUserAgent + " " + g_cachedUserAgentExtra);
	}
	
    
	/**
	 * Replaces the file's contents with the value's UTF-8 bytes; open and write errors are
	 * ignored, so callers get no sign of failure.
	 */
	public static void writeSysClass(String filename, String value) {
	    OutputStream os = null;
	    try {
	    	os = new FileOutputStream(filename);
	    	os.write(value.getBytes("UTF-8"));
	    }
	    catch (IOException ex) {
	    }
	    finally {
	    	if (null != os) {
	    		try {os.close();} catch (IOException e) {}
	    	}
	    }
	}
	
	/**
	 * Reads at most 512 bytes: the loop stops when read() returns -1, or returns 0 once the buffer
	 * is full and the request length is zero. A 700-byte file yields its first 512 bytes; an empty
	 * or unreadable file yields the shared empty array.
	 */
	public static byte[] readSysClassAsByteArray(String filename) {
		byte[] result = EMPTY_BYTE_ARRAY;
		byte[] buffer = new byte[512];
		InputStream is = null;
		try {
			int numBytes = 0;
			is = new FileInputStream(filename);
			while (true) {
				int chunkSize = is.read(buffer, numBytes, buffer.length - numBytes);
				if (chunkSize <= 0) {
					break;
				}
				numBytes += chunkSize;
			}
			if (numBytes > 0) {
				result = Arrays.copyOf(buffer, numBytes); // shrink
			}
		}
		catch (IOException ex) {
		}
    	finally {
    		if (is != null) {
    			try {is.close();} catch (IOException ex) {}
    		}
    	}
		return result;
	}
	
	/**
	 * Decodes with the platform default charset; a failed read gives an empty string.
	 */
	public static String readSysClassAsString(String filename) {
		byte[] contents = readSysClassAsByteArray(filename);
		return new String(contents);
	}
	
	/**
	 * Gets the system property through the hidden android.os.SystemProperties class.
	 */
	private static String getSystemProperty(String propName) {
	    // Invokes the static get(name, "") reflectively, so the receiver argument is ignored; a
	    // missing property, a missing class or any other failure gives an empty string.
	    String rtn = "";

	    try {
	        Class sysPropsClass = Class.forName("android.os.SystemProperties");

	        Class[] argTypes = new Class[2];
	        argTypes[0] = String.class;
	        argTypes[1] = String.class;

	        Method getMethod = sysPropsClass
	                .getMethod("get", argTypes);

	        Object[] args = new Object[2];

	        args[0] = new String(propName);
	        args[1] = new String("");

	        rtn = (String) getMethod.invoke(sysPropsClass, args);
	    } catch (IllegalArgumentException iAE) {
	        Logd("IllegalArgumentException " + iAE.toString());

	    } catch (Exception e) {
	    	Logd("Exception" + e);
	    }

	    return rtn;    
	}
	
	/**
	 * Load the ro.adapi.options properties value and check if it supports AVIN
	 */
	public static boolean isAVINSupported() {
	    // Options are split on commas and compared exactly, case-sensitive and untrimmed, so
	    // "X,AVIN" gives true but "X, AVIN" does not; an empty property splits into one empty
	    // string and gives false.
	    boolean supported=false;

	    String adapiOptions = getSystemProperty("ro.adapi.options");
	    String[] options = adapiOptions.split(",");
	    for (String option : options) {
	        if (option!= null && (option.equals("AVIN") || option.equals("CAM_OV2659"))) {
	            supported = true;
	            break;
	        }
	    }

	    return supported;
	}}
