package com.nortazo.moreapps.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nortazo.moreapps.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p> Linked list interface to content directory  
 * Content is where downloaded data is stored.
 * example working dir: /data/user/0/com.nortazo.moreapps/app_appsmore_data
 * <p>
 * Every content version is extracted into its own directory inside the base dir, example:
 * /data/user/0/com.nortazo.moreapps/app_appsmore_data/1463048774781
 * <br/>
 * The path of the active command file is kept in the shared preferences.
 * <p>
 * 1. Command.json format: <br/>
 * version: string, version <br/>
 * method: string, full | anything else means incremental
 * <p>
 * 2. Entry dirs: every sub directory of the content dir is an entry.
 * It contains options.json, a single icon and descriptions for the languages.
 * Use icon.png and descr_<lang>.json for this. 
 * example: descr_en.json, descr_ru.json, icon.png
 * <p>
 * descr format:<br/>
 * title: <String><br/>
 * description<br/>
 * <p> 
 * On an incremental update all files of the previous content dir that are
 * missing in the new content dir are copied into it, then the previous
 * content dir is deleted.
 */
public class Content {
	
	public static final String L_TAG="MoreApps";
	
	static final String PREFS_NAME="MoreApps";
	
    //share preferences constants, internal. Existent only in the Content class;
    private static final String ACTIVE_COMMAND_FILE="COMMAND_FILE";
 
	private final Context mContext;
	private final SharedPreferences mPref;
	
	private static final String zipContentType="application/zip";
	
	private static final Object MASTER_LOCK=new Object();
	
