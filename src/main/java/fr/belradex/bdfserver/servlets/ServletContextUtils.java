/*
 * Lazily creates server-wide objects and caches them as ServletContext attributes, so every
 * servlet of the web application shares them. getBdfContext is the entry point. At most once per
 * context key, it builds an InternalBdfContext holding the BdfServer and four context objects,
 * each also cached under its own attribute. Creation uses double-checked lookups: an unlocked
 * read, then a lock on an interned key string or on the ServletContext, then a second read before
 * building. getContextKey returns _default for any request, so one set of objects serves all
 * requests.
 */
package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.email.SmtpManager;
import fr.belradex.bdfserver.extension.BdfExtensionManager;
import fr.belradex.bdfserver.session.SessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.ixsavex.util.css.SacParserInit;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.io.MimeTypeResolver;
import net.ixsavex.util.localisation.BundleLocalisation;
import net.ixsavex.util.localisation.ResourceLocalisation;
import net.ixsavex.util.localisation.ResourceLocalisationProvider;
import net.ixsavex.util.text.tableparser.TableParser;

public class ServletContextUtils {

    /**
     * Attribute names in the ServletContext. Per-context entries append "/" and the context key,
     * for example fr.belradex.BdfServer/_default.
     */
    private static final String INIT_KEY = "fr.belradex.Init";
    private static final String MIMETYPERESOLVER_KEY = "fr.belradex.MimeTypeResolver";
    private static final String BDFSERVER_KEY = "fr.belradex.BdfServer";
    private static final String SESSIONMANAGER_KEY = "fr.belradex.SessionManager";
    private static final String BDFEXTENSIONMANAGER_KEY = "fr.belradex.BdfExtensionManager";
    private static final String SMTPMANAGER_KEY = "fr.belradex.SmtpManager";
    private static final String BDFCONTEXT_KEY = "fr.belradex.BdfContext";
    private static final String RESOURCELOCALISATIONPROVIDER_KEY = "fr.belradex.ResourceLocalisationProvider";

    private ServletContextUtils() {
    }

    /**
     * Locks on the ServletContext itself for the whole lookup, so concurrent first calls create a
     * single resolver.
     */
    public static MimeTypeResolver getMimeTypeResolver(ServletContext servletContext) {
        synchronized (servletContext) {
            MimeTypeResolver mimeTypeResolver = (MimeTypeResolver) servletContext.getAttribute(MIMETYPERESOLVER_KEY);
            if (mimeTypeResolver == null) {
                mimeTypeResolver = new ServletMimeTypeResolver(servletContext);
                servletContext.setAttribute(MIMETYPERESOLVER_KEY, mimeTypeResolver);
            }
            return mimeTypeResolver;
        }
    }

    /**
     * The fast path reads the attribute without locking. Only on a miss does it lock on the
     * interned attribute name and read again, so concurrent first requests build one context.
     * Dependencies are created in the order server, session manager, extension manager, SMTP
     * manager, provider, and the context is stored only after all are put.
     */
    public static BdfContext getBdfContext(ServletContext servletContext, HttpServletRequest request) {
        String contextKey = getContextKey(request);
        BdfContext bdfContext = (BdfContext) servletContext.getAttribute(BDFCONTEXT_KEY + "/" + contextKey);
        if (bdfContext == null) {
            synchronized ((BDFCONTEXT_KEY + "/" + contextKey).intern()) {
                bdfContext = (BdfContext) servletContext.getAttribute(BDFCONTEXT_KEY + "/" + contextKey);
                if (bdfContext == null) {
                    BdfServer bdfServer = getBdfServer(servletContext, request);
                    InternalBdfContext newContext = new InternalBdfContext(bdfServer);
                    newContext.putContextObject("sessionManager", getSessionManager(servletContext, bdfServer));
                    newContext.putContextObject("bdfExtensionManager", getBdfExtensionManager(servletContext));
                    newContext.putContextObject("smtpManager", getSmtpManager(servletContext, request));
                    newContext.putContextObject("resourceLocalisationProvider", getResourceLocalisationProvider(servletContext));
                    bdfContext = newContext;
                    servletContext.setAttribute(BDFCONTEXT_KEY + "/" + contextKey, bdfContext);
                }
            }
        }
        return bdfContext;
    }

