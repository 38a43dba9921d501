/*
 * Test helpers that build real office and PDF files with POI and PDFBox, write or drop the
 * module's settings file, and store, delete and load entities, each in its own short-lived entity
 * container.
 */
package com.x.onlyoffice.assemble.control;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.entity.JpaObject;
import com.x.base.core.entity.annotation.CheckPersistType;
import com.x.base.core.project.config.Config;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/** Writes documents of each format for the tests, and puts rows into the module's database. */
public class TestFiles {

	/** A document of the extension's format in folder whose text holds word; a .doc is copied from sample.doc. */
	public static String write(File folder, String name, String ext, String word) throws Exception {
		// Parent folders are created first, so the target folder need not exist yet; an existing
		// file with the same name is overwritten.
		File file = new File(folder, name + ext);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			switch (ext) {
			case ".doc":
				// The .doc is copied from a packaged resource, so its text does not contain word;
				// if /sample.doc is missing, in is null and the copy throws.
				try (InputStream in = TestFiles.class.getResourceAsStream("/sample.doc")) {
					in.transferTo(out);
				}
				break;
			case ".docx":
				try (XWPFDocument doc = new XWPFDocument()) {
					doc.createParagraph().createRun().setText(word);
					doc.write(out);
				}
				break;
			case ".xls":
			case ".xlsx":
				try (Workbook wb = ext.equals(".xls") ? new HSSFWorkbook() : new XSSFWorkbook()) {
					Sheet sheet = wb.createSheet();
					// Row 0 holds the fixed text "header" and row 1 holds word.
					sheet.createRow(0).createCell(0).setCellValue("header");
					sheet.createRow(1).createCell(0).setCellValue(word);
					wb.write(out);
				}
				break;
			case ".ppt":
			case ".pptx":
				try (SlideShow<?, ?> show = ext.equals(".ppt") ? new HSLFSlideShow() : new XMLSlideShow()) {
					show.createSlide().createTextBox().setText(word);
					show.write(out);
				}
				break;
			case ".pdf":
				try (PDDocument pdf = new PDDocument()) {
					PDPage page = new PDPage();
					pdf.addPage(page);
					try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
						content.beginText();
						// The standard Helvetica font only encodes WinAnsi characters, so word
						// must be plain Latin text or showText throws.
						content.setFont(PDType1Font.HELVETICA, 12);
						// The text starts 50 points from the left and 700 points from the bottom
						// of the default page.
						content.newLineAtOffset(50, 700);
						content.showText(word);
						content.endText();
					}
					pdf.save(out);
				}
				break;
			default:
				// Any other extension gets word as raw bytes in the platform's default charset.
				out.write(word.getBytes());
			}
		}
		return file.getAbsolutePath();
	}

	/** Writes the module's settings file under the base folder, or removes it where json is null. */
	public static void config(String json) throws Exception {
		File file = new File(Config.base(), ConfigManager.CONFIG_FILE);
		// Deleting first means a null json leaves no file, and ConfigManager then falls back to
		// its built-in defaults.
		file.delete();
		if (json != null) {
			FileUtils.writeStringToFile(file, json, StandardCharsets.UTF_8);
		}
	}

	public static File folder() throws Exception {
		// Every call makes a new, empty temporary folder.
		return Files.createTempDirectory("onlyoffice").toFile();
	}

	public static <T extends JpaObject> T persist(T o) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			// The transaction is opened for the object's own class before persisting.
			emc.beginTransaction(o.getClass());
			emc.persist(o, CheckPersistType.all);
			emc.commit();
		}
		return o;
	}

	public static void remove(JpaObject o) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			emc.beginTransaction(o.getClass());
			emc.remove(o);
			emc.commit();
		}
	}

	public static <T extends JpaObject> T find(Class<T> clz, String id) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			// Returns null when no row has that id.
			return emc.get(clz).find(clz, id);
		}
	}
}
