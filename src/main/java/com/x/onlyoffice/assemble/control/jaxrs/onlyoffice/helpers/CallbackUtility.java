/*
 * Keeps a table of Callback rows as a work queue for indexing documents and notifying an external
 * URL. save adds a row with status "n", getCallbackList reads the oldest "n" rows, and execute
 * processes one row. update flips a row to "y", and delCallbackList purges "y" rows in batches.
 * Every method opens its own entity manager container, so rows returned by one call are handled by
 * the next in a separate context.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.entity.annotation.CheckPersistType;
import com.x.base.core.project.config.Config;
import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.rmi.LuceneNamingClient;
import com.x.onlyoffice.core.entity.Callback;
import com.x.onlyoffice.core.entity.Callback_;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;

public class CallbackUtility {
	
	static Logger logger = LoggerFactory.getLogger(CallbackUtility.class);
	
	public static List<Callback> getCallbackList(int max) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(Callback.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<Callback> cq = cb.createQuery(Callback.class);
			Root<Callback> root = cq.from(Callback.class);
			Predicate p = cb.equal(root.get(Callback_.status),"n");
			cq.select(root).where(p);
			Order order = cb.asc(root.get(Callback_.createTime));
			// Calling select again keeps the earlier where clause, so the query returns only
			// pending rows, oldest createTime first, at most max of them; a negative max makes JPA
			// throw IllegalArgumentException.
			cq.select(root).orderBy(order);
			TypedQuery<Callback> typedQuery = em.createQuery(cq);
			typedQuery.setFirstResult(0);
			typedQuery.setMaxResults(max);
			List<Callback> callbackList = typedQuery.getResultList();
			return callbackList;
		}
	}
	
	/**
	 * Deletes up to max rows already marked "y" in one transaction and returns how many it found,
	 * so 0 means nothing was left to delete and no transaction was opened.
	 */
	public static int delCallbackList(int max) throws Exception{
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(Callback.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<Callback> cq = cb.createQuery(Callback.class);
			Root<Callback> root = cq.from(Callback.class);
			Predicate p = cb.equal(root.get(Callback_.status),"y");
			cq.select(root).where(p);
			TypedQuery<Callback> typedQuery = em.createQuery(cq);
			typedQuery.setFirstResult(0);
			typedQuery.setMaxResults(max);
			List<Callback> callbackList = typedQuery.getResultList();
			List<String> ids = new ArrayList<>();
			if(callbackList.size() > 0){
				for(Callback callback : callbackList){
					ids.add(callback.getId());
				}
				emc.beginTransaction(Callback.class);
				emc.delete(Callback.class, ids);
				emc.commit();
			}
			return callbackList.size();
		}
	}

	
	/**
	 * Adds a new pending row holding the tenant id and text path that execute later reads back;
	 * returns true once the commit succeeds, and failures surface as exceptions.
	 */
	public static boolean save(String fileId,String indexTxtPath,Integer tenantId,String action,String userId) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			Callback callback = new Callback();
			callback.setFileId(fileId);
			callback.setAction(action);
			callback.setStatus("n");
			callback.setIndexTxtPath(indexTxtPath);
			callback.setTenantId(tenantId);
			callback.setUserId(userId);
			emc.beginTransaction(Callback.class);
			emc.persist(callback, CheckPersistType.all);
			emc.commit();
			return true;
		}
	}
	
	public static boolean update(String id) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(Callback.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<Callback> cq = cb.createQuery(Callback.class);
			Root<Callback> root = cq.from(Callback.class);
			Predicate p = cb.equal(root.get(Callback_.id),id);
			cq.select(root).where(p);
			TypedQuery<Callback> typedQuery = em.createQuery(cq);
			// getSingleResult throws when no row, or more than one row, has this id, and the
			// exception reaches the caller unchanged.
			Callback callback = typedQuery.getSingleResult();
			if(callback!=null){
				callback.setStatus("y");
			}
			emc.beginTransaction(Callback.class);
			emc.persist(callback, CheckPersistType.all);
			emc.commit();
			return true;
		}
	}
	
	public static boolean delete(String fileId) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(Callback.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<Callback> cq = cb.createQuery(Callback.class);
			Root<Callback> root = cq.from(Callback.class);
			Predicate p = cb.equal(root.get(Callback_.fileId),fileId);
			cq.select(root).where(p);
			TypedQuery<Callback> typedQuery = em.createQuery(cq);
			List<Callback> callbackList = typedQuery.getResultList();
			if(callbackList.size()>0){
				// Each matching row is removed in its own transaction, so a failure midway leaves
				// the earlier rows deleted.
				for(Callback callback:callbackList){
					emc.beginTransaction(Callback.class);
					emc.remove(callback);
					emc.commit();
				}
			}
			return true;
		}
		
	}
	
	public static boolean delete(Callback callback) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			emc.beginTransaction(Callback.class);
			emc.remove(callback);
			emc.commit();
			return true;
		}
		
	}
	
	/**
	 * Never throws: any exception is logged and turned into false, and the steps after the failing
	 * one are skipped.
	 */
	public static boolean execute(Callback callback){
		String rmi = null;
		try {
			rmi = ConfigManager.init(Config.base()).getRmi();
			String searchIndexCreate = ConfigManager.init(Config.base()).getSearchIndexCreate();
			String indexFileTxtPath = "";
			String storagePath = callback.getIndexTxtPath();
			Integer tenantId = callback.getTenantId();
			String action = callback.getAction();
			// A missing searchIndexCreate setting behaves as "true", so indexing is on unless
			// configured otherwise.
			if(searchIndexCreate==null){
				searchIndexCreate = "true";
			}
			if(searchIndexCreate.equalsIgnoreCase("true")){
				if (action.equalsIgnoreCase("add")) {
					// For "add" the index is built with the flag true, and for "modify" with
					// false. The remote copy is synced only when a non-empty text path came back
					// and the rmi setting reads "true".
					indexFileTxtPath = LuceneManager.createIndexByUrl(storagePath, tenantId, true);
					if (!indexFileTxtPath.equalsIgnoreCase("") && rmi.trim().equalsIgnoreCase("true")) {
						// 创建远程索引
						LuceneNamingClient.synchIndex(indexFileTxtPath, indexFileTxtPath, tenantId,EnumAction.add);
					}
				} else if(action.equalsIgnoreCase("modify")){
					indexFileTxtPath = LuceneManager.createIndexByUrl(storagePath, tenantId, false);
					if (!indexFileTxtPath.equalsIgnoreCase("") && rmi.trim().equalsIgnoreCase("true")) {
						// 修改远程索引
						LuceneNamingClient.synchIndex(indexFileTxtPath, indexFileTxtPath, tenantId,EnumAction.modify);
					}
				}
			}
			// Only add and modify refresh the stored size: the size of the file at the indexed
			// path is saved as a decimal string through RecordUtility.setRecordSize on the record
			// fileId names.
			if (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("modify")) {
				//设置文档大小
				String fileId = callback.getFileId();
				long fileSize = DocumentManager.getFileSize(storagePath);
				RecordUtility.setRecordSize(fileId, String.valueOf(fileSize));
			}
			String callbackUrl = ConfigManager.init(Config.base()).getCallbackUrl();
			if (StringUtils.isNotBlank(callbackUrl)) {
				// Example body for file f1, user u1 and action add: {"fun":
				// "callback","data":{"documentId":"f1","userId":"u1","action":"add"}}. It is sent
				// for every action whenever a callback URL is configured.
				String content = "{\"fun\": \"callback\"," +
						"\"data\":{" +
						"\"documentId\":\"" + callback.getFileId() +
						"\",\"userId\":\"" + callback.getUserId() +
						"\",\"action\":\"" + callback.getAction() +
						"\"}}";
				HttpClient.doPost(callbackUrl, content);
			}
			return true;
		} catch (Exception e) {
			logger.error(e);
			return false;
		}
		
	}
}
