/*
 * Grants or revokes a per-user acl entry for a Record, kept as separate RecordACL rows rather than
 * in the record's own lists. The record id is checked first with em.find. For actionName "add", a
 * new RecordACL with the given acl, record id and user is persisted in its own container
 * transaction; any other actionName deletes every RecordACL row whose idRecord and user equal the
 * trimmed inputs. The Wo message reports the save or the number of rows removed, and requestStatus
 * tells whether the record exists.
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
import com.x.onlyoffice.core.entity.RecordACL;
import com.x.onlyoffice.core.entity.RecordACL_;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.servlet.http.HttpServletRequest;

public class ActionAclEdit extends BaseAction {

    private static Logger logger = LoggerFactory.getLogger(ActionAclEdit.class);

    ActionResult<Wo> execute(HttpServletRequest request, EffectivePerson effectivePerson, JsonElement jsonElement) throws Exception {
        try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
            /* 修改等级 */
            ActionResult<Wo> result = new ActionResult<>();
            Wi wi = this.convertToWrapIn(jsonElement, Wi.class);
            Wo wo = new Wo();
            result.setData(wo);
            /** 修改权限 */
            EntityManager em = emc.get(Record.class);
            // The Record is looked up only to confirm that the id exists; it is never modified
            // here.
            Record record = em.find(Record.class, wi.getId());
            em.close();
            if (record != null) {
                // Compared ignoring case; any other actionName, including a misspelling, takes the
                // delete branch, and a null actionName throws.
                if (wi.getActionName().equalsIgnoreCase("add")) {
                    /* 添加 */
                    RecordACL recordACL = new RecordACL();
                    recordACL.setAcl(wi.getAcl());
                    // Stored as given, without trimming, while the delete branch trims both id and
                    // user before comparing.
                    recordACL.setIdRecord(wi.getId());
                    recordACL.setUser(wi.getUser());
                    emc.beginTransaction(RecordACL.class);
                    emc.persist(recordACL, CheckPersistType.all);
                    emc.commit();
                    wo.setMessage("保存成功");
                } else {
                    /* 剔除 */
                    emc.beginTransaction(RecordACL.class);
                    EntityManager emACL = emc.get(RecordACL.class);
                    CriteriaBuilder cb = emACL.getCriteriaBuilder();
                    CriteriaQuery<RecordACL> cq = cb.createQuery(RecordACL.class);
                    Root<RecordACL> root = cq.from(RecordACL.class);
                    /* idRecord */
                    Predicate p = cb.equal(root.get(RecordACL_.idRecord), wi.getId().trim());
                    /* user */
                    p = cb.and(p, cb.equal(root.get(RecordACL_.user), wi.getUser().trim()));
                    TypedQuery<RecordACL> typedQuery = emACL.createQuery(cq.select(root).where(p));
                    List<RecordACL> all = typedQuery.getResultList();
                    for (RecordACL recordAcl : all) {
                        // Each match is removed through the same entity manager that loaded it; an
                        // empty result removes nothing and the message reports 0.
                        emACL.remove(recordAcl);
                    }
                    emc.commit();
                    // The count is the size of the query result, e.g. two duplicate grants for one
                    // user give a message with 2.
                    wo.setMessage("删除了" + all.size() + "条");
                }
            } else {
                wo.setRequestStatus(false);
                wo.setMessage("没有找到id=" + wi.getId());
                logger.info("没有找到id=" + wi.getId());
            }
            // true only means that the record exists; it does not say whether any ACL rows were
            // added or deleted.
            if (record != null) {
                wo.setRequestStatus(true);
            }
            return result;

        }
    }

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
     * acl is read only by the add branch; delete matches on id and user alone, so one call removes
     * that user's rows whatever their acl.
     */
    public static class Wi extends GsonPropertyObject {

        private static final long serialVersionUID = 1L;

        @FieldDescribe("记录id")
        public String id;

        @FieldDescribe("动作(add|delete)")
        public String actionName;

        @FieldDescribe("acl值")
        public String acl;

        @FieldDescribe("用户全名")
        public String user;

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

        public String getAcl() {
            return acl;
        }

        public void setAcl(String acl) {
            this.acl = acl;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}
