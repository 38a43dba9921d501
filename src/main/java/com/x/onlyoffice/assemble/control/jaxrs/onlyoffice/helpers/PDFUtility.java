/*
 * Extracts the text of a local PDF with PDFBox and can save it as a .txt file beside an index
 * path. readPDF streams the file into a parser, builds the document, and runs PDFTextStripper over
 * every page. Any failure is logged at debug level and gives null rather than an exception.
 * readPdfToSaveText hands whatever readPDF returned to DocumentManager for writing.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.io.RandomAccessBuffer;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class PDFUtility {
    private static Logger logger = LoggerFactory.getLogger(PDFUtility.class);

    /** 边界距离. */
    public static final float MARGIN_LEFT = 50;
    public static final float MARGIN_RIGHT = 50;
    public static final float MARGIN_TOP = 50;
    public static final float MARGIN_BOTTOM = 50;

    /** 行间距. */
    public static final float SPACING = 20;

    /***  
     * 读取PDF文件里面的文字内容  
     *   
     * @param fileName  
     *            PDF文件路径  
     * @return 返回PDF文件文字信息  
     */  
    public static String readPDF(String fileName) {
        // Stays null unless parsing and stripping both succeed.
        String result = null;

        // 创建文件实例
        File file = new File(fileName);
        FileInputStream in = null;
        // The PDDocument is closed by try-with-resources, while the finally block below closes the
        // file stream and ignores any error from that close.
        try {
            // 创建输入流
            in = new FileInputStream(fileName);
            // 先解析PDF文件得到PDF解析器
            PDFParser parser = new PDFParser(new RandomAccessBuffer(in));
            // 执行解析、分析
            parser.parse();
            // 获得PDF文档（分析结果）
            try (PDDocument pdfdocument = parser.getPDDocument()) {
                // 创建PDF字符分析剥离器对象（实例）
                PDFTextStripper stripper = new PDFTextStripper();
                // 获得PDF文档的字符信息
                result = stripper.getText(pdfdocument);
            }
        } catch (Exception e) {
            // Every exception, a missing file included, is reduced to this debug log line, so
            // callers only see a null result.
            logger.debug("读取PDF文件" + file.getAbsolutePath() + "生失败！" + e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Writes to indexFilePath plus ".txt" and returns that path. When extraction failed, readPDF's
     * null is passed straight to writeStringToFile.
     */
    public static String readPdfToSaveText(String path, String indexFilePath) throws IOException {
        String txt = readPDF(path);
        String txtPath = indexFilePath + ".txt";
        DocumentManager.writeStringToFile(txtPath, txt, "utf-8");
        return txtPath;
    }

    /**
     * Extracts one fixed local PDF and writes its text to a matching .txt path, printing any write
     * error.
     */
    public static void main(String[] args) {
        String txt = readPDF("F:\\资源库\\JPA_官方文档.pdf");
        String txtPath = "F:\\资源库\\JPA_官方文档.txt";
        try {
            DocumentManager.writeStringToFile(txtPath, txt, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
