/*
 * Loads one entry directory into display fields. options.json decides whether the entry is active
 * and matches showOn, and supplies order and appUrl; then descr_<language>.json, or descr_en.json
 * as fallback, supplies title and description. Any failure logs and returns early, leaving ready
 * false and fields possibly half set. Entries sort ascending by order with one shared comparator.
 */
package com.nortazo.moreapps.content;

import android.util.Log;

import java.io.File;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Entry {

	private static final String L_TAG="MoreApps";
	private static final String F_OPTIONS="options.json"; 
	
	private static final String F_ICON="icon.png";
	
	private static final String F_DESC="descr_";
	private static final String F_JSON_SUFFIX=".json";
	
	private static final String O_SHOW_ON="showOn";
	private static final String O_ACTIVE="active";
	private static final String O_ORDER="order";
	private static final String O_URL="appUrl";	
	
	private static final String O_TITLE="title";
	private static final String O_DESC="description";	
	
	public String url;
	public String imagePath;
	public String title;
	public String desc;
	public int order;
	private static EntryComparator comparator;
	
	public boolean ready;
		
	
	/**
	 * 
	 * @param entryDir		entry dir location 
	 * @param showOn		only entries contained this value could be added 
	 * @param language		the language code descr files to be get for. This value for example 'fr'  
	 */
	public Entry(File entryDir, String showOn, String language) {
		final File optionsFile=new File(entryDir, F_OPTIONS);

		// Only the final statement sets ready to true, so every early return below leaves the
		// entry unusable.
		ready=false;
		
		if ( ! optionsFile.exists() ) {
			Log.e(L_TAG, "Entry '"+entryDir.getName()+"' options file does't exists");
			return;
		}
		
		JSONObject optionsObj=JSONFile.readFile(optionsFile);
		
		if ( optionsObj==null ) {
			Log.e(L_TAG, "Entry '"+entryDir.getName()+"' Can't read options file.");
			return;
		}

		// The JSON getters throw when a key is missing, so an options file lacking active, showOn,
		// order or appUrl ends in the catch. An inactive entry returns before showOn is read.
		try {
			//Check active
			if ( ! optionsObj.getBoolean(O_ACTIVE) ) {  
				//non active entry
				return;
			}
			
			{
				//Check that that shown on 
				final JSONArray showOnArray=optionsObj.getJSONArray(O_SHOW_ON);
				// The match is exact and case-sensitive: showOn "main" against ["menu","main"]
				// matches at index 1, and an empty array never matches.
				boolean mustBeShown=false;
				for ( int i=0, len=showOnArray.length(); i<len; i++ ) {
					if ( showOn.equals(showOnArray.getString(i)) ) {
						mustBeShown=true;
						break;
					}
				}
				if ( !mustBeShown ) {
					Log.d(L_TAG, "Entry '"+entryDir.getName()+"': must not be shown on "+showOn);
					return;
				}
			}
			
		
			order=optionsObj.getInt(O_ORDER);					
			url=optionsObj.getString(O_URL);
		} catch ( JSONException e) {
			Log.e(L_TAG, "Entry '"+entryDir.getName()+"': options parsing error."); 
			e.printStackTrace();
			return;
		}
		
		
		{
			//read description
			File descFile=lookupFileSuffix(entryDir,F_DESC,language+F_JSON_SUFFIX,"en"+F_JSON_SUFFIX);
	
			// For language "fr" without descr_fr.json, the lookup falls back to descr_en.json;
			// null means neither exists.
			if ( descFile==null ) {
				Log.e(L_TAG, "Entry '"+entryDir.getName()+"': desc file not found.");
				return;
			}
			
			JSONObject descObj=JSONFile.readFile(descFile);
			
			if ( descObj==null ) {
				Log.e(L_TAG, "Entry '"+entryDir.getName()+"': can't parse desc file.");
				return;
			}
			
			try {			
				title=descObj.getString(O_TITLE); 
				desc=descObj.getString(O_DESC);
			} catch ( JSONException e) {
				Log.e(L_TAG, "Entry '"+entryDir.getName()+"': desc parsing error.");
				e.printStackTrace();
				return;
			}
		}

		// only one icon per entry
		imagePath=entryDir.getAbsoluteFile()+"/"+F_ICON;

		ready=true;				
	}
	
	/**
	 * Returns prefix+suffix if it exists, else prefix+default if that exists, else null.
	 */
	private static File lookupFileSuffix(File dir, String filenameprefix, String filesuffix, String defaultfilesuffix) {
		File file=new File(dir, filenameprefix+filesuffix);
		if ( !file.exists() ) {
			file=new File(dir, filenameprefix+defaultfilesuffix);
			if ( !file.exists() ) {
				return null;
			}
		}
		return file;
	} 
	
	/**
	 * Creates the comparator on the first call and returns that same instance afterwards.
	 */
	public final static Comparator<Entry> getComparator() {
		if ( comparator==null ) {
			comparator= new EntryComparator();
		}
		return comparator;
	}
	
	final static class EntryComparator implements Comparator<Entry> {
		@Override
		public int compare(Entry one, Entry two) {
			// Orders 1 and 3 give -2, so order 1 sorts first; equal orders give 0.
			return one.order-two.order;
		}
	}
}
