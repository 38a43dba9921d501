/*
 * Renames a Record by setting its fileName to the value in the request body, finding the record by
 * the id path argument. The lookup, update and commit all run inside one try block, so any
 * exception there is logged and turned into requestStatus false carrying the exception message,
 * instead of propagating. A missing record also yields requestStatus false with a message naming
 * the id; otherwise requestStatus stays at its initial true.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice;

import com.google.gson.JsonElement;
import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.entity.annotation.CheckPersistType;
import com.x.base.core.project.annotation.FieldDescribe;
import com.x.base.core.project.gson.GsonPropertyObject;
import com.x.base.core.project.http.ActionResult;
import com.x.base.core.project.http.EffectivePerson;
import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
import com.x.onlyoffice.core.entity.Record;

import javax.persistence.EntityManager;
import javax.servlet.http.HttpServletRequest;

public class ActionFileRename extends BaseAction {

    private static Logger logger = LoggerFactory.getLogger(ActionFileRename.class);

    ActionResult<Wo> execute(HttpServletRequest request, EffectivePerson effectivePerson, String id, JsonElement jsonElement) throws Exception {
        try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
            ActionResult<Wo> result = new ActionResult<>();
            Wi wi = this.convertToWrapIn(jsonElement, Wi.class);
            Wo wo = new Wo();
            // Starts as true and is cleared only on the not-found and exception paths.
            wo.setRequestStatus(true);
            result.setData(wo);
            try {
                EntityManager em = emc.get(Record.class);
                em.getTransaction().begin();
                Record record = em.find(Record.class, id);
                if (record != null) {
                    // The name is stored exactly as sent, with no trimming or empty check; a null
                    // fileName is passed straight to setFileName.
                    record.setFileName(wi.getFileName());
                    emc.persist(record, CheckPersistType.all);
                    em.getTransaction().commit();
                } else {
                    wo.setRequestStatus(false);
                    wo.setMessage("没有找到id=" + id);
                }
            } catch (Exception e) {
                // Only the exception message is logged, not its stack trace, and the same text is
                // returned to the caller.
                logger.info(e.getMessage());
                wo.setRequestStatus(false);
                wo.setMessage(e.getMessage());
            }

            return result;
        }
    }

    public static class Wo extends GsonPropertyObject {

        public boolean requestStatus;

        public String message;

        public boolean isRequestStatus() {
            return requestStatus;
        }

        public void setRequestStatus(boolean requestStatus) {
            this.requestStatus = requestStatus;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Request body carrying the new name; the record id comes from the path argument instead.
     */
    public static class Wi extends GsonPropertyObject {

        @FieldDescribe("文件名")
        public String fileName;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
