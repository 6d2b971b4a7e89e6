/*
 * Sets up and hands out the single BdfServer and SessionManager kept as servlet context
 * attributes, and builds the per-request BdfBundle that servlets work with. The first getBdfServer
 * call, made under a lock on the servlet context, finds the context directory, lays out the
 * default subdirectories, builds the storage collection, loads listeners and SQL export classes
 * from the extension directory, and then publishes the server. Later calls return the stored
 * instance. Request handling goes through getBdfBundle, which resolves the server, the session
 * manager and the user. On a login failure it either writes an error response itself or carries on
 * without a user. The other static helpers map names to classpath resources, output directories,
 * log files and XSL template paths, and pick the locale used for messages.
 */
package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.AvailableFormatLocales;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.listeners.ListenerInitializer;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.request.BdfRequestMap;
import fr.belradex.bdfserver.request.xmldata.ReportXmlData;
import fr.belradex.bdfserver.servlets.session.SessionResponseParameters;
import fr.belradex.bdfserver.servlets.session.htmlpages.SessionHtmlPage;
import fr.belradex.bdfserver.storage.StorageCollection;
import fr.belradex.bdfserver.storage.StorageProcessLog;
import fr.belradex.bdfserver.storage.directory.balayage.DirectoryBalayagesStorage;
import fr.belradex.bdfserver.storage.directory.bdf.DirectoryBdfStorage;
import fr.belradex.bdfserver.storage.directory.resource.DirectoryResourceStorage;
import fr.belradex.bdfserver.storage.directory.tableexportstorage.DirectoryTableExportStorage;
import fr.belradex.bdfserver.storage.directory.transformationstorage.DirectoryTransformationStorage;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Méthodes statiques récurrentes dans les servlets
 *
 */
public class ServletCommons {

    /**
     * Keys under which both getBdfBundle variants store the session manager and the servlet
     * context in every bundle they return.
     */
    public final static String SESSIONMANAGER_KEY = "sessionManager";
    public final static String SERVLETCONTEXT_KEY = "servletContext";

    static {
        // Runs once when the class is loaded and changes the JVM-wide default locale, so it
        // affects every later locale-dependent call in the process, not only this class.
        Locale.setDefault(Locale.FRENCH);
    }

    /**
     * Constructeur privé, empêche l'instanciation
     */
    private ServletCommons() {
    }

    /**
     * Renvoie l'instance de BdfServer associée au contexte servlet en cours.
     * Crée et enregistre l'instance si elle n'existe pas ; le répertoire de
     * base est alors donné par le paramètre d'initialisation « bdf-path » du
     * contexte servlet ou, à défaut, déduit du contexte servlet.
     *
     * @param servletContext le contexte servlet. Il doit être non null car une
     * méthode synchronized est appelée sur cet objet et donc on bloque le
     * processus s'il est null
     * @param httpServletRequest la requête actuelle
     */
    public static BdfServer getBdfServer(ServletContext servletContext, HttpServletRequest httpServletRequest) {
        BdfServer bdfServer = null;
        // All getBdfServer overloads and getSessionManager lock on the same servlet context
        // object, and both the check and the creation happen inside the lock, so two first
        // requests cannot both build a server through these methods.
        synchronized (servletContext) {
            bdfServer = getBdfServer(servletContext);
            if (bdfServer == null) {
                File contextDirectory = null;
                // The "bdf-path" init parameter takes precedence; the webapp folder is used only
                // when it is absent.
                String bdfPath = servletContext.getInitParameter("bdf-path");
                if (bdfPath != null) {
                    contextDirectory = new File(bdfPath);
                } else {
                    contextDirectory = initContexteDirectory(servletContext);
                }
                Directories directories = initDefaultDirectories(contextDirectory);
                bdfServer = initBdfServer(servletContext, directories);
            }
        }
        return bdfServer;
    }

