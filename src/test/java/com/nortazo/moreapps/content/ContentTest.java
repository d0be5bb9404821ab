/*
 * Tests the more-apps content classes against files written into a temporary folder. The tests
 * cover when an Entry counts as ready and its fallback to English, and how JSONFile and
 * CommandFile treat broken, missing or incomplete JSON. They also check how Content.copyDirectory
 * merges an old folder into a new one, and that Content.unzipStream refuses an entry outside its
 * folder. The write helper creates parent folders and returns the file; read decodes it as UTF-8.
 */
package com.nortazo.moreapps.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void entriesOnlyActiveAndForAndroidInTheLanguageOrElseEnglish() throws Exception {
		// Three entries: one inactive, one shown only on ios, and one for both platforms with
		// English and French texts.
		write("off/options.json", "{\"active\":false,\"showOn\":[\"android\"],\"order\":1,\"appUrl\":\"u\"}");
		write("off/descr_en.json", "{\"title\":\"Off\",\"description\":\"d\"}");
		write("ios/options.json", "{\"active\":true,\"showOn\":[\"ios\"],\"order\":1,\"appUrl\":\"u\"}");
		write("ios/descr_en.json", "{\"title\":\"Ios\",\"description\":\"d\"}");
		write("both/options.json", "{\"active\":true,\"showOn\":[\"ios\",\"android\"],\"order\":3,\"appUrl\":\"u\"}");
		write("both/descr_en.json", "{\"title\":\"Bee\",\"description\":\"d\"}");
		write("both/descr_fr.json", "{\"title\":\"Abeille\",\"description\":\"d\"}");

		assertFalse(new Entry(new File(tmp.getRoot(), "off"), "android", "en").ready);
		assertFalse(new Entry(new File(tmp.getRoot(), "ios"), "android", "en").ready);
		Entry french = new Entry(new File(tmp.getRoot(), "both"), "android", "fr");
		assertTrue(french.ready);
		assertEquals("Abeille", french.title);
		// No descr_de.json exists, so the German request falls back to the English title.
		assertEquals("Bee", new Entry(new File(tmp.getRoot(), "both"), "android", "de").title);
	}

	@Test
	public void brokenOrIncompleteFilesReadAsNothing() throws Exception {
		// The file is cut off after its first field, so the JSON can't be parsed.
		File broken = write("broken.json", "{\"version\":\"2\",");
		assertNull(JSONFile.readFile(broken));
		assertNull(JSONFile.readFile(new File(tmp.getRoot(), "missing.json")));
		assertFalse(new CommandFile(broken).isOk);
		// A version alone isn't enough: without a method the command file isn't OK.
		assertFalse(new CommandFile(write("nomethod.json", "{\"version\":\"2\"}")).isOk);
		CommandFile incremental = new CommandFile(write("command.json", "{\"version\":\"2\",\"method\":\"incremental\"}"));
		assertTrue(incremental.isOk);
		assertFalse(incremental.isFull);
	}

	@Test
	public void incrementalUpdateCopiesOnlyTheFilesTheNewContentLacks() throws Exception {
		write("old/app1/icon.png", "old icon");
		write("old/app2/descr_en.json", "old text");
		// app1 exists only in old and app2's text is in both; the copy must add the first and keep
		// new's text.
		write("new/app2/descr_en.json", "new text");
		assertTrue(Content.copyDirectory(new File(tmp.getRoot(), "old"), new File(tmp.getRoot(), "new")));
		assertEquals("old icon", read(new File(tmp.getRoot(), "new/app1/icon.png")));
		assertEquals("new text", read(new File(tmp.getRoot(), "new/app2/descr_en.json")));
	}

	@Test
	public void zipEntryOutsideTheFolderIsRefusedAndWhatWasExtractedRemoved() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("command.json"));
		zip.write("{\"version\":\"2\",\"method\":\"full\"}".getBytes("UTF-8"));
		// The second entry names a path above the target folder and follows a valid command.json.
		zip.putNextEntry(new ZipEntry("../outside.txt"));
		zip.write(1);
		zip.close();
		File dir = tmp.newFolder("content");
		assertNull(Content.unzipStream(RuntimeEnvironment.getApplication(), new ByteArrayInputStream(bytes.toByteArray()), dir));
		// command.json was extracted before the bad entry was reached and must have been removed
		// again.
		assertFalse(new File(dir, "command.json").exists());
		assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
	}
}
