/*
 * Starts an RMI registry and binds a LuceneNamingFacadeImpl there under the name rmiAction, which
 * LuceneNamingClient looks up. start takes the port from ConfigManager and the host from
 * DocumentManager; main uses fixed values.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.rmi;

import com.x.base.core.project.config.Config;
import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.ConfigManager;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.DocumentManager;

import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

public class LuceneNamingService {

	private static Logger logger = LoggerFactory.getLogger(LuceneNamingService.class);

	public static void main(String[] args) {
		try {
			int port = 1200;
			LocateRegistry.createRegistry(port);
			LuceneNamingFacadeImpl luceneNamingFacadeImpl = new LuceneNamingFacadeImpl();
			String rmiAddress = "rmi://127.0.0.1:" + port + "/rmiAction";
			Naming.bind(rmiAddress, luceneNamingFacadeImpl);
		} catch (RemoteException | MalformedURLException | AlreadyBoundException e) {
			logger.error(e);
		}
	}

	public static void start() throws NumberFormatException, Exception {
		try {
			// A non-numeric port setting throws NumberFormatException, which the catch below does
			// not cover, so it reaches the caller.
			int port = Integer
					.parseInt(ConfigManager.init(Config.base()).getRmiPort());
			String ip = DocumentManager.curUserHostAddress(null);
			String rmiAddress = "rmi://" + ip + ":" + port + "/rmiAction";
			// The registry has to exist on this port before Naming.bind can register the object at
			// that address.
			LocateRegistry.createRegistry(port);
			LuceneNamingFacadeImpl luceneNamingFacadeImpl = new LuceneNamingFacadeImpl();
			Naming.bind(rmiAddress, luceneNamingFacadeImpl);
			logger.info("LuceneNamingService start");
		} catch (RemoteException | MalformedURLException | AlreadyBoundException e) {
			logger.error(e);
		}
	}
}
