/*
 * Checks that OfficeUtility and PDFUtility read text from Word, Excel, PowerPoint and PDF files,
 * how each reader answers a missing file or a name it doesn't handle, and which files getListFiles
 * finds under a folder. Each test writes its files through TestFiles into a folder it gets from
 * TestFiles.folder.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.x.onlyoffice.assemble.control.TestFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class OfficeUtilityTest {

	@Test
	void readsTheTextOfEachFormat() throws Exception {
		File folder = TestFiles.folder();
		// The reader is picked by prefix: ".doc" covers .doc and .docx, ".xls" covers .xls and
		// .xlsx, and everything else goes to the PowerPoint reader.
		for (String ext : new String[] { ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx" }) {
			String path = TestFiles.write(folder, "a", ext, "budget");
			String text = ext.startsWith(".doc") ? OfficeUtility.readWordToText(path)
					: ext.startsWith(".xls") ? OfficeUtility.readExcelToText(path) : OfficeUtility.readPointToText(path);
			assertTrue(text.contains("budget"), ext + ": " + text);
		}
		assertTrue(PDFUtility.readPDF(TestFiles.write(folder, "a", ".pdf", "budget")).contains("budget"));
	}

	@Test
	void excelLeavesOutTheFirstRowOfASheet() throws Exception {
		String path = TestFiles.write(TestFiles.folder(), "a", ".xlsx", "budget");
		// The whole result string is compared, so any extra cell, row or separator fails it.
		assertEquals("[[budget]]", OfficeUtility.readExcelToText(path));
	}

	@Test
	void missingFilesAndOtherNames() throws Exception {
		String missing = new File(TestFiles.folder(), "missing").getAbsolutePath();
		// On a missing file the Excel and PowerPoint readers throw FileNotFoundException, the Word
		// reader gives an empty string and the PDF reader gives null.
		assertThrows(FileNotFoundException.class, () -> OfficeUtility.readExcelToText(missing + ".xlsx"));
		assertThrows(FileNotFoundException.class, () -> OfficeUtility.readPointToText(missing + ".ppt"));
		assertEquals("", OfficeUtility.readWordToText(missing + ".docx"));
		assertNull(PDFUtility.readPDF(missing + ".pdf"));
		// With an extension they don't handle, the readers give "[]" and "" without throwing even
		// though the file is missing, so the extension is checked before the file is opened.
		assertEquals("[]", OfficeUtility.readExcelToText(missing + ".csv"));
		assertEquals("", OfficeUtility.readPointToText(missing + ".key"));
	}

	@Test
	void getListFilesWalksAFolderForOfficeFiles() throws Exception {
		File folder = TestFiles.folder();
		TestFiles.write(folder, "a", ".docx", "x");
		TestFiles.write(folder, "sub/b", ".xlsx", "x");
		// Expected to be left out: the base name ends with "prev", unlike a.docx.
		TestFiles.write(folder, "aprev", ".docx", "x");
		TestFiles.write(folder, "c", ".txt", "x");
		Set<String> names = OfficeUtility.getListFiles(folder.getAbsolutePath()).stream()
				.map(f -> f.getName().getBaseName()).collect(Collectors.toSet());
		// b.xlsx in sub shows that subfolders are walked, and c.txt is left out because it is not
		// an office file.
		assertEquals(Set.of("a.docx", "b.xlsx"), names);
	}
}
