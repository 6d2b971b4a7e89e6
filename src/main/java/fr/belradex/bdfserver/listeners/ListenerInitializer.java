/*
 * Reads a text file that lists listener factory class names, one per line, and registers the
 * listener each factory builds on the server's Basedefiches. Each line is trimmed, and blank lines
 * or lines starting with "#" are skipped. Each remaining name is loaded by reflection,
 * instantiated, and given the server and object map stored at construction. If a class cannot be
 * found, instantiated or cast, the stack trace is printed and the next line is still processed.
 */
package fr.belradex.bdfserver.listeners;

import fr.belradex.bdfserver.BdfServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import net.ixsavex.basedefiches.event.BasedefichesListener;

public class ListenerInitializer {

    BdfServer bdfServer;
    Map objectMap;

    public ListenerInitializer(BdfServer bdfServer, Map objectMap) {
        this.bdfServer = bdfServer;
        this.objectMap = objectMap;
    }

    public void init(File f) throws IOException {
        BufferedReader buf = new BufferedReader(new FileReader(f));
        try {
            String ligne = null;
            while ((ligne = buf.readLine()) != null) {
                ligne = ligne.trim();
                if (ligne.length() > 0) {
                    if (!ligne.startsWith("#")) {
                        initListenerFactory(ligne);
                    }
                }
            }
        } finally {
            // Closing in finally releases the file even when a factory throws an unchecked
            // exception, which ends the loop early.
            buf.close();
        }
    }

    public void initListenerFactory(String listenerFactoryClassName) {
        try {
            Class listenerFactoryClass = Class.forName(listenerFactoryClassName);
            // The class needs an accessible no-argument constructor. A class that is not a
            // ListenerFactory fails here with the ClassCastException caught below.
            ListenerFactory listenerFactory = (ListenerFactory) listenerFactoryClass.newInstance();
            BasedefichesListener basedefichesListener = listenerFactory.getBasedefichesListener(bdfServer, objectMap);
            // A null listener is allowed and simply registers nothing.
            if (basedefichesListener != null) {
                bdfServer.getBasedefiches().addBasedefichesListener(basedefichesListener);
            }
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (IllegalAccessException ia) {
            ia.printStackTrace();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

}
