package com.elletor.idm.download.core;

import com.elletor.idm.download.Pref;

import java.io.File;
import java.net.URLDecoder;

/**
 * File helpers of the engine.
 */
public final class FileUtils {

	/** Bytes of a file, or of everything under a folder. */
	public static long getSize(File file) {
		File[] children = file.listFiles();
		if (children == null) return file.length();
		long size = 0;
		for (File child : children) size += getSize(child);
		return size;
	}

	/**
	 * The name the server gives: Content-Disposition's filename, else the current name with the
	 * extension of the MIME type (Pref.mimeTypes) when it has none; "" when neither applies.
	 */
	public static String serverName(String disposition, String contentType, String current) {
		if (disposition != null) {
			for (String field : disposition.split(";")) {
				String f = field.trim(), lower = f.toLowerCase();
				try {
					if (lower.startsWith("filename*=")) {
						String v = f.substring(10);
						return clean(URLDecoder.decode(v.substring(v.indexOf('\'', v.indexOf('\'') + 1) + 1), v.indexOf('\'') > 0 ? v.substring(0, v.indexOf('\'')) : "UTF-8"));
					}
				} catch (Exception e) {
				}
			}
			for (String field : disposition.split(";")) {
				String f = field.trim();
				if (f.toLowerCase().startsWith("filename=")) return clean(f.substring(9).replace("\"", ""));
			}
		}
		if (contentType == null || current.indexOf('.') > 0) return "";
		String ext = Pref.mimeTypes.get(contentType.split(";")[0].trim().toLowerCase());
		return ext == null ? "" : current + "." + ext;
	}

	/** The last segment, without characters a file name cannot hold. */
	private static String clean(String name) {
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
		return name.replaceAll("[:*?\"<>|]", "_");
	}
}