    /**
     * Variant for callers that already know the root folder. It does not read "bdf-path"; a null
     * path falls back to the BDF-INF check of the webapp folder.
     */
    public static BdfServer getBdfServer(ServletContext servletContext, File contextRealPath) {
        BdfServer bdfServer = null;
        synchronized (servletContext) {
            bdfServer = getBdfServer(servletContext);
            if (bdfServer == null) {
                if (contextRealPath == null) {
                    contextRealPath = initContexteDirectory(servletContext);
                }
                Directories directories = initDefaultDirectories(contextRealPath);
                bdfServer = initBdfServer(servletContext, directories);
            }
        }
        return bdfServer;
    }

    /**
     * Accepts the webapp root only when it contains a BDF-INF folder; otherwise the
     * BdfInitException escapes the calling getBdfServer, and no server is stored.
     */
    private static File initContexteDirectory(ServletContext servletContext) {
        File bdfInfDirectory = new File(servletContext.getRealPath("BDF-INF"));
        if (bdfInfDirectory.exists()) {
            return new File(servletContext.getRealPath("/"));
        } else {
            throw new BdfInitException("Bdf Path Unknown");
        }
    }

    /**
     * Uses the caller's directories as given, with no defaults filled in. As in the other
     * overloads, an already stored server is returned and the directories passed here are then
     * ignored.
     */
    public static BdfServer getBdfServer(ServletContext servletContext, Directories directories) {
        BdfServer bdfServer = null;
        synchronized (servletContext) {
            bdfServer = getBdfServer(servletContext);
            if (bdfServer == null) {
                bdfServer = initBdfServer(servletContext, directories);
            }
        }
        return bdfServer;
    }

    /**
     * Returns null until initBdfServer has stored an instance under this attribute name.
     */
    private static BdfServer getBdfServer(ServletContext servletContext) {
        return (BdfServer) servletContext.getAttribute("fr.belradex.bdfserver");
    }

    /**
     * Builds one storage per directory, configures the server, then runs listener and SQL export
     * setup before publishing. Since the attribute is set last, an exception in any earlier step
     * leaves nothing stored, and the next getBdfServer call starts over.
     */
    private static BdfServer initBdfServer(ServletContext servletContext, Directories directories) {
        File extensionDirectory = directories.getBdfExtDirectory();
        File scriptDirectory = new File(extensionDirectory, "scripts");
        String scriptPath = scriptDirectory.getAbsolutePath();
        // Guarantees a trailing separator, e.g. ".../BDF-EXT/scripts" becomes
        // ".../BDF-EXT/scripts/", so script names can be appended to the path directly.
        if (scriptPath.charAt(scriptPath.length() - 1) != File.separatorChar) {
            scriptPath = scriptPath + File.separator;
        }
        // The same log object is given both to the BDF storage and to the collection.
        StorageProcessLog storageProcessLog = new StorageProcessLog();
        StorageCollection storageCollection = new StorageCollection();
        storageCollection.setBalayagesStorage(new DirectoryBalayagesStorage(directories.getBalayageDirectory()));
        storageCollection.setTableExportStorage(new DirectoryTableExportStorage(directories.getTableExportDirectory()));
        storageCollection.setResourceStorage(new DirectoryResourceStorage(directories.getResourceDirectory(), extensionDirectory));
        storageCollection.setTransformationStorage(new DirectoryTransformationStorage(directories.getTransformationDirectory()));
        storageCollection.setBdfStorage(new DirectoryBdfStorage(directories.getBdfStorageDirectory(), storageProcessLog));
        storageCollection.setStorageProcessLog(storageProcessLog);
        BdfServer bdfServer = new BdfServer(storageCollection);
        bdfServer.setExternalScriptPath(scriptPath);
        bdfServer.setSoftwareVersion(getSoftwareVersion(servletContext));
        bdfServer.setContextDirectory(directories.getContextDirectory());
        initListeners(bdfServer, extensionDirectory, servletContext);
        initSqlExport(bdfServer, extensionDirectory);
        servletContext.setAttribute("fr.belradex.bdfserver", bdfServer);
        return bdfServer;
    }