	public Content(Context context) {
		mContext=context;
		mPref=mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public CommandFile getCommandFile() {
		final String commandFilePath=mPref.getString(ACTIVE_COMMAND_FILE, null);
		if ( commandFilePath!=null ) {
			CommandFile commandFile=new CommandFile(new File(commandFilePath));
			if ( commandFile.isOk ) {
				return commandFile;
			} else {
				Log.e(L_TAG, "getCommandFile: The command file  '"+commandFilePath+"' is insane. Full update!");
				return null;
			}
		} else {
			return null;
		}
	}
 
	public CommandFile download() {

		final Context context=mContext;

		// get the version number
		final String version;
		
		final CommandFile preCommand=getCommandFile();
		if ( preCommand==null ) {
			version="0";
		} else {
			version=preCommand.version;
		}

		final File newContentDirFile = mkTempDir(context);
	
		final File newCommandFile=downloadContent(context, version, newContentDirFile);
		
		if ( newCommandFile==null ) {
			deleteDirectory(newContentDirFile);
			return null;
		}
	
		final CommandFile newCommand=new CommandFile(newCommandFile);
		
		if ( !newCommand.isOk ) {
			Log.e(L_TAG, version+": Command file is insane. Delete downloaded content");
			deleteDirectory(newContentDirFile);
			return null;
		}
		
		if ( version.equals(newCommand.version) ) {
			Log.i(L_TAG, version+": The same version. No update needed.");
			deleteDirectory(newContentDirFile);
			return null;				
		}
		
		if ( newCommand.isFull ) {
			//Nothing to do. Only update command file
		} else {
			//incremental update.
			final File oldCommandFile;
			if ( preCommand==null ) {
				//The command file had been removed. Only full update possible
				Log.e(L_TAG, version+": full update required but incremental received! Deleting downloaded content.");
				deleteDirectory(newCommandFile.getParentFile());
				return null;
			} else {
				oldCommandFile=preCommand.getFile();
			}
			
			final File oldContentDirFile=oldCommandFile.getParentFile();
			if ( !copyDirectory(oldContentDirFile,newCommandFile.getParentFile()) ) {
				Log.e(L_TAG, version+": can't copy the previous content. Deleting downloaded content.");
				deleteDirectory(newCommandFile.getParentFile());
				return null;
			}
		}
		
		synchronized ( MASTER_LOCK ) {
			final SharedPreferences.Editor editor=mPref.edit();
			editor.putString(ACTIVE_COMMAND_FILE, newCommandFile.getAbsolutePath());
			editor.commit();
		}
					
		if ( preCommand!=null ) {					
			deleteDirectory(preCommand.getFile().getParentFile());
		}
		
		return newCommand;
		
	}
	
	public LinkedList<Entry> getContent (String showOn, String language) {
		final LinkedList<Entry> elements = new LinkedList<Entry> ();
		
		synchronized ( MASTER_LOCK ) {
			final CommandFile commandFile=getCommandFile();
			if ( commandFile==null ) {
				Log.e(L_TAG, "getContent: command file not found.");
				return null;
			}
			
			final File activeCommandFile=commandFile.getFile();
			
			final File activeContentDir=activeCommandFile.getParentFile();
			
			for ( File entryDir : activeContentDir.listFiles() ) {
				if ( entryDir.isDirectory() ) {
					Entry entry=new Entry(entryDir, showOn, language);
					if ( entry.ready ) {
						elements.add(entry);
					}
				}
			}
		}
		
		if ( elements.isEmpty() ) {
			return null;
		} else {
			Collections.sort(elements, Entry.getComparator());
			return elements;				
		}
		
	}
	
	/** extract data from internal resourse and initialize the pref. variable.
	 * 
	 * @param resourceid resource id 
	 * @return the command file, if data was initialized sucessfully, otherwise null. 
	 */
	public CommandFile initData(int resourceid) {
 	
		final Context context=mContext;
		
		final InputStream zipStream = context.getResources().openRawResource(resourceid);
		
		final File tempDir = mkTempDir(context);
				
		if ( tempDir==null ) {
			return null;
		}
		
		final File commandFile= unzipStream(context, zipStream, tempDir);
		if ( commandFile==null ) {
			return null;
		}
		
		final CommandFile command=new CommandFile(commandFile);
		
		if ( ! command.isOk ) {
			Log.e(L_TAG, "init: Command file is insane. Delete extracted content");
			deleteDirectory(tempDir);
			return null;
		}

		final SharedPreferences.Editor editor=mPref.edit();
		editor.putString(ACTIVE_COMMAND_FILE, commandFile.getAbsolutePath());
		editor.commit();
		
		return command;
	}
	
	private static final String BASE_DIR="appsmore_data";
	
	private static File mkTempDir (Context context) {
		File appDirFile = context.getDir(BASE_DIR, Context.MODE_PRIVATE);
	
		if ( appDirFile==null ) {
			Log.e(L_TAG, "Can't create content base dir '"+BASE_DIR+"'");
			return null;
		}
		
		//Create a new content directory
		
		final File newContentDirFile=new File(appDirFile, String.valueOf(System.currentTimeMillis()));
		
		if ( newContentDirFile.exists() ) {
			deleteDirectory(newContentDirFile);
		}
		
		newContentDirFile.mkdir();
		
		return newContentDirFile;
	}
	
	public static void update (Context context) {
		Content content=new Content(context);
		CommandFile activeCommand=content.getCommandFile();
		if ( activeCommand==null ) {
			content.initData(R.raw.data);
		}
		content.download();
	}
	
	private static File downloadContent (Context context, String version, File newContentDirFile) {
		try {
			URL updateURL = new URL(URL+version);
			Log.d(L_TAG,"download begining");
			Log.d(L_TAG,"download url:"+updateURL);

			//Open a connection to that URL.
			HttpURLConnection hucon = (HttpURLConnection) updateURL.openConnection();

			final Map<String,List<String>> map = hucon.getHeaderFields();
			if ( map!=null ) {
				for ( String hn : map.keySet() ) {
					Log.d(L_TAG, "Header: "+hn+": "+map.get(hn));
				}
			}

			final String contenttype=hucon.getHeaderField("Content-Type");

			if ( !zipContentType.equals(contenttype) ) {
				Log.d(L_TAG, "Not a zip stream");
				hucon.disconnect();
				return null;
			}

			//Define InputStreams to read from the URLConnection.
			InputStream is = hucon.getInputStream();

			return unzipStream(context, is,newContentDirFile);
		} catch (IOException e) {
			Log.d(L_TAG, "downloadContent. Error: "+e);
			return null;
		}
	}

	private static final int BUFFER = 2048;
		
	public static File unzipStream (Context context, InputStream zipStream, File outputdir) {
		final LinkedList<File> extractedFiles=new LinkedList<File>();
		File commandfile=null;
		try ( ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipStream, 4096)) ) {
			ZipEntry entry;
			String currentdir="";
			final String outputPath=outputdir.getCanonicalPath()+File.separator;
			while((entry = zis.getNextEntry()) != null) {
				Log.d(L_TAG, "Extracting: " +entry);
				final String name=entry.getName();
				
				//reject entries that would be written outside the output dir
				if ( !new File(outputdir, name).getCanonicalPath().startsWith(outputPath) ) {
					throw new IOException("Zip entry outside of the output dir: "+name);
				}
				
				final int slashpos=name.lastIndexOf('/');
				if ( slashpos>0 ) {
					//in zip files can occur many entries with the same dir path.
					//optimize this: create the dir once for all the same named entries.
					final String entrydir=name.substring(0,slashpos);
					if ( ! entrydir.equals(currentdir) ) {
						new File(outputdir, entrydir).mkdirs();
						currentdir=entrydir;
					}
				}
				

				if ( slashpos==name.length()-1 ) {
					//it is a dir entry, skip it.
					continue;
				}
				final File file=new File(outputdir, name);
				extractedFiles.add(file);
				final String filename=name.substring(slashpos+1);
				if ( COMMAND_FILE.equals(filename) ) {
					commandfile=file;
				}
				//Extract that file

				Log.d(L_TAG, "Current file: "+file.getAbsolutePath());
				int count;
				byte data[] = new byte[BUFFER];
				// write the files to the disk
				FileOutputStream fos = new FileOutputStream(file);
				
				try ( BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER) ) {
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			deleteFilesByList(extractedFiles);
			return null;
		}
		
		if ( commandfile==null ) {
			Log.e(L_TAG, "Command file not found. Remove files.");
			deleteFilesByList(extractedFiles);
		}
		
		return commandfile;
	}
	
