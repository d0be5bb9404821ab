/*
 * Checks each resource id pinned in public.xml: a pattern pulls out type, name and hex id, R.java
 * must declare that field with that id, and the id must resolve by name and load according to its
 * type.
 */
package com.nortazo.bee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Each resource public.xml pins resolves under its R.java id, by name and by value. */
	@Test
	public void everyDefinedResourceResolvesUnderItsRJavaId() throws Exception {
		String rJava = new String(Files.readAllBytes(Paths.get("src/main/java/com/nortazo/bee/R.java")), "UTF-8");
		String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"(0x\\w+)\"").matcher(pins);
		int count = 0;
		while (m.find()) {
			String type = m.group(1), name = m.group(2);
			int id = Integer.decode(m.group(3));
			// Dots in the name become underscores as in R.java fields, and [^}]* keeps the match
			// inside one class body; e.g. drawable a.b at 0x7f020001 needs "int a_b=0x7f020001;"
			// before that class closes.
			String field = "class " + type + " \\{[^}]*int " + name.replace('.', '_') + "=" + m.group(3) + ";";
			assertEquals(type + "/" + name + " in R.java", true, Pattern.compile(field).matcher(rJava).find());
			assertEquals("com.nortazo.bee:" + type + "/" + name, res.getResourceName(id));
			// Only these types are loaded; any other type is checked by name alone.
			if (type.equals("drawable"))
				assertNotNull(name, res.getDrawable(id, null));
			else if (type.equals("string"))
				assertNotNull(name, res.getString(id));
			else if (type.equals("raw"))
				res.openRawResource(id).close();
			else if (type.equals("layout") || type.equals("anim") || type.equals("menu"))
				res.getXml(id).close();
			count++;
		}
		// Fails when the pattern finds no entries at all, which would otherwise pass.
		assertEquals(true, count > 0);
	}
}