    /**
     * Takes the first file in WEB-INF/lib whose name starts with "basedefiches-" and drops that
     * prefix and the last four characters, e.g. "basedefiches-abc.jar" gives "abc". Which file
     * comes first follows the order returned by listFiles.
     */
    private static String getSoftwareVersion(ServletContext servletContext) {
        File libDir = new File(servletContext.getRealPath("WEB-INF/lib"));
        if ((libDir.exists()) && (libDir.isDirectory())) {
            File[] files = libDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                String name = f.getName();
                if (name.startsWith("basedefiches-")) {
                    String version = name.substring("basedefiches-".length(), name.length() - 4);
                    return version;
                }
            }
            // No matching file, or no lib folder, gives an empty version string rather than null.
            return "";
        } else {
            return "";
        }
    }

    public static BdfBundle getBdfBundle(HttpServlet httpServlet, HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws IOException {
        return getBdfBundle(httpServlet, new BdfRequestMap(httpRequest), httpResponse);
    }

    public static BdfBundle getBdfBundle(HttpServlet httpServlet, BdfRequestMap requestBundle, HttpServletResponse httpResponse) throws IOException {
        return getBdfBundle(httpServlet, requestBundle, httpResponse, true);
    }

    /**
     * Returns null when a user is required and login fails. In that case the error response has
     * already been written, so the caller must stop and not write to the response again.
     */
    public static BdfBundle getBdfBundle(HttpServlet httpServlet, BdfRequestMap bdfRequestMap, HttpServletResponse httpResponse, boolean bdfUserNeed) throws IOException {
        // Set before anything else so that even the login error response is not stored by caches.
        httpResponse.setHeader("Cache-Control", "no-store");
        BdfServer bdfServer = getBdfServer(httpServlet.getServletContext(), bdfRequestMap.getRequest());
        SessionManager sessionManager = getSessionManager(httpServlet, bdfServer);
        BdfBundle bdfBundle = null;
        try {
            BdfUser bdfUser = sessionManager.getBdfUser(bdfRequestMap);
            bdfBundle = new BdfBundle(bdfServer, bdfUser);
        } catch (LoginException le) {
            if (bdfUserNeed) {
                LocalisationInfo localisationInfo = getLocalisationInfo(bdfRequestMap, bdfServer);
                // XML requests get a login error report with a message localised through the
                // servlet bundle; other requests get an HTML page.
                if (bdfRequestMap.isXmlRequest()) {
                    ReportXmlData reportXmlData = ReportXmlData.newLoginErrorReport(le.getLoginErrorKey(), le.getMessage(getResourceBundle(localisationInfo.getFormatLocale())));
                    reportXmlData.printResponse(httpResponse);
                } else {
                    SessionResponseParameters sessionResponseParameters = new SessionResponseParameters(bdfServer, localisationInfo);
                    // The HTML page is built from this type code plus the original request and the
                    // LoginException, passed as named parameters.
                    sessionResponseParameters.setHtmlPageType((short) 2);
                    sessionResponseParameters.putParameter("httpservletrequest", bdfRequestMap.getRequest());
                    sessionResponseParameters.putParameter("loginexceptionkey", le);
                    SessionHtmlPage.getInstance(sessionResponseParameters).printResponse(httpResponse);
                }
                return null;
            } else {
                // When no user is needed, a failed login still yields a bundle, with a null user.
                bdfBundle = new BdfBundle(bdfServer, null);
            }
        }
        bdfBundle.putObject(SESSIONMANAGER_KEY, sessionManager);
        bdfBundle.putObject(SERVLETCONTEXT_KEY, httpServlet.getServletContext());
        return bdfBundle;
    }

    /**
     * Variant that lets LoginException reach the caller, writes nothing to the response and does
     * not set the Cache-Control header.
     */
    public static BdfBundle getBdfBundle(HttpServlet httpServlet, BdfRequestMap bdfRequestMap, boolean bdfUserNeed) throws IOException, LoginException {
        BdfServer bdfServer = getBdfServer(httpServlet.getServletContext(), bdfRequestMap.getRequest());
        SessionManager sessionManager = getSessionManager(httpServlet, bdfServer);
        BdfUser bdfUser = sessionManager.getBdfUser(bdfRequestMap);
        BdfBundle bdfBundle = new BdfBundle(bdfServer, bdfUser);
        bdfBundle.putObject(SESSIONMANAGER_KEY, sessionManager);
        bdfBundle.putObject(SERVLETCONTEXT_KEY, httpServlet.getServletContext());
        return bdfBundle;
    }

    /**
     * Created lazily under the servlet context lock. The first caller's server is bound to the
     * manager, and later calls get the stored manager whatever server they pass.
     */
    private static SessionManager getSessionManager(HttpServlet httpServlet, BdfServer bdfServer) {
        ServletContext servletContext = httpServlet.getServletContext();
        SessionManager sessionManager = null;
        synchronized (servletContext) {
            sessionManager = (SessionManager) servletContext.getAttribute("fr.belradex.sessionmanager");
            if (sessionManager == null) {
                sessionManager = new SessionManager(bdfServer);
                servletContext.setAttribute("fr.belradex.sessionmanager", sessionManager);
            }
        }
        return sessionManager;
    }

    public static InputStream getTemplateInputStream(String templatePath) {
        // Path is relative to this class's package, e.g. "login" resolves to
        // resources/templates/login.html next to this class; a missing template gives null.
        return (ServletCommons.class).getResourceAsStream("resources/templates/" + templatePath + ".html");
    }

    /**
     * Walks the request's locale codes in preference order, starting from the configured defaults.
     * The working language is the first code the configuration accepts, either exactly or, failing
     * that, through its language-only part. The format locale is the first code for which
     * AvailableFormatLocales finds a locale. The two are chosen independently and may come from
     * different entries, and the loop stops once both are found.
     */
    private static LocalisationInfo getLocalisationInfo(BdfRequestMap bdfRequestMap, BdfServer bdfServer) {
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        int workingLangInteger = langConfig.getDefaultWorkingLangInteger();
        Locale formatLocale = langConfig.getDefaultFormatLocale();
        boolean workingDone = false;
        boolean formatDone = false;
        int[] localeArray = getLocaleIntegerArray(bdfRequestMap);
        for (int i = 0; i < localeArray.length; i++) {
            int localeInteger = localeArray[i];
            int onlyLangInteger = LangInteger.getLangPart(localeInteger);
            if (!workingDone) {
                if (langConfig.containsWorkingLangInteger(localeInteger)) {
                    workingLangInteger = localeInteger;
                    workingDone = true;
                } else if ((onlyLangInteger != localeInteger) && (langConfig.containsWorkingLangInteger(onlyLangInteger))) {
                    workingLangInteger = onlyLangInteger;
                    workingDone = true;
                }
            }
            if (!formatDone) {
                Locale locale = AvailableFormatLocales.getNearestAvailableLocale(localeInteger);
                if (locale != null) {
                    formatLocale = locale;
                    formatDone = true;
                }
            }
            if ((formatDone) && (workingDone)) {
                break;
            }
        }
        return new LocalisationInfo(workingLangInteger, formatLocale);
    }

    /**
     * Order matters to getLocalisationInfo: an explicit locale parameter comes first, followed by
     * the request's locales in the order the servlet API returns them.
     */
    private static int[] getLocaleIntegerArray(BdfRequestMap bdfRequestMap) {
        List<Integer> list = new ArrayList<Integer>();
        String localeParameter = bdfRequestMap.getLocaleParameter();
        if (localeParameter != null) {
            try {
                int langInteger = LangInteger.parse(localeParameter);
                list.add(new Integer(langInteger));
            } catch (LangIntegerException lie) {
            }
        }
        Enumeration enumeration = bdfRequestMap.getRequest().getLocales();
        while (enumeration.hasMoreElements()) {
            Locale locale = (Locale) enumeration.nextElement();
            int langInteger = LangInteger.fromLocale(locale);
            // Values equal to this fixed constant are not added to the list.
            if (langInteger != -1428029440) {
                list.add(new Integer(langInteger));
            }
        }
        int size = list.size();
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            result[i] = list.get(i).intValue();
        }
        return result;
    }

    /**
     * Reads the first two characters as language and, only for a five-character value, characters
     * 3 to 5 as country. "fr_CA" gives fr/CA, "fr" or "fra" give fr with no country. Null or a
     * one-character value falls back to the server's default working language.
     */
    public static Locale getDefaultFormatLocale(BdfServer bdfServer, String localeParam) {
        Locale uiLocale = null;
        if (localeParam != null) {
            if (localeParam.length() > 1) {
                String lang = localeParam.substring(0, 2);
                String country = "";
                if (localeParam.length() == 5) {
                    country = localeParam.substring(3, 5);
                }
                uiLocale = new Locale(lang, country);
            }
        }
        if (uiLocale == null) {
            uiLocale = LangInteger.getLocale(bdfServer.getDefaultWorkingLangInteger());
        }
        return uiLocale;
    }

    public static ResourceBundle getResourceBundle(BdfUser bdfUser) {
        return getResourceBundle(bdfUser.getLocalisationInfo().getFormatLocale());
    }

    /**
     * Standard ResourceBundle lookup, so a locale with no matching properties file falls back to
     * less specific bundles and the JVM default locale.
     */
    public static ResourceBundle getResourceBundle(Locale uiLocale) {
        ResourceBundle servletsBundle = ResourceBundle.getBundle("fr.belradex.bdfserver.servlets.resources.l10n.servlets", uiLocale);
        return servletsBundle;
    }

    public static InputStream getDefaultResource(String path) {
        // Names starting with "_common_" are served by BdfServer; all others resolve under
        // resources/ relative to this class's package.
        if (path.startsWith("_common_")) {
            return BdfServer.getDefaultResource(path);
        } else {
            return (ServletCommons.class).getResourceAsStream("resources/" + path);
        }
    }

    public static InputStream getDefaultThemeResource(String path) {
        // Resolves under resources/defaulttheme/ relative to this class's package; a missing file
        // gives null.
        return (ServletCommons.class).getResourceAsStream("resources/defaulttheme/" + path);
    }

    private static void initListeners(BdfServer bdfServer, File extensionDirectory, ServletContext servletContext) {
        // A missing extension directory or configuration file is not an error, and simply no
        // listeners are registered.
        if (!extensionDirectory.exists()) {
            return;
        }
        File list = new File(extensionDirectory, "listenerfactory-list.conf");
        if ((list.exists()) && (!list.isDirectory())) {
            HashMap<String, Object> objectMap = new HashMap<String, Object>();
            // The initializer receives the servlet context under the name "servletContext" in this
            // object map.
            objectMap.put("servletContext", servletContext);
            ListenerInitializer initializer = new ListenerInitializer(bdfServer, objectMap);
            try {
                initializer.init(list);
            } catch (IOException ioe) {
                // The wrapped exception leaves initBdfServer before the server is published.
                throw new NestedIOException(ioe);
            }
        }
    }

    private static void initSqlExport(BdfServer bdfServer, File extensionDirectory) {
        SqlExportManager sqlExportManager = bdfServer.getSqlExportManager();
        // The default SQL export class is registered first, even when there is no extension
        // directory or list file.
        sqlExportManager.addClassName("fr.belradex.bdf.sqlexport.DefaultSqlExport");
        if (!extensionDirectory.exists()) {
            return;
        }
        File list = new File(extensionDirectory, "sqlexport-list.conf");
        if ((list.exists()) && (!list.isDirectory())) {
            try (BufferedReader buf = new BufferedReader(new FileReader(list))) {
                String ligne = null;
                while ((ligne = buf.readLine()) != null) {
                    ligne = ligne.trim();
                    // Each line is trimmed; blank lines and lines starting with "#" are skipped,
                    // so "  com.x.Export  " registers "com.x.Export" and "# com.x.Old" registers
                    // nothing.
                    if ((ligne.length() > 0) && (!(ligne.startsWith("#")))) {
                        sqlExportManager.addClassName(ligne);
                    }
                }
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }
    }

    /**
     * A directory configured for this type name wins. Otherwise BDF-OUT/<typeName> under the
     * context is used and created, along with any missing parents.
     */
    public static File getOutputDirectory(BdfServer bdfServer, String typeName, ServletContext servletContext) {
        File systemDirectory = bdfServer.getConfigurationManager().getSystemDirectory(typeName);
        if (systemDirectory != null) {
            return systemDirectory;
        }
        File defaultDirectory = bdfServer.getContextFile("BDF-OUT" + File.separator + typeName);
        defaultDirectory.mkdirs();
        return defaultDirectory;
    }

    public static File getBalayageLogFile(BdfServer bdfServer, String balayageName, String id, ServletContext servletContext) {
        File logsDirectory = getOutputDirectory(bdfServer, "output_logs", servletContext);
        // A null id gives "log_balayage_<name>.txt"; an id such as "3" gives
        // "log_balayage_<name>_3.txt". Both go in the output_logs directory.
        if (id == null) {
            id = "";
        } else {
            id = "_" + id;
        }
        return new File(logsDirectory, "log_balayage_" + balayageName + id + ".txt");
    }

    /**
     * With no transformer name the path is "xslt/_default_<key>.xsl"; with a name "n" it is
     * "xslt/<key>/n.xsl", where <key> is the transformation key's toString().
     */
    public static String getTemplatePath(XslTransformerKey xslTransformerKey) {
        String templateName = xslTransformerKey.getTransformerName();
        StringBuffer buf = new StringBuffer();
        buf.append("xslt/");
        if (templateName == null) {
            buf.append("_default_");
            buf.append(xslTransformerKey.getTransformationKey().toString());
        } else {
            buf.append(xslTransformerKey.getTransformationKey().toString());
            buf.append("/");
            buf.append(templateName);
        }
        buf.append(".xsl");
        return buf.toString();
    }

    /**
     * Construit les répertoires par défaut à partir du répertoire de contexte.
     *
     */
    private static Directories initDefaultDirectories(File contextDirectory) {
        // Every storage folder is a fixed child of the context directory. Nothing is created or
        // checked here, so missing folders show up only when the storages use them.
        Directories directories = new Directories();
        directories.setContextDirectory(contextDirectory);
        directories.setBdfStorageDirectory(new File(contextDirectory, "BDF-INF"));
        directories.setTransformationDirectory(new File(contextDirectory, "_xslt"));
        directories.setBalayageDirectory(new File(contextDirectory, "_balayages"));
        directories.setResourceDirectory(new File(contextDirectory, "_rsc"));
        directories.setTableExportDirectory(new File(contextDirectory, "_tableexport"));
        directories.setBdfExtDirectory(new File(contextDirectory, "BDF-EXT"));
        return directories;
    }


    /**
     * Plain holder for the folder set handed to initBdfServer. Setters do no validation, and any
     * field left unset stays null.
     */
    public static class Directories {

        /**
         * Unlike the other fields, which are package-visible, this one is reachable only through
         * its accessors.
         */
        private File contextDirectory;
        File bdfStorageDirectory;
        File transformationDirectory;
        File balayageDirectory;
        File resourceDirectory;
        File tableExportDirectory;
        File bdfExtDirectory;

        public Directories() {
        }

        public void setBdfStorageDirectory(File bdfStorageDirectory) {
            this.bdfStorageDirectory = bdfStorageDirectory;
        }

        public File getBdfStorageDirectory() {
            return bdfStorageDirectory;
        }

        public void setTransformationDirectory(File transformationDirectory) {
            this.transformationDirectory = transformationDirectory;
        }

        public File getTransformationDirectory() {
            return transformationDirectory;
        }

        public void setBalayageDirectory(File balayageDirectory) {
            this.balayageDirectory = balayageDirectory;
        }

        public File getBalayageDirectory() {
            return balayageDirectory;
        }

        public void setResourceDirectory(File resourceDirectory) {
            this.resourceDirectory = resourceDirectory;
        }

        public File getResourceDirectory() {
            return resourceDirectory;
        }

        public void setTableExportDirectory(File tableExportDirectory) {
            this.tableExportDirectory = tableExportDirectory;
        }

        public File getTableExportDirectory() {
            return tableExportDirectory;
        }

        public void setBdfExtDirectory(File bdfExtDirectory) {
            this.bdfExtDirectory = bdfExtDirectory;
        }

        public File getBdfExtDirectory() {
            return bdfExtDirectory;
        }

        public File getContextDirectory() {
            return contextDirectory;
        }

        public void setContextDirectory(File contextDirectory) {
            this.contextDirectory = contextDirectory;
        }
    }


}
