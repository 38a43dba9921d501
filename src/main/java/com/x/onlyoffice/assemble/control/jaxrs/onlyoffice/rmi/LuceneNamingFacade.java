/*
 * Declares the remote contract that index nodes expose over Java RMI; LuceneNamingClient looks it
 * up by the name rmiAction and calls add, modify and delete, while the template methods take a
 * template path alone with no tenant. Every method declares RemoteException, as Remote interfaces
 * require, so callers must handle network failure per call.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LuceneNamingFacade extends Remote {
	/**
	 * Takes no arguments and returns a String; the shown client does not call it.
	 */
	public String test() throws RemoteException;

	/**
	 * 添加索引
	 * 
	 * @param filePath    要生成索引的文件路径
	 * @param fileContent
	 * @param tenantId
	 * @param charset
	 * @return
	 * @throws RemoteException
	 */
	public boolean add(String filePath, byte[] fileContent, Integer tenantId, String charset) throws RemoteException;

	/**
	 * 修改索引
	 * 
	 * @param filePath    要生成索引的文件路径
	 * @param fileContent
	 * @param tenantId
	 * @param charset
	 * @return
	 * @throws RemoteException
	 */
	public boolean modify(String filePath, byte[] fileContent, Integer tenantId, String charset) throws RemoteException;

	/**
	 * 删除索引
	 * @param filePath
	 * @param tenantId
	 * @return
	 * @throws RemoteException
	 */
	public boolean delete(String filePath, Integer tenantId) throws RemoteException;
	
	/**
	 * 模板索引添加
	 * @param templatePath
	 * @param fileContent
	 * @param charset
	 * @return
	 * @throws RemoteException
	 */
	public boolean addTemplate(String templatePath, byte[] fileContent, String charset) throws RemoteException;

	/**
	 * 模板索引修改
	 * @param templatePath
	 * @param fileContent
	 * @param charset
	 * @return
	 * @throws RemoteException
	 */
	public boolean modifyTemplate(String templatePath, byte[] fileContent, String charset) throws RemoteException ;
	
	/**
	 * 模板索引删除
	 * @param templatePath
	 * @return
	 * @throws RemoteException
	 */
	public boolean deleteTemplate(String templatePath) throws RemoteException;

}
