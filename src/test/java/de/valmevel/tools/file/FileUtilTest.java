package de.valmevel.tools.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import de.schlichtherle.io.File;

/**
 * FileUtil auf einem zip-Archiv, wie GameRepository das Aufgabenset liest.
 */
public class FileUtilTest {

	@Test
	public void searchFileAndReadTextSeeTheZipThroughTrueZip() throws Exception {
		java.io.File dir = Files.createTempDirectory("sets").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new java.io.File(dir, "Set.zip")))) {
			zip.putNextEntry(new ZipEntry("set.txt"));
			zip.write("Standardset\r\nRechenspiele II\r\n".getBytes(StandardCharsets.UTF_8));
		}
		new java.io.File(dir, "notes.txt").createNewFile();

		ArrayList<java.io.File> files = FileUtil.searchFile(new File(dir), ".zip");
		assertEquals(1, files.size());
		File set = (File) files.get(0);
		assertTrue(set.isDirectory());
		assertEquals("Standardset\nRechenspiele II\n", FileUtil.readText(new File(set, "set.txt")));
		assertEquals("", FileUtil.readText(new File(set, "profile.txt")));
		File.umount();
	}
}