	public static boolean copyDirectory (File sourceDir, File destinationDir) {
		Log.d(L_TAG, "Copy directory: "+sourceDir+" to "+destinationDir); 
		if ( ! destinationDir.exists() ) {
			destinationDir.mkdirs();
		}
		byte buf[]=null;

		for ( File file : sourceDir.listFiles() ) {
			final File destFile = new File(destinationDir, file.getName());
			if ( file.isDirectory() ) {
				if ( !copyDirectory(file, destFile) ) {
					return false;
				}
			} else {
				if ( ! destFile.exists() ) {
					try ( InputStream in = new FileInputStream(file);
							OutputStream out = new FileOutputStream(destFile) ) {
						if ( buf==null ) {
							buf = new byte[1024];
						}

						int datalen;

						while ((datalen = in.read(buf)) > 0) {
							out.write(buf, 0, datalen);
						}
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(L_TAG, "Can't copy file "+file+" to "+destFile+": "+e.getMessage());
						return false;
					}
				}
			}
		}  

		return true;			
	}

	public static void deleteDirectory(File path, boolean contentOnly) {
		Log.d(L_TAG, "Delete: "+path);

		if( path.isDirectory() ) {  
			File[] files = path.listFiles();  
			for(int i=0; i<files.length; i++) {  
				if(files[i].isDirectory()) {  
					deleteDirectory(files[i], false);  
				} else {  
					files[i].delete();  
				}  
			}  

			if ( !contentOnly ) {
				path.delete();    
			}
			
		} else { 
			path.delete();
		}
	}
	
	private static void deleteDirectory (File dir) {
		deleteDirectory(dir, false);
	}
	
	private static void deleteFilesByList(LinkedList<File> files) {
		for ( File file : files ) {
			if ( file.exists() ) {
				deleteDirectory(file);
			}
		}
	}
	
	private static final String URL="https://data01.example/announces/2/what_is_new?version=";
	
	private static final String COMMAND_FILE="command.json";
}
