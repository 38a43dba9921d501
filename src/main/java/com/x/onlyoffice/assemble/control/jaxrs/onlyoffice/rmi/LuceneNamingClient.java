/*
 * Pushes a file's index change to every other node listed by RMIUtility.getAllOtherRMI over Java
 * RMI. synchIndex hands each entry's ip and port to callRMI, which looks up the remote
 * LuceneNamingFacade bound as rmiAction, reads the local file into bytes and calls add, delete or
 * modify. A failing node is logged and skipped, since synchIndex ignores callRMI's boolean result.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.rmi;

import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.DocumentManager;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.EnumAction;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.RMIUtility;
import com.x.onlyoffice.core.entity.RMI;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;

public class LuceneNamingClient {

	private static Logger logger = LoggerFactory.getLogger(LuceneNamingClient.class);

	public static void synchIndex(String filePath, String remoteFilePath, Integer tenantId, EnumAction action)
			throws Exception {
		List<RMI> allOtherRMI = RMIUtility.getAllOtherRMI();
		for (RMI rmi : allOtherRMI) {
			logger.info("remoteFilePath=" + remoteFilePath);
			callRMI(rmi.getIp(), rmi.getPort(), filePath, remoteFilePath, tenantId, action);
		}
	}

	public static boolean callRMI(String ip, String port, String filePath, String remoteFilePath, Integer tenantId,
			EnumAction action) {
		// The name rmiAction must equal the name LuceneNamingService binds, or the lookup ends in
		// NotBoundException.
		String remoteAddr = "rmi://" + ip + ":" + port + "/rmiAction";
		byte[] fileByte = null;
		try {
			LuceneNamingFacade actionLucene = (LuceneNamingFacade) Naming.lookup(remoteAddr);
			// With a null or empty filePath fileByte stays null and is passed on as is; delete
			// never uses it.
			if (filePath != null && !filePath.equalsIgnoreCase("")) {
				fileByte = DocumentManager.readFileToByte(filePath, "utf-8");
			}
			// A null action throws NullPointerException here, which none of the catches handle;
			// any constant other than add, delete and modify is only logged and still returns
			// true.
			switch (action) {
			case add:
				actionLucene.add(remoteFilePath, fileByte, tenantId, "utf-8");
				break;
			case delete:
				actionLucene.delete(remoteFilePath, tenantId);
				break;
			case modify:
				actionLucene.modify(remoteFilePath, fileByte, tenantId, "utf-8");
				break;
			default:
				logger.info("callRMI operationType is error");
				break;
			}
		} catch (MalformedURLException e) {
			logger.error(e);
			return false;
		} catch (RemoteException e) {
			logger.error(e);
			return false;
		} catch (NotBoundException e) {
			logger.error(e);
			return false;
		} catch (IOException e) {
			logger.error(e);
			return false;
		}
		return true;
	}

	/**
	 * Sends one fixed local file to a fixed registry address as an add with tenant 0, printing any
	 * failure.
	 */
	public static void main(String[] args) {
		String remoteAddr = "rmi://172.16.1.39" + ":" + 1200 + "/rmiAction";
		try {
			LuceneNamingFacade actionLucene = (LuceneNamingFacade) Naming.lookup(remoteAddr);
			byte[] fileByte = DocumentManager.readFileToByte("F:\\node_127.0.0.1.json", "utf-8");
			actionLucene.add("F:\\test\\test2.txt", fileByte, 0, "utf-8");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NotBoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
