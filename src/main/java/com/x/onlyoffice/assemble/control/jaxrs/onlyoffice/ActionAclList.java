/*
 * Lists every RecordACL row belonging to one record, copied into Wo objects. Two criteria queries
 * run on the same entity manager: the first collects the ids of rows whose idRecord equals the
 * trimmed request value, and the second loads the full rows whose id is in that list. The result
 * count is the number of matched ids, and with no paging applied it always equals the size of the
 * returned list.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice;

import com.google.gson.JsonElement;
import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.entity.JpaObject;
import com.x.base.core.project.annotation.FieldDescribe;
import com.x.base.core.project.bean.WrapCopier;
import com.x.base.core.project.bean.WrapCopierFactory;
import com.x.base.core.project.gson.GsonPropertyObject;
import com.x.base.core.project.http.ActionResult;
import com.x.base.core.project.http.EffectivePerson;
import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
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

public class ActionAclList extends BaseAction {
    private static Logger logger = LoggerFactory.getLogger(ActionAclList.class);

    ActionResult<List<Wo>> execute(HttpServletRequest request, EffectivePerson effectivePerson, JsonElement jsonElement) throws Exception {
        try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
            ActionResult<List<Wo>> result = new ActionResult<>();
            // A null idRecord makes the trim below throw before any query runs.
            Wi wi = this.convertToWrapIn(jsonElement, Wi.class);
            EntityManager em = emc.get(RecordACL.class);
            CriteriaBuilder cb = em.getCriteriaBuilder();
            CriteriaQuery<String> cq = cb.createQuery(String.class);
            Root<RecordACL> root = cq.from(RecordACL.class);
            /** 搜索条件 */
            Predicate p = cb.equal(root.get(RecordACL_.idRecord), wi.getIdRecord().trim());
            /** 获取id */
            cq.select(root.get(RecordACL_.id)).where(p);
            TypedQuery<String> typedQuery = em.createQuery(cq);
            List<String> ids = typedQuery.getResultList();
            /* 计算总数 */
            TypedQuery<String> tqCount = em.createQuery(cq.select(root.get(RecordACL_.id)).where(p));
            List<String> allid = tqCount.getResultList();
            Long tpsize = (long) allid.size();

            CriteriaQuery<RecordACL> cqRecord = cb.createQuery(RecordACL.class);
            Root<RecordACL> rootRecord = cqRecord.from(RecordACL.class);
            // Only rows whose id came back from the first query are loaded, so the list and the
            // count cover the same rows.
            Predicate pRecord = rootRecord.get(RecordACL_.id).in(ids);
            cqRecord.select(rootRecord).where(pRecord);
            // No order by is applied, so rows come back in whatever order the database returns
            // them.
            List<RecordACL> os = em.createQuery(cqRecord).getResultList();

            List<ActionAclList.Wo> wos = ActionAclList.Wo.copier.copy(os);
            result.setData(wos);
            result.setCount(tpsize);
            return result;
        }

    }

    /**
     * Adds no fields of its own; it exists as the copy target for the response.
     */
    public static class Wo extends RecordACL {
        private static final long serialVersionUID = 1L;
        /**
         * Copies RecordACL fields into Wo, leaving out those named in JpaObject.FieldsInvisible.
         */
        public static WrapCopier<RecordACL, Wo> copier = WrapCopierFactory.wo(RecordACL.class, Wo.class, null, JpaObject.FieldsInvisible);
    }

    /**
     * Only idRecord is read, and it is trimmed before matching.
     */
    public static class Wi extends GsonPropertyObject {

        @FieldDescribe("文件id")
        public String idRecord;

        public String getIdRecord() {
            return idRecord;
        }

        public void setIdRecord(String idRecord) {
            this.idRecord = idRecord;
        }
    }
}
