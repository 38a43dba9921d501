/*
 * Returns the stored bytes of a Record's document as a file download, for a record id and an
 * optional version. Access is granted in one of two ways: the caller's address matches the
 * configured IP whitelist, or, when no whitelist is set, a RecordVisit already exists for the id.
 * A blank version or "0" serves the record's own file path; any other version reads a "prev" file
 * under the folder DocumentManager resolves for that version. After a successful read, the visit
 * record is updated through RecordVisitUtility.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.file;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.project.config.Config;
import com.x.base.core.project.gson.GsonPropertyObject;
import com.x.base.core.project.http.ActionResult;
import com.x.base.core.project.http.EffectivePerson;
import com.x.base.core.project.jaxrs.WoFile;
import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.ConfigManager;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.DocumentManager;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.FileUtility;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.RecordVisitUtility;
import com.x.onlyoffice.core.entity.Record;
import com.x.onlyoffice.core.entity.RecordVisit;

import java.io.File;

import javax.persistence.EntityManager;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class ActionGetFileToken extends BaseAction {
	private static Logger logger = LoggerFactory.getLogger(ActionGetFileToken.class);

	ActionResult<Wo> execute(HttpServletRequest request, EffectivePerson effectivePerson, String id,String version, String token) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			ActionResult<Wo> result = new ActionResult<>();
			DocumentManager.Init(request);//初始化
			EntityManager em = emc.get(Record.class);
			Record record = em.find(Record.class, id);
			String fileName = "";
			String filePath = "";
			String remoteAddr = request.getRemoteAddr();
			String ipWhiteList = ConfigManager.init(Config.base()).getIpWhiteList();
			boolean allow = false;
			if(StringUtils.isNotBlank(ipWhiteList)) { //白名单起作用
				//校验Ip关系
				ipWhiteList = ipWhiteList.trim();
				String[] arrIpWhite = ipWhiteList.split(",");
				for (String ipWhite : arrIpWhite) {
					if (ipWhite.trim().equalsIgnoreCase(remoteAddr)) {
						allow = true;
					}
				}
				if (!allow) {
					throw new Exception("不允许访问");
				}
			}else{
				//校验访问记录
				RecordVisit recordVisit = RecordVisitUtility.getRecordVisit(id);
				if(recordVisit == null){
					throw new Exception("不允许访问,没有访问记录");
				}
			}
			// A blank version is treated as the current file.
			if(StringUtils.isBlank(version)){version = "0";}
			if (record != null) {
				//获取文件名
				fileName = record.getId()+record.getFileType();
				filePath = record.getFilePath();
				String serverPath = "";
				if(version.equalsIgnoreCase("0")){
					serverPath = filePath;
				}else{
					// For version "2", the path is the folder DocumentManager returns for the file
					// name and "2", then a separator, then "prev" and the extension FileUtility
					// takes from the file name.
					serverPath = DocumentManager.getFilePathById(fileName, version);
					serverPath = serverPath + File.separator + "prev" + FileUtility.getFileExtension(fileName);
				}
				byte[] bt = DocumentManager.readFileToByteArray(serverPath);
				Wo wo = new Wo(bt, this.contentType(true, fileName), this.contentDisposition(true, fileName));
				result.setData(wo);
				// Only reached once the file was read; a missing record leaves the result without
				// data and the visit untouched.
				RecordVisitUtility.update(id);
			}else{
				logger.info("没有找到id="+id);
			}
			return result;
		}
	}

	public static class Wo extends WoFile{

		public Wo(byte[] bytes, String contentType, String contentDisposition) {
			super(bytes,contentType,contentDisposition);
		}
	}

	public static class Wi extends GsonPropertyObject {

	}

}
