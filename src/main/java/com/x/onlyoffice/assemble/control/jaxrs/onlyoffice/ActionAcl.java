/*
 * Adds user names to, or removes them from, one of the two access lists held on a Record. The
 * record is loaded by id inside a transaction on its own entity manager; actionName "add" appends
 * valueList and then de-duplicates, and any other actionName removes matching entries. colName
 * "writeList" selects the write list, while any other value selects the read list. The changed
 * record is persisted and committed, and Wo reports whether the record was found, with a message
 * when it was not.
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

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.servlet.http.HttpServletRequest;

public class ActionAcl extends BaseAction {

    private static Logger logger = LoggerFactory.getLogger(ActionAcl.class);

    ActionResult<Wo> execute(HttpServletRequest request, EffectivePerson effectivePerson, JsonElement jsonElement) throws Exception {
        try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
            ActionResult<Wo> result = new ActionResult<>();
            Wi wi = this.convertToWrapIn(jsonElement, Wi.class);
            Wo wo = new Wo();
            result.setData(wo);
            /** 修改权限 */
            EntityManager em = emc.get(Record.class);
            em.getTransaction().begin();
            // em.find returns null for an unknown id, which leads to the not-found response rather
            // than an exception.
            Record record = em.find(Record.class, wi.getId());
            if (record != null) {
                // Both names are compared ignoring case; any actionName other than "add", such as
                // "delete" or a misspelling, takes the removal branch, and a null actionName or
                // colName throws before anything changes.
                if (wi.getActionName().equalsIgnoreCase("add")) {
                    /* 添加 */
                    if (wi.getColName().equalsIgnoreCase("writeList")) {
                        List<String> writeList = record.getWriteList();
                        writeList.addAll(wi.getValueList());
                        /* 去重函数 */
                        List<String> listWithoutDuplicates = writeList.stream().distinct().collect(Collectors.toList());
                        record.setWriteList(listWithoutDuplicates);
                    } else {
                        /* readList */
                        List<String> readList = record.getReadList();
                        readList.addAll(wi.getValueList());
                        /* 去重函数 */
                        List<String> listWithoutDuplicates = readList.stream().distinct().collect(Collectors.toList());
                        record.setReadList(listWithoutDuplicates);
                    }
                } else {
                    /* 剔除 */
                    if (wi.getColName().equalsIgnoreCase("writeList")) {
                        List<String> writeList = record.getWriteList();
                        // removeAll drops every occurrence of each given name, so a name stored
                        // twice disappears entirely; names that are not present are ignored.
                        writeList.removeAll(wi.getValueList());
                        record.setWriteList(writeList);
                    }else{
                        List<String> readList = record.getReadList();
                        readList.removeAll(wi.getValueList());
                        record.setReadList(readList);
                    }
                }
                // The container persist with CheckPersistType.all comes before the commit on the
                // entity manager whose transaction was opened above.
                emc.persist(record, CheckPersistType.all);
                em.getTransaction().commit();
            } else {
                wo.setRequestStatus(false);
                wo.setMessage("没有找到id=" + wi.getId());
                logger.info("没有找到id=" + wi.getId());
            }
            // requestStatus becomes true only after persist and commit complete; an exception from
            // either leaves the method without returning result.
            if (record != null) {
                wo.setRequestStatus(true);
            }
            return result;
        }
    }

    /**
     * Response body: requestStatus is false and message holds the missing id when no record
     * matches; otherwise requestStatus is true and message stays unset.
     */
    public static class Wo extends GsonPropertyObject {

        private static final long serialVersionUID = 1L;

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
     * Request body: valueList carries the user full names to add or remove, and actionName and
     * colName are matched ignoring case.
     */
    public static class Wi extends GsonPropertyObject {

        private static final long serialVersionUID = 1L;

        @FieldDescribe("记录id")
        public String id;

        @FieldDescribe("动作(add|delete)")
        public String actionName;

        @FieldDescribe("域值名(writeList|readList)")
        public String colName;

        @FieldDescribe("用户全名")
        public List<String> valueList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getColName() {
            return colName;
        }

        public void setColName(String colName) {
            this.colName = colName;
        }

        public List<String> getValueList() {
            return valueList;
        }

        public void setValueList(List<String> valueList) {
            this.valueList = valueList;
        }
    }


}
