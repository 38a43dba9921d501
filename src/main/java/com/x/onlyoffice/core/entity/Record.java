/*
 * The persisted description of one online document, with its access lists held as element
 * collections.
 */
package com.x.onlyoffice.core.entity;

import com.x.base.core.entity.JpaObject;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;

/** 一份在线文档：创建者、文件名、类型（如 ".docx"）、路径、大小、版本及读写名单 */
@Entity
public class Record extends JpaObject {

	private static final long serialVersionUID = 1L;

	private String creator;

	private String fileName;

	/**
	 * The extension with its leading dot, as in ".docx".
	 */
	private String fileType;

	/**
	 * Absolute path of the current document file, which the file endpoint serves for version 0.
	 */
	private String filePath;

	/**
	 * The byte count kept as a string, which the test compares with String.valueOf of the file
	 * length.
	 */
	private String fileSize;

	private String fileVersion;

	/**
	 * Eager loading fills the list whenever the record is loaded. The list starts empty, so a new
	 * record never holds a null list unless a setter passes null.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	private List<String> readList = new ArrayList<>();

	@ElementCollection(fetch = FetchType.EAGER)
	private List<String> writeList = new ArrayList<>();

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public List<String> getReadList() {
		return readList;
	}

	public void setReadList(List<String> readList) {
		this.readList = readList;
	}

	public List<String> getWriteList() {
		return writeList;
	}

	public void setWriteList(List<String> writeList) {
		this.writeList = writeList;
	}
}