    private static BdfServer getBdfServer(ServletContext servletContext, HttpServletRequest request) {
        String contextKey = getContextKey(request);
        BdfServer bdfServer = (BdfServer) servletContext.getAttribute(BDFSERVER_KEY + "/" + contextKey);
        if (bdfServer == null) {
            // Called before the lock so that implementation.properties is applied before the
            // server is built; after its first run, init returns at once.
            init(servletContext); //Si pas encore fait
            // Locks on the interned context key string, the same monitor that getSessionManager
            // locks on.
            synchronized (contextKey.intern()) {
                bdfServer = (BdfServer) servletContext.getAttribute(BDFSERVER_KEY + "/" + contextKey);
                if (bdfServer == null) {
                    bdfServer = BaseDeFichesInit.initBdfServer(contextKey, servletContext, request);
                    servletContext.setAttribute(BDFSERVER_KEY + "/" + contextKey, bdfServer);
                    // The context directory is the web application root as resolved by
                    // getRealPath("/").
                    bdfServer.setContextDirectory(new File(servletContext.getRealPath("/")));
                }
            }
        }
        return bdfServer;
    }

    private static SessionManager getSessionManager(ServletContext servletContext, BdfServer bdfServer) {
        // getContextKey(null) yields _default like any request. The bdfServer argument is used
        // only when the manager is first built.
        String contextKey = getContextKey(null);
        SessionManager sessionManager = (SessionManager) servletContext.getAttribute(SESSIONMANAGER_KEY + "/" + contextKey);
        if (sessionManager == null) {
            synchronized (contextKey.intern()) {
                sessionManager = (SessionManager) servletContext.getAttribute(SESSIONMANAGER_KEY + "/" + contextKey);
                if (sessionManager == null) {
                    sessionManager = new SessionManager(bdfServer);
                    servletContext.setAttribute(SESSIONMANAGER_KEY + "/" + contextKey, sessionManager);
                }
            }
        }
        return sessionManager;
    }

    private static BdfExtensionManager getBdfExtensionManager(ServletContext servletContext) {
        BdfExtensionManager bdfExtensionManager = (BdfExtensionManager) servletContext.getAttribute(BDFEXTENSIONMANAGER_KEY);
        if (bdfExtensionManager == null) {
            synchronized (BDFEXTENSIONMANAGER_KEY.intern()) {
                bdfExtensionManager = (BdfExtensionManager) servletContext.getAttribute(BDFEXTENSIONMANAGER_KEY);
                if (bdfExtensionManager == null) {
                    // Prefers WEB-INF/bdf-ext. Only if that path is absent and WEB-INF/bdfext
                    // exists as a directory is bdfext used. Otherwise the bdf-ext path is passed
                    // even when it does not exist.
                    File dataDir = new File(servletContext.getRealPath("WEB-INF/bdf-ext"));
                    if (!dataDir.exists()) {
                        File oldDataDir = new File(servletContext.getRealPath("WEB-INF/bdfext"));
                        if (oldDataDir.exists()) {
                            if (oldDataDir.isDirectory()) {
                                dataDir = oldDataDir;
                            }
                        }
                    }
                    bdfExtensionManager = new BdfExtensionManager(dataDir);
                    servletContext.setAttribute(BDFEXTENSIONMANAGER_KEY, bdfExtensionManager);
                }
            }
        }
        return bdfExtensionManager;
    }

    private static SmtpManager getSmtpManager(ServletContext servletContext, HttpServletRequest request) {
        SmtpManager smtpManager = (SmtpManager) servletContext.getAttribute(SMTPMANAGER_KEY);
        if (smtpManager == null) {
            synchronized (SMTPMANAGER_KEY.intern()) {
                smtpManager = (SmtpManager) servletContext.getAttribute(SMTPMANAGER_KEY);
                if (smtpManager == null) {
                    // Built from whichever request first reaches this point; every later request
                    // reuses that instance.
                    smtpManager = BaseDeFichesInit.initSmtpManager(servletContext, request);
                    servletContext.setAttribute(SMTPMANAGER_KEY, smtpManager);
                }
            }
        }
        return smtpManager;
    }

