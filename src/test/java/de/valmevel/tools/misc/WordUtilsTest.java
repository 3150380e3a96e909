/*
 * Builds a minimal docx zip with two ##key## placeholders in word/document.xml and a one-byte
 * image entry. It then runs WordUtils.generateWordDoc with keyword values and a map from zip entry
 * to replacement file, and checks the output zip.
 */
package de.valmevel.tools.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class WordUtilsTest {

	@Test
	public void fillsThePlaceholdersAndReplacesThePicture() throws Exception {
		File dir = Files.createTempDirectory("word").toFile();
		File input = new File(dir, "in.docx"), output = new File(dir, "out.docx"), picture = new File(dir, "neu.png");
		// Bytes 1, 2, 3 differ from the original image byte 9, so the check below can tell whether
		// the picture was replaced.
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(input))) {
			zip.putNextEntry(new ZipEntry("word/document.xml"));
			zip.write("<w:t>##a## und ##b##</w:t>".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("word/media/image1.png"));
			zip.write(new byte[] {9});
		}
		Hashtable<String, String> keywords = new Hashtable<String, String>();
		keywords.put("a", "Überschrift");
		// The ampersand must come out escaped in the document XML.
		keywords.put("b", "Text & Bild");
		Hashtable<String, String> files = new Hashtable<String, String>();
		files.put("word/media/image1.png", picture.getPath());
		WordUtils.generateWordDoc(keywords, files, input.getPath(), output.getPath());
		try (ZipFile result = new ZipFile(output)) {
			String document = new String(result.getInputStream(result.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
			// The & is written as the numeric entity &#38;, and the umlaut stays as UTF-8.
			assertTrue(document.startsWith("<w:t>Überschrift und Text &#38; Bild</w:t>"));
			assertArrayEquals(new byte[] {1, 2, 3}, result.getInputStream(result.getEntry("word/media/image1.png")).readAllBytes());
		}
	}
}
