/*
 * Ties the module's lifetime to the web application's: the container calls this listener once at
 * start-up and once at shut-down, and it runs ThisApplication.init and ThisApplication.destroy at
 * those points.
 */
package com.x.onlyoffice.assemble.control;

import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

/** 模块的启动与停止 */
@WebListener
public class ApplicationServletContextListener implements ServletContextListener {

    private static Logger logger = LoggerFactory.getLogger(ApplicationServletContextListener.class);

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        // The log line follows only if init returns; an exception from init leaves it unlogged.
        ThisApplication.init();
        logger.info("ThisApplication.init() done");
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        ThisApplication.destroy();
        logger.info("ThisApplication.destroy() done");
    }
}
