/*
 * Finds extensions by registration name, using a directory of "<name>.properties" files that each
 * name a factory class. The first request for a name reads the file, creates the factory by
 * reflection and caches it in a context with the extension's configuration and data directories.
 * Later requests reuse that context, so objects stored in it persist between requests, but the
 * factory is called again on every request. `reinit` clears the cache and checks the directory
 * again, and while the directory is missing, every lookup returns null.
 */
package fr.belradex.bdfserver.extension;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.storage.BdfExtensionStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.ixsavex.util.exceptions.ImplementationException;

public class BdfExtensionManager {

    /**
     * Maps each registration name to its cached context. Names without a properties file are never
     * stored, so they are checked on disk again at each request.
     */
    private final Map<String, InternalBdfExtensionContext> factoryMap = new HashMap<String, InternalBdfExtensionContext>();
    private File extensionPropertiesDirectory;
    /**
     * Set only by reinit, which the constructor calls, so it reflects the directory as it was at
     * the last reinit.
     */
    private boolean validDirectory = false;


    public BdfExtensionManager(File extensionPropertiesDirectory) {
        this.extensionPropertiesDirectory = extensionPropertiesDirectory;
        reinit();
    }

    public BdfExtension getBdfExtension(BdfContext bdfContext, String registrationName) {
        if (!validDirectory) {
            return null;
        }
        // A cached context skips reading the properties file, so edits to that file take effect
        // only after reinit.
        InternalBdfExtensionContext context = factoryMap.get(registrationName);
        if (context == null) {
            BdfExtensionFactory factory = getBdfExtensionFactory(registrationName);
            if (factory == null) {
                return null;
            }
            BdfExtensionStorage bdfExtensionStorage = bdfContext.getBdfServer().getBdfExtensionStorage();
            context = new InternalBdfExtensionContext(factory,
                    registrationName,
                    bdfExtensionStorage.getConfigDirectory(registrationName),
                    bdfExtensionStorage.getDataDirectory(registrationName));
            factoryMap.put(registrationName, context);
        }

        // The factory is called on every request, even for a cached context, with the same context
        // object passed each time.
        return context.getBdfExtension(bdfContext);
    }

    public void reinit() {
        // Dropping the cache discards every context and the objects stored in them, so the next
        // lookups read the properties files again and build new contexts.
        factoryMap.clear();
        if ((extensionPropertiesDirectory.exists()) && (extensionPropertiesDirectory.isDirectory())) {
            validDirectory = true;
        } else {
            validDirectory = false;
        }
    }

    private BdfExtensionFactory getBdfExtensionFactory(String registrationName) {
        // For example, registration name "agenda" is looked up as "agenda.properties" in the
        // extension properties directory. A missing file or a directory of that name means there
        // is no such extension.
        File file = new File(extensionPropertiesDirectory, registrationName + ".properties");
        if (!file.exists()) {
            return null;
        }
        if (file.isDirectory()) {
            return null;
        }
        Properties properties = new Properties();
        try (FileInputStream inputStream = new FileInputStream(file)) {
            properties.load(inputStream);
        } catch (IOException ioe) {
            throw new BdfExtensionFactoryException(ioe);
        }
        // The "factory" value is trimmed, and if it is absent or blank the lookup fails with an
        // exception rather than returning null.
        String factoryName = properties.getProperty("factory");
        if (factoryName != null) {
            factoryName = factoryName.trim();
        }
        if ((factoryName == null) || (factoryName.length() == 0)) {
            throw new BdfExtensionFactoryException("Missing factory parameter in " + file.getPath());
        }

        try {
            // The class needs an accessible no-argument constructor. An unknown class is reported
            // as a configuration error, while instantiation and access failures become
            // ImplementationException.
            return (BdfExtensionFactory) Class.forName(factoryName).newInstance();
        } catch (ClassNotFoundException cnfe) {
            throw new BdfExtensionFactoryException(cnfe);
        } catch (InstantiationException ie) {
            throw new ImplementationException(ie);
        } catch (IllegalAccessException iae) {
            throw new ImplementationException(iae);
        }
    }


    /**
     * The context kept for one registration name. It holds the factory that creates the extension
     * along with the state shared by every instance that factory produces.
     */
    private static class InternalBdfExtensionContext implements BdfExtensionContext {

        private BdfExtensionFactory bdfExtensionFactory;
        private String registrationName;
        private File configDirectory;
        private File dataDirectory;
        /**
         * Shared by all extension instances created through this context, and lost when the
         * manager is reinitialised.
         */
        private Map<String, Object> contextObjectMap = new HashMap<String, Object>();

        private InternalBdfExtensionContext(BdfExtensionFactory bdfExtensionFactory, String registrationName, File configDirectory, File dataDirectory) {
            this.bdfExtensionFactory = bdfExtensionFactory;
            this.registrationName = registrationName;
            this.configDirectory = configDirectory;
            this.dataDirectory = dataDirectory;
        }

        @Override
        public String getRegistrationName() {
            return registrationName;
        }

        @Override
        public File getConfigDirectory() {
            return configDirectory;
        }

        @Override
        public File getDataDirectory() {
            return dataDirectory;
        }

        @Override
        public Object getContextObject(String name) {
            return contextObjectMap.get(name);
        }

        @Override
        public void putContextObject(String name, Object contextObject) {
            contextObjectMap.put(name, contextObject);
        }

        private BdfExtension getBdfExtension(BdfContext bdfContext) {
            // Passes this context itself, so each new instance sees the same directories and
            // stored objects.
            return bdfExtensionFactory.newInstance(bdfContext, this);
        }

    }

}
