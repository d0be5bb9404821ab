package com.nortazo.moreapps.content;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a whole JSON file into an object.
 */
public class JSONFile {

	private static final String L_TAG="MoreApps";

	/**
	 * @return the file's object, or null when the file can't be read or parsed
	 */
	public static JSONObject readFile(File file) {
		try {
			final InputStream in=new FileInputStream(file);
			final ByteArrayOutputStream out=new ByteArrayOutputStream();
			try {
				final byte buf[]=new byte[1024];
				int len;
				while ( (len=in.read(buf))>0 ) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			return new JSONObject(out.toString("UTF-8"));
		} catch ( IOException e ) {
			Log.e(L_TAG, "Can't read '"+file+"': "+e);
			return null;
		} catch ( JSONException e ) {
			Log.e(L_TAG, "Can't parse '"+file+"': "+e);
			return null;
		}
	}
}
