/*
 * Keeps one Lucene full-text index per tenant, plus one for templates, fed from plain-text copies
 * of office and PDF documents. createIndexByUrl picks the text extractor by extension, writes the
 * text under the tenant's txt folder and then indexes it. indexTxt and deleteIndex each open a
 * writer on folder/lucene, apply one change and close it, which commits the change. Both are
 * synchronized on the class, so within one JVM only one writer holds an index at a time, since
 * Lucene refuses a second writer on the same directory.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.project.config.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * 全文索引。每个租户在 indexPath/租户号 下有文本目录 txt 与 Lucene 索引 lucene，模板在 indexPath/template 下。
 * 索引条目以文本文件路径（path）为键，内容（contents）为文本文件的内容。
 */
public class LuceneManager {

	public static final String FIELD_PATH = "path";

	public static final String FIELD_CONTENTS = "contents";

	public static String getTenantFolder(Integer tenantId) throws IOException {
		// Example: indexPath /srv/index and tenant 7 give /srv/index/7; a null tenant gives
		// /srv/index/null.
		return ConfigManager.init(Config.base()).getIndexPath() + File.separator + tenantId;
	}

	public static String getTemplateFolder() throws IOException {
		return ConfigManager.init(Config.base()).getIndexPath() + File.separator + "template";
	}

	/**
	 * 抽取文档的文本，存为租户文本目录下的 "文件名.txt"，并加入（add 为 true）或替换该租户索引中的条目。
	 *
	 * @return 文本文件路径，不建索引的文件为 ""
	 */
	public static String createIndexByUrl(String path, Integer tenantId, boolean add) throws IOException {
		String folder = getTenantFolder(tenantId);
		// The path handed to the extractor keeps only the document's file name: /a/b/x.docx for
		// tenant 7 gives <indexPath>/7/txt/x.docx.
		String indexFilePath = folder + File.separator + "txt" + File.separator + new File(path).getName();
		String txtPath;
		// Matching is exact and case-sensitive, so ".DOCX" or ".odt" reach the default branch.
		switch (FileUtility.getFileExtension(path)) {
		case ".doc":
		case ".docx":
			txtPath = OfficeUtility.readWordToSaveText(path, indexFilePath);
			break;
		case ".xls":
		case ".xlsx":
			txtPath = OfficeUtility.readExcelToSaveText(path, indexFilePath);
			break;
		case ".ppt":
		case ".pptx":
			txtPath = OfficeUtility.readPointToSaveText(path, indexFilePath);
			break;
		case ".pdf":
			txtPath = PDFUtility.readPdfToSaveText(path, indexFilePath);
			break;
		default:
			// Other types leave both the text folder and the index untouched.
			return "";
		}
		indexTxt(txtPath, folder, add);
		return txtPath;
	}

	/** 把文本文件加入（add 为 true）或替换到 folder 下的索引中 */
	public static synchronized void indexTxt(String txtPath, String folder, boolean add) throws IOException {
		Document document = new Document();
		// A StringField is not tokenized, so the whole path is one term, and the Term in
		// updateDocument and deleteIndex matches it exactly.
		document.add(new StringField(FIELD_PATH, txtPath, Field.Store.YES));
		// Contents are read as UTF-8 and indexed but not stored, so a search can match them but a
		// hit holds only the path.
		document.add(new TextField(FIELD_CONTENTS, FileUtils.readFileToString(new File(txtPath), StandardCharsets.UTF_8),
				Field.Store.NO));
		try (Directory directory = FSDirectory.open(Paths.get(folder, "lucene"));
				IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(new StandardAnalyzer()))) {
			if (add) {
				// Adding does not remove an earlier entry, so adding the same path twice leaves
				// two entries; updateDocument deletes by path first.
				writer.addDocument(document);
			} else {
				writer.updateDocument(new Term(FIELD_PATH, txtPath), document);
			}
		}
	}

	/** 删除 folder 下索引中文本文件的条目 */
	public static synchronized void deleteIndex(String txtPath, String folder) throws IOException {
		try (Directory directory = FSDirectory.open(Paths.get(folder, "lucene"));
				IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(new StandardAnalyzer()))) {
			// A path with no entry deletes nothing.
			writer.deleteDocuments(new Term(FIELD_PATH, txtPath));
		}
	}
}
