/*
 * Registers the module's two REST resources under the jaxrs path; a resource class that getClasses
 * does not return is not served by this application.
 */
package com.x.onlyoffice.assemble.control.jaxrs;

import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.OnlyofficeAction;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.file.OnlyofficeFileAction;

import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("jaxrs")
public class ActionApplication extends Application {

    @Override
    public Set<Class<?>> getClasses() {
        return Set.of(OnlyofficeAction.class, OnlyofficeFileAction.class);
    }
}
