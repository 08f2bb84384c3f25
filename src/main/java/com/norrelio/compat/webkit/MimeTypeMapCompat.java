/*
 * Maps between MIME types and file extensions, checking a small built-in table first and falling
 * back to the platform MimeTypeMap when the table has no entry. The file, name, path and Uri
 * helpers all reduce their input to the text after the last dot and then go through
 * getMimeTypeFromExtension, so the table takes precedence over the platform for every entry point.
 */
package com.norrelio.compat.webkit;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MimeTypeMapCompat {
	
	private final static MimeTypeMap gMimeTypeMap = MimeTypeMap.getSingleton();
	/**
	 * Keeps only the first extension given for each type, so "application/smil+xml" maps back to
	 * "smil" while "smil", "smi" and "sml" all map forward to it.
	 */
	private final static Map<String, String> gMimeTypeToExtension = new HashMap<String, String>();
	private final static Map<String, String> gExtensionToMimeType = new HashMap<String, String>();
	
	static {
		addMimeMapping("application/smil+xml",     "smil", "smi", "sml");
		addMimeMapping("application/widget",       "wgt");
		addMimeMapping("application/x-mimearchive","mhtml", "mht");
	}
	
	/**
	 * A call with no extensions adds nothing, and a repeated type or extension overwrites the
	 * earlier entry.
	 */
	private static void addMimeMapping(String inMimeType, String... inExtensions) {
		if (inExtensions.length > 0) {
			gMimeTypeToExtension.put(inMimeType, inExtensions[0]);
			for (String ext : inExtensions) gExtensionToMimeType.put(ext, inMimeType);
		}
	}
	
	public static String getExtensionFromMimeType(String inMimeType) {
		String result = gMimeTypeToExtension.get(inMimeType);
		if (result == null) result = gMimeTypeMap.getExtensionFromMimeType(inMimeType);
		return result;
	}
	
	public static String getFileExtensionFromFile(File inFile) {
		return getFileExtensionFromFileName(inFile.getName());
	}
	
	public static String getFileExtensionFromFileName(String inFileName) {
		String oResult = "";
		if (inFileName != null) {
			// Only the last dot counts: "show.tar.gz" gives "gz", "readme" gives "" and "clip."
			// gives "".
			int pos = inFileName.lastIndexOf('.');
			if (pos >= 0) oResult = inFileName.substring(pos + 1);
		}
		return oResult;
	}
	
	public static String getFileExtensionFromPath(String inFilePath) {
		if (inFilePath != null) {
			// The directory part is dropped first so a dot in a folder name is not used:
			// "/media/v1.2/clip" yields "" rather than "2/clip".
			int pos = inFilePath.lastIndexOf('/');
			if (pos >= 0) inFilePath = inFilePath.substring(pos + 1);
			return getFileExtensionFromFileName(inFilePath);
		}
		return "";
	}
	
	public static String getFileExtensionFromUri(Uri inUri) {
		return (inUri != null) ? getFileExtensionFromFileName(inUri.getLastPathSegment()) : "";
	}
	
	public static String getMimeTypeFromExtension(String inExtension) {
		// Table lookups are exact and case-sensitive, so "SMIL" misses the table and goes to the
		// platform.
		String result = gExtensionToMimeType.get(inExtension);
		if (result == null) result = gMimeTypeMap.getMimeTypeFromExtension(inExtension);
		return result;
	}
	
	public static String getMimeTypeFromFile(File inFile) {
		return getMimeTypeFromExtension(getFileExtensionFromFile(inFile));
	}
	public static String getMimeTypeFromFileName(String inFileName) {
		return getMimeTypeFromExtension(getFileExtensionFromFileName(inFileName));
	}
	
	public static String getMimeTypeFromPath(String inFilePath) {
		return getMimeTypeFromExtension(getFileExtensionFromPath(inFilePath));
	}
	
	public static String getMimeTypeFromUri(Uri inUri) {
		return getMimeTypeFromExtension(getFileExtensionFromUri(inUri));
	}
	
	public static boolean hasExtension(String inExtension) {
		return gExtensionToMimeType.containsKey(inExtension) || gMimeTypeMap.hasExtension(inExtension);
	}
	
	public static boolean hasMimeType(String inMimeType) {
		return gMimeTypeToExtension.containsKey(inMimeType) || gMimeTypeMap.hasMimeType(inMimeType);
	}
	
	private MimeTypeMapCompat() {}
	
}  // End of class MimeTypeMapCompat
