/*
 * Starts and stops the module's background work. init first calls RMIUtility.save, then starts
 * LuceneNamingService when the configured rmi flag reads true, and finally schedules a timer that
 * works through pending Callback rows. Each startup step catches and logs its own exceptions, so a
 * failure in one never stops the next. destroy cancels the shared static timer and then calls
 * RMIUtility.delete, so it depends on init having created the timer first.
 */
package com.x.onlyoffice.assemble.control;

import com.x.base.core.project.Context;
import com.x.base.core.project.config.Config;
import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.CallbackUtility;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.ConfigManager;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.RMIUtility;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.rmi.LuceneNamingService;
import com.x.onlyoffice.core.entity.Callback;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThisApplication {
    private static Logger logger = LoggerFactory.getLogger(ThisApplication.class);
    protected static Context context;
    /**
     * Set only by init and read by destroy; it stays null until init runs.
     */
    protected static Timer timer;

    public static Context context() {
        return context;
    }

    public static void init() {
        /* 保存RMI */
        try {
            RMIUtility.save();
        } catch (Exception e) {
            logger.error(e);
        }

        try {
            String rmi = ConfigManager.init(Config.base()).getRmi();
            // The check ignores case and surrounding spaces, so " TRUE " also starts the naming
            // service, and any other value leaves it off.
            if (rmi.trim().equalsIgnoreCase("true")) {
                LuceneNamingService.start();
            }
        } catch (NumberFormatException e) {
            logger.error(e);
        } catch(Exception e) {
            logger.error(e);
        }

        /* 开启定时服务 */
        timer = new Timer();
        // The first run comes 12 seconds after init and then repeats on the timer's single
        // background thread with fixed delay, so a slow batch pushes later runs back instead of
        // overlapping them.
        timer.schedule(new TimerTask() {
           @Override
           public void run() {
               try {
                   /* 循环执行列表中的处理，每十二秒一个循环 */
                   try {
                       /* 一次取10项 */
                       List<Callback> callbackList = CallbackUtility.getCallbackList(10);
                       if (callbackList.size() > 0) {
                           for (Callback callback : callbackList) {
                               // Only callbacks whose execute returns true are passed to update
                               // with their id; the others are left as they are.
                               if (CallbackUtility.execute(callback)) {
                                   CallbackUtility.update(callback.getId());
                               }
                           }
                       } else {
                           // delCallbackList(30) runs only on a tick whose batch came back empty.
                           CallbackUtility.delCallbackList(30);
                       }
                   } catch (Exception e) {
                       logger.error(e);
                   }
               } catch (Exception e) {
                   logger.error(e);
               }
           }
        }, 1000*12, 1000*12);
    }

    public static void destroy() {
        try {
            // cancel comes first so no further tick is scheduled; if cancel throws, delete is
            // skipped and only the error is logged.
            timer.cancel();
            RMIUtility.delete();
        } catch (Exception e) {
            logger.error(e);
        }
    }
}
