/*
 * Exported as an RMI object so that other nodes can mirror index changes on this node. Each add or
 * modify call writes the sent text to the same path the sender used, then adds or replaces that
 * path's entry; each delete removes the file and the entry. Tenant calls use that tenant's index,
 * while template calls pass a null tenant, which folder maps to the template index. Disk and
 * Lucene errors are logged and returned as false rather than thrown to the caller.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.rmi;

import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.DocumentManager;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.LuceneManager;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * 本节点的远程索引服务：把其他节点发来的文本写到同一路径，并在本节点的租户索引或模板索引中加入、替换或删除它的条目。
 */
public class LuceneNamingFacadeImpl extends UnicastRemoteObject implements LuceneNamingFacade {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(LuceneNamingFacadeImpl.class);

	/**
	 * The UnicastRemoteObject constructor exports the object at once, so construction throws
	 * RemoteException if the export fails.
	 */
	public LuceneNamingFacadeImpl() throws RemoteException {
		super();
	}

	public String test() throws RemoteException {
		return "LuceneNamingService";
	}

	public boolean add(String filePath, byte[] fileContent, Integer tenantId, String charset) throws RemoteException {
		return save(filePath, fileContent, charset, tenantId, true);
	}

	public boolean modify(String filePath, byte[] fileContent, Integer tenantId, String charset)
			throws RemoteException {
		return save(filePath, fileContent, charset, tenantId, false);
	}

	public boolean delete(String filePath, Integer tenantId) throws RemoteException {
		return remove(filePath, tenantId);
	}

	public boolean addTemplate(String templatePath, byte[] fileContent, String charset) throws RemoteException {
		return save(templatePath, fileContent, charset, null, true);
	}

	public boolean modifyTemplate(String templatePath, byte[] fileContent, String charset) throws RemoteException {
		return save(templatePath, fileContent, charset, null, false);
	}

	public boolean deleteTemplate(String templatePath) throws RemoteException {
		return remove(templatePath, null);
	}

	/** 租户的索引目录，tenantId 为 null 时为模板索引目录 */
	private static String folder(Integer tenantId) throws IOException {
		return tenantId == null ? LuceneManager.getTemplateFolder() : LuceneManager.getTenantFolder(tenantId);
	}

	private static boolean save(String filePath, byte[] fileContent, String charset, Integer tenantId, boolean add) {
		try {
			// The bytes are decoded with the sender's charset name; an unknown name throws
			// UnsupportedEncodingException, an IOException, and the call returns false before
			// anything is written.
			DocumentManager.writeStringToFile(filePath, new String(fileContent, charset), charset);
			LuceneManager.indexTxt(filePath, folder(tenantId), add);
			return true;
		} catch (IOException e) {
			logger.error(e);
			return false;
		}
	}

	private static boolean remove(String filePath, Integer tenantId) {
		try {
			// The index entry is removed whether or not a file was there to delete.
			new File(filePath).delete();
			LuceneManager.deleteIndex(filePath, folder(tenantId));
			return true;
		} catch (IOException e) {
			logger.error(e);
			return false;
		}
	}
}