    private static ResourceLocalisationProvider getResourceLocalisationProvider(ServletContext servletContext) {
        ResourceLocalisationProvider resourceLocalisationProvider = (ResourceLocalisationProvider) servletContext.getAttribute(RESOURCELOCALISATIONPROVIDER_KEY);
        if (resourceLocalisationProvider == null) {
            synchronized (RESOURCELOCALISATIONPROVIDER_KEY.intern()) {
                resourceLocalisationProvider = (ResourceLocalisationProvider) servletContext.getAttribute(RESOURCELOCALISATIONPROVIDER_KEY);
                if (resourceLocalisationProvider == null) {
                    // The provider always answers from the servlets bundle base, the same base
                    // that ServletCommons.getResourceLocalisation uses.
                    resourceLocalisationProvider = new InternalResourceLocalisationProvider();
                    servletContext.setAttribute(RESOURCELOCALISATIONPROVIDER_KEY, resourceLocalisationProvider);
                }
            }
        }
        return resourceLocalisationProvider;
    }

    /**
     * Runs its body at most once per ServletContext. The flag is set before the file is checked,
     * so a missing file, a directory in its place or a load failure still counts as done and is
     * not retried.
     */
    public static void init(ServletContext servletContext) {
        synchronized (servletContext) {
            Boolean init = (Boolean) servletContext.getAttribute(INIT_KEY);
            if (init != null) {
                return;
            }
            servletContext.setAttribute(INIT_KEY, Boolean.TRUE);
            File implementationFile = new File(servletContext.getRealPath("WEB-INF/implementation.properties"));
            if (!implementationFile.exists()) {
                return;
            }
            if (implementationFile.isDirectory()) {
                return;
            }
            Properties implementationProperties = new Properties();
            try {
                // The stream is closed in finally even if load fails. An IOException is rethrown
                // as NestedIOException, which the method does not declare.
                InputStream in = new FileInputStream(implementationFile);
                try {
                    implementationProperties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
            // The optional properties sacparser and csvparser name classes handed to SacParserInit
            // and TableParser. An absent property leaves that parser's setup untouched.
            String sacParserClassName = implementationProperties.getProperty("sacparser");
            if (sacParserClassName != null) {
                SacParserInit.init(sacParserClassName);
            }
            String csvParserClassName = implementationProperties.getProperty("csvparser");
            if (csvParserClassName != null) {
                TableParser.initCsvParser(csvParserClassName);
            }
        }
    }

    /**
     * The request is not read: every call yields _default, so all per-context attributes share one
     * key.
     */
    private static String getContextKey(HttpServletRequest request) {
        return "_default";
    }


    /**
     * Holds the server and named objects in an unsynchronized HashMap. putContextObject is called
     * only inside getBdfContext, before the context is stored as an attribute; afterwards the map
     * is only read.
     */
    private static class InternalBdfContext implements BdfContext {

        private BdfServer bdfServer;
        private Map<String, Object> contextObjectMap = new HashMap<String, Object>();

        InternalBdfContext(BdfServer bdfServer) {
            this.bdfServer = bdfServer;
        }

        @Override
        public BdfServer getBdfServer() {
            return bdfServer;
        }

        @Override
        public Object getContextObject(String key) {
            return contextObjectMap.get(key);
        }

        private void putContextObject(String key, Object obj) {
            contextObjectMap.put(key, obj);
        }

    }


    private static class InternalResourceLocalisationProvider implements ResourceLocalisationProvider {

        @Override
        public ResourceLocalisation getResourceLocalisation(Locale locale) {
            return BundleLocalisation.getBundleLocalisation("fr.belradex.bdfserver.servlets.resources.l10n.servlets", locale);
        }

    }

}
