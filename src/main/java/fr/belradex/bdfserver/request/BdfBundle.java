/*
 * Carries the server and user of one request, together with a string-keyed map where callers can
 * attach other objects.
 */
package fr.belradex.bdfserver.request;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.HashMap;

public class BdfBundle {

    BdfUser bdfUser;
    BdfServer bdfServer;
    HashMap objectMap = new HashMap();

    public BdfBundle(BdfServer bdfServer, BdfUser bdfUser) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public BdfUser getBdfUser() {
        return bdfUser;
    }

    /**
     * Putting an existing key replaces the earlier object. getObject returns null for a key that
     * was never put.
     */
    public void putObject(String key, Object object) {
        objectMap.put(key, object);
    }

    public Object getObject(String key) {
        return objectMap.get(key);
    }

}
