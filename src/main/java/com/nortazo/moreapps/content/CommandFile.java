/*
 * Reads a command file through JSONFile and keeps its absolute path, version and whether its
 * method is "full". isOk is false when the reader returns null or parsing fails, and version and
 * isFull are then unset.
 */
package com.nortazo.moreapps.content;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

//serialized copy of command.json
public class CommandFile {
	public final String path;
	public String version;
	public boolean isFull;
	public boolean isOk;
	
	public CommandFile(File commandfile) {
		//It is public, save the absolute path.
		path = commandfile.getAbsolutePath();
		
		JSONObject obj = JSONFile.readFile(commandfile);
		
		if (obj == null) {
			isOk = false;
			return;
		}
		
		try {
			this.version = obj.getString("version");
			// Any method other than "full" leaves isFull false, which callers treat as
			// incremental.
			isFull = "full".equals(obj.getString("method"));
			isOk = true;
		} catch (JSONException e) {
			e.printStackTrace();
			isOk = false;
		}
		
		
	}
	
	public File getFile() {
		return new File(path);
	}
	
	public String toString() {
		return "Command.json: "
				+ "isOk: "+isOk
				+" version: "+version
				+" isFull: "+isFull;
	}
	
	
}
