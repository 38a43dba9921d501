/*
 * Extracts plain text from Word, Excel and PowerPoint files reached through one shared Apache
 * Commons VFS manager, and walks folders to collect files of those kinds. Each reader resolves the
 * path with the manager built once in the static block, rejects missing paths and folders, parses
 * the stream with the matching Apache POI model, and closes the stream and file object in a
 * finally block. The dispatcher methods choose a reader by file suffix. The SaveText methods write
 * the extracted text to the index path plus ".txt" through DocumentManager. getListFiles recurses
 * through VFS folders and keeps only names that fileFilter accepts.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.VFS;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xslf.extractor.XSLFPowerPointExtractor;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class OfficeUtility {
    private static Logger logger = LoggerFactory.getLogger(OfficeUtility.class);
    /**
     * Shared by every reader and by getListFiles. If VFS.getManager fails, the error is only
     * logged and the field stays null.
     */
    private static FileSystemManager fsManager = null;

    static {
        try {
            fsManager = VFS.getManager();
        } catch (FileSystemException e) {
            logger.error(e);
        }
    }

    /**
     * Turns one legacy-format cell into display text. A null cell, or one whose toString is blank
     * after trimming, gives "" before the type switch. Strings are trimmed and booleans become
     * "true" or "false". Date-formatted numbers go through Date.toLocaleString, so their text
     * depends on the JVM's default locale. Formula, blank and error cells fall to the default
     * branch and give "".
     */
    private static String getCellValueByCell(HSSFCell cell) {
        if (null != cell) {
            if (cell.toString().trim().equals("")) {
                return "";
            }
        } else {
            return "";
        }
        String cellValue = "";
        CellType cellType = cell.getCellType();
        switch (cellType) {
            case STRING:
                cellValue = cell.getStringCellValue().trim();
                if (StringUtils.isEmpty(cellValue)) {// 避免读出isEmpty
                    cellValue = "";
                }
                break;
            case BOOLEAN:
                cellValue = String.valueOf(cell.getBooleanCellValue());
                break;
            case NUMERIC:
                if (HSSFDateUtil.isCellDateFormatted(cell)) { // 处理日期格式、时间格式
                    cellValue = cell.getDateCellValue().toLocaleString();
                } else { // 处理数值格式
                    // Keeps at most six decimals and drops trailing zeros: 2.0 gives "2", 3.1400
                    // gives "3.14", 1234.5678912 gives "1234.567891".
                    cellValue = new DecimalFormat("#.######").format(cell.getNumericCellValue());
                }
                break;
            default:
                cellValue = "";
        }
        return cellValue;
    }

    /**
     * 读取xlsx数据
     *
     * @param path 文件路径
     * @return
     * @throws IOException
     */
    public static List<List<String>> readXLSXToText(String path) throws IOException {
        // Returns one list per non-null row of every sheet, with each sheet's rows appended in
        // order and no marker between sheets. A missing path raises FileNotFoundException, and a
        // folder raises IOException. Any FileSystemException from resolving, checking or opening
        // the file is rethrown as IOException carrying the path.
        FileObject fileObj = null;
        InputStream in = null;
        List<List<String>> result = new ArrayList<>();
        try {
            fileObj = fsManager.resolveFile(path);

            if (!fileObj.exists()) {
                throw new FileNotFoundException("File '" + path + "' does not exist");
            }

            if (FileType.FOLDER.equals(fileObj.getType())) {
                throw new IOException("File '" + path + "' exists but is a directory");
            }
            in = fileObj.getContent().getInputStream();
            // XSSFWorkbook reads the whole OOXML package from the stream into memory before any
            // sheet is visited.
            XSSFWorkbook xssfWorkbook = new XSSFWorkbook(in);
            for (Sheet xssfSheet : xssfWorkbook) {
                if (xssfSheet == null) {
                    continue;
                }
                // Read the Row
                for (int rowNum = 1; rowNum <= xssfSheet.getLastRowNum(); rowNum++) {
                    // Rows start at index 1, so row 0 (usually a header) is always skipped.
                    // getLastRowNum is zero-based and inclusive, so a sheet holding rows 0 to 4
                    // yields rows 1 to 4, and a sheet with only row 0 yields nothing.
                    Row xssfRow = xssfSheet.getRow(rowNum);
                    if (xssfRow != null) {
                        // getLastCellNum is one past the last cell, hence the strict < bound
                        // below. A row with no cells reports -1 for both, so the loop does not run
                        // and an empty list is still added for that row.
                        int minColIx = xssfRow.getFirstCellNum();
                        int maxColIx = xssfRow.getLastCellNum();
                        List<String> rowList = new ArrayList<>();
                        // Read the columns
                        for (int colIx = minColIx; colIx < maxColIx; colIx++) {
                            // Missing cells are dropped, so column positions are not kept: cells
                            // in A and C give a two-element list. Values come from Cell.toString
                            // rather than getCellValueByCell, so numbers and dates appear in POI's
                            // own rendering, not in the trimmed forms the .xls reader produces.
                            Cell cell = xssfRow.getCell(colIx);
                            if (cell != null) {
                                rowList.add(cell.toString());
                            }
                        }
                        result.add(rowList);
                    }
                }
            }
            in.close();
        } catch (FileSystemException e) {
            throw new IOException("File '" + path + "' resolveFile fail.");
        } finally {
            // The finally block runs on success and on any parse error, so the stream and the VFS
            // file object are released either way.
            if (null != in) {
                in.close();
                IOUtils.closeQuietly(in);
            }
            if (null != fileObj) {
                fileObj.close();
            }
        }
        return result;
    }

    /**
     * 读取xls数据
     *
     * @param path 文件路径
     * @return
     * @throws IOException
     */
    public static List<List<String>> readXLSToText(String path) throws IOException {
        // Same checks, row rules and result shape as readXLSXToText, but parses the legacy binary
        // format with HSSF and formats each cell through getCellValueByCell.
        List<List<String>> result = new ArrayList<>();
        FileObject fileObj = null;
        InputStream in = null;
        try {
            fileObj = fsManager.resolveFile(path);

            if (!fileObj.exists()) {
                throw new FileNotFoundException("File '" + path + "' does not exist");
            }

            if (FileType.FOLDER.equals(fileObj.getType())) {
                throw new IOException("File '" + path + "' exists but is a directory");
            }
            in = fileObj.getContent().getInputStream();
            HSSFWorkbook wb = new HSSFWorkbook(in);
            // 遍历每一页
            for (int numSheet = 0; numSheet < wb.getNumberOfSheets(); numSheet++) {
                // Sheets are visited by index, from 0 to getNumberOfSheets minus one.
                HSSFSheet hssfSheet = wb.getSheetAt(numSheet);
                if (hssfSheet == null) {
                    continue;
                }
                // 遍历每一行
                for (int rowNum = 1; rowNum <= hssfSheet.getLastRowNum(); rowNum++) {
                    // As in the .xlsx reader, row 0 of each sheet is skipped and null rows are
                    // ignored.
                    HSSFRow hssfRow = hssfSheet.getRow(rowNum);
                    if (hssfRow != null) {
                        int minColIx = hssfRow.getFirstCellNum();
                        int maxColIx = hssfRow.getLastCellNum();
                        List<String> rowList = new ArrayList<>();
                        // 遍历行中的每一列
                        for (int colIx = minColIx; colIx < maxColIx; colIx++) {
                            HSSFCell cell = hssfRow.getCell(colIx);
                            if (cell != null) {
                                // Null cells are skipped, so a row's list may be shorter than its
                                // column span.
                                rowList.add(getCellValueByCell(cell));
                            }
                        }
                        result.add(rowList);
                    }
                }
            }
            in.close();
        } catch (FileSystemException e) {
            throw new IOException("File '" + path + "' resolveFile fail.");
        } finally {
            if (null != in) {
                in.close();
                IOUtils.closeQuietly(in);
            }
            if (null != fileObj) {
                fileObj.close();
            }
        }
        return result;
    }

    /**
     * 读取excel文件
     *
     * @param path ：文件路径
     * @return
     * @throws IOException
     */
    public static String readExcelToText(String path) throws IOException {
        List<List<String>> result = new ArrayList<>();
        // The suffix match is case-sensitive and ".xls" does not match ".xlsx", so the two
        // branches never overlap. Any other suffix, ".XLSX" included, prints a message and leaves
        // the empty list, giving "[]". The rows are joined by List.toString: rows [a, b] and [c]
        // become "[[a, b], [c]]".
        if (path.endsWith(".xls")) {
            // 2003版本的Excel，用.xls结尾
            result = readXLSToText(path);
        } else if (path.endsWith(".xlsx")) {
            result = readXLSXToText(path);
            // 2007版本的Excel，用.xlsx结尾
        } else {
            System.out.println("此文件不是xls文件！");
        }
        if (null == result) {
            return null;
        }
        return result.toString();
    }

    /**
     * 读取ppt文件
     *
     * @param path ：文件路径
     * @return
     * @throws IOException
     */
    public static String readPointToText(String path) throws IOException {
        String result = "";
        // Chooses the reader by case-sensitive suffix. Any other suffix prints a message and
        // returns "".
        if (path.endsWith(".ppt")) {
            // 2003版本 用.ppt结尾
            result = readPPTToText(path);
        } else if (path.endsWith(".pptx")) {
            // 2007版本 用.pptx结尾
            result = readPPTXToText(path);
        } else {
            System.out.println("此文件不是ppt文件！");
        }
        if (null == result) {
            return null;
        }
        return result;
    }

    /**
     * 读取ppt文件
     *
     * @param path 文件路径
     * @return
     * @throws IOException
     */
    public static String readPPTToText(String path) throws IOException {
        // Parses a legacy binary slide show with HSLF, and SlideShowExtractor collects its text
        // into one string. The path, stream and error handling are the same as in the spreadsheet
        // readers.
        FileObject fileObj = null;
        InputStream in = null;
        String result = "";
        try {
            fileObj = fsManager.resolveFile(path);

            if (!fileObj.exists()) {
                throw new FileNotFoundException("File '" + path + "' does not exist");
            }

            if (FileType.FOLDER.equals(fileObj.getType())) {
                throw new IOException("File '" + path + "' exists but is a directory");
            }
            in = fileObj.getContent().getInputStream();
            HSLFSlideShow slide = new HSLFSlideShow(in);
            SlideShowExtractor<?, ?> extractor = new SlideShowExtractor<>(slide);
            result = extractor.getText();
            in.close();
        } catch (FileSystemException e) {
            throw new IOException("File '" + path + "' resolveFile fail.");
        } finally {
            if (null != in) {
                in.close();
                IOUtils.closeQuietly(in);
            }
            if (null != fileObj) {
                fileObj.close();
            }
        }
        return result;
    }

    /**
     * 读取pptx文件
     *
     * @param path 文件路径
     * @return
     * @throws IOException
     */
    public static String readPPTXToText(String path) throws IOException {
        // Parses an OOXML slide show with XMLSlideShow, and XSLFPowerPointExtractor returns its
        // text. Checks and cleanup follow the other readers.
        FileObject fileObj = null;
        InputStream in = null;
        String result = "";
        try {
            fileObj = fsManager.resolveFile(path);

            if (!fileObj.exists()) {
                throw new FileNotFoundException("File '" + path + "' does not exist");
            }

            if (FileType.FOLDER.equals(fileObj.getType())) {
                throw new IOException("File '" + path + "' exists but is a directory");
            }
            in = fileObj.getContent().getInputStream();
            XMLSlideShow slide = new XMLSlideShow(in);
            XSLFPowerPointExtractor extractor = new XSLFPowerPointExtractor(slide);
            result = extractor.getText();
            in.close();
        } catch (FileSystemException e) {
            throw new IOException("File '" + path + "' resolveFile fail.");
        } finally {
            if (null != in) {
                in.close();
                IOUtils.closeQuietly(in);
            }
            if (null != fileObj) {
                fileObj.close();
            }
        }
        return result;
    }

    /**
     * 读取word文档
     *
     * @param path
     * @return
     */
    public static String readWordToText(String path) {
        // Never throws. Any failure, including a missing file or a parse error, is logged by the
        // outer catch and "" is returned. Zero-length files and suffixes other than ".doc" or
        // ".docx" also give "".
        String buffer = "";
        try {
            if (path.endsWith(".doc")) {
                FileObject fileObj = null;
                InputStream in = null;
                try {
                    fileObj = fsManager.resolveFile(path);

                    if (!fileObj.exists()) {
                        throw new FileNotFoundException("File '" + path + "' does not exist");
                    }

                    if (FileType.FOLDER.equals(fileObj.getType())) {
                        throw new IOException("File '" + path + "' exists but is a directory");
                    }
                    // Empty content is never handed to the parser, so a zero-byte file leaves
                    // buffer as "".
                    if (fileObj.getContent().getSize() > 0) {
                        in = fileObj.getContent().getInputStream();
                        WordExtractor ex = new WordExtractor(in);
                        buffer = ex.getText();
                        ex.close();
                    }
                } catch (FileSystemException e) {
                    throw new IOException("File '" + path + "' resolveFile fail.");
                } finally {
                    if (null != in) {
                        in.close();
                        IOUtils.closeQuietly(in);
                    }
                    if (null != fileObj) {
                        fileObj.close();
                    }
                }
            } else if (path.endsWith(".docx")) {
                FileObject fileObj = null;
                InputStream in = null;
                try {
                    fileObj = fsManager.resolveFile(path);
                    if (!fileObj.exists()) {
                        throw new FileNotFoundException("File '" + path + "' does not exist");
                    }
                    if (FileType.FOLDER.equals(fileObj.getType())) {
                        throw new IOException("File '" + path + "' exists but is a directory");
                    }
                    // Same size guard as the .doc branch. Both the extractor and the document are
                    // closed once the text has been read.
                    if (fileObj.getContent().getSize() > 0) {
                        in = fileObj.getContent().getInputStream();
                        XWPFDocument xdoc = new XWPFDocument(in);
                        XWPFWordExtractor extractor = new XWPFWordExtractor(xdoc);
                        buffer = extractor.getText();
                        extractor.close();
                        xdoc.close();
                    }
                } catch (FileSystemException e) {
                    // The rethrown IOException is caught by the outer catch, so this failure is
                    // logged twice and the method still returns "".
                    logger.info("File '" + path + "' resolveFile fail.");
                    throw new IOException("File '" + path + "' resolveFile fail.");
                } finally {
                    if (null != in) {
                        in.close();
                        IOUtils.closeQuietly(in);
                    }
                    if (null != fileObj) {
                        fileObj.close();
                    }
                }
            } else {
                System.out.println("此文件不是word文件！");
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return buffer;
    }

    /**
     * Writes the extracted text to indexFilePath plus ".txt" (for example "/idx/a" becomes
     * "/idx/a.txt") and returns that path. Because readWordToText swallows failures, an unreadable
     * document writes the empty string rather than raising an error.
     */
    public static String readWordToSaveText(String path, String indexFilePath) throws IOException {
        String txt = readWordToText(path);
        String txtPath = indexFilePath + ".txt";
        System.out.println("txtPath=" + txtPath);
        DocumentManager.writeStringToFile(txtPath, txt, "utf-8");
        return txtPath;
    }

    /**
     * IOException from the spreadsheet readers propagates here before anything is written. An
     * unknown suffix writes "[]".
     */
    public static String readExcelToSaveText(String path, String indexFilePath) throws IOException {
        String txt = readExcelToText(path);
        String txtPath = indexFilePath + ".txt";
        DocumentManager.writeStringToFile(txtPath, txt, "utf-8");
        return txtPath;
    }

    /**
     * Reader exceptions propagate before writing. An unknown suffix writes "".
     */
    public static String readPointToSaveText(String path, String indexFilePath) throws IOException {
        String txt = readPointToText(path);
        String txtPath = indexFilePath + ".txt";
        DocumentManager.writeStringToFile(txtPath, txt, "utf-8");
        return txtPath;
    }

    /**
     * Accepts a FileObject, or any object whose toString is a resolvable VFS path. A failed
     * resolve is logged and gives an empty list. A file that passes fileFilter gives a one-element
     * list. A folder is walked depth-first in getChildren order, and each child is handled by the
     * same rules. A FileSystemException during the walk is logged and the files gathered so far
     * are returned.
     */
    public static ArrayList<FileObject> getListFiles(Object obj) {
        FileObject directory = null;
        if (obj instanceof FileObject) {
            directory = (FileObject) obj;
        } else {
            try {
                directory = fsManager.resolveFile(obj.toString());
            } catch (FileSystemException e) {
                logger.error(e);
                return new ArrayList<FileObject>();
            }
        }
        ArrayList<FileObject> files = new ArrayList<FileObject>();
        try {
            if (directory.isFile() && fileFilter(directory.getName().toString())) {
                files.add(directory);
                return files;
            } else if (directory.isFolder()) {
                FileObject[] fileArr = directory.getChildren();
                for (int i = 0; i < fileArr.length; i++) {
                    FileObject fileOne = fileArr[i];
                    files.addAll(getListFiles(fileOne));
                }
            }
        } catch (FileSystemException e) {
            logger.error(e);
        }
        return files;
    }

    /**
     * Same walk over java.io.File. listFiles returns null when a folder cannot be read, and the
     * loop guard turns that case into no children.
     */
    public static ArrayList<File> getListFiles_back(Object obj) {
        File directory = null;
        if (obj instanceof File) {
            directory = (File) obj;
        } else {
            directory = new File(obj.toString());
        }
        ArrayList<File> files = new ArrayList<File>();
        if (directory.isFile() && fileFilter(directory.getName())) {
            files.add(directory);
            return files;
        } else if (directory.isDirectory()) {
            File[] fileArr = directory.listFiles();
            for (int i = 0; fileArr != null && i < fileArr.length; i++) {
                File fileOne = fileArr[i];
                files.addAll(getListFiles_back(fileOne));
            }
        }
        return files;
    }

    /**
     * Accepts the six office suffixes (case-sensitive), then rejects names containing "prev."
     * followed by the same extension. For example, "report.docx" passes but "reportprev.docx" does
     * not. The "prev.doc" check alone also catches "prev.docx", because indexOf matches
     * substrings.
     */
    public static boolean fileFilter(String fileName) {
        if (fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".xls")
                || fileName.endsWith(".xlsx")
                || fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            if (fileName.indexOf("prev.doc") > -1 || fileName.indexOf("prev.docx") > -1
                    || fileName.indexOf("prev.xls") > -1 || fileName.indexOf("prev.xlsx") > -1
                    || fileName.indexOf("prev.ppt") > -1 || fileName.indexOf("prev.pptx") > -1) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Only a case-sensitive ".txt" suffix passes, checked against the whole path string.
     */
    public static boolean fileFilter(Path file) {
        String fileName = file.toString();
        if (fileName.endsWith(".txt")) {
            return true;
        }
        return false;
    }

    /**
     * Runs readExcelToText on a fixed local path and discards the result.
     */
    public static void main(String[] args) throws IOException {
        String filePath = "F:\\test\\app_data\\订单导入模板补6月出货订单-X.xlsx";
        readExcelToText(filePath);
    }

}
