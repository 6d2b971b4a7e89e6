/*
 * Defines the contract for classes that build a Basedefiches listener from the server and a shared
 * object map.
 */
package fr.belradex.bdfserver.listeners;

import fr.belradex.bdfserver.BdfServer;

import java.util.Map;

import net.ixsavex.basedefiches.event.BasedefichesListener;

public interface ListenerFactory {

    public BasedefichesListener getBasedefichesListener(BdfServer bdfServer, Map objectMap);

}
