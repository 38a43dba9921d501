/*
 * Declares this package as a deployable custom assemble module. containerEntities names the eight
 * persisted classes the module's container manages, including Record, RecordACL and Callback used
 * by the actions and timer here; storeJars is empty, and the entity classes come from the custom
 * jar x_onlyoffice_core_entity.
 */
package com.x.onlyoffice.assemble.control;

import com.x.base.core.project.Deployable;
import com.x.base.core.project.annotation.Module;
import com.x.base.core.project.annotation.ModuleCategory;
import com.x.base.core.project.annotation.ModuleType;

@Module(type = ModuleType.ASSEMBLE, category = ModuleCategory.CUSTOM, name = "在线文档管理", containerEntities = {
        "com.x.onlyoffice.core.entity.Record",
        "com.x.onlyoffice.core.entity.RecordVisit",
        "com.x.onlyoffice.core.entity.RecordReadLog",
        "com.x.onlyoffice.core.entity.RecordACL",
        "com.x.onlyoffice.core.entity.Template",
        "com.x.onlyoffice.core.entity.RMI",
        "com.x.onlyoffice.core.entity.Callback",
        "com.x.onlyoffice.core.entity.RecordHistory"
}, packageName = "com.x.onlyoffice.assemble.control", storeJars = {}, customJars = {"x_onlyoffice_core_entity"})
public class x_onlyoffice_assemble_control extends Deployable {
}
