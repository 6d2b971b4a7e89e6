package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.email.SmtpManager;
import fr.belradex.bdfserver.listeners.ListenerInitializer;
import fr.belradex.bdfserver.storage.StorageCollection;
import fr.belradex.bdfserver.storage.StorageProcessLog;
import fr.belradex.bdfserver.storage.directory.balayage.DirectoryBalayagesStorage;
import fr.belradex.bdfserver.storage.directory.bdf.DirectoryBdfStorage;
import fr.belradex.bdfserver.storage.directory.extension.DirectoryBdfExtensionStorage;
import fr.belradex.bdfserver.storage.directory.output.DirectoryOutputStorage;
import fr.belradex.bdfserver.storage.directory.resource.DirectoryBdfResourceStorage;
import fr.belradex.bdfserver.storage.directory.tableexportstorage.DirectoryTableExportStorage;
import fr.belradex.bdfserver.storage.directory.transformationstorage.DirectoryTransformationStorage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.smtp.SmtpParameters;

/**
 * Builds the server and the SMTP manager from settings. A setting is a context parameter of
 * web.xml; a system property of the same name overrides it.
 *
 * The data directory (setting bdf.datadir, relative paths against the working directory) holds:
 * BDF-INF (the base, its configuration and users), _xslt (with _commons/, the common files of
 * the transformations), _tableexport, _balayages (one directory a balayage, see
 * DirectoryBalayagesStorage), _rsc (shipped resources), _var/rsc (uploaded resources), _var/xslt
 * (uploaded common files, in _commons/), BDF-EXT (extensions, scripts/ for external scripts)
 * and BDF-OUT (outputs).
 */
public class BaseDeFichesInit {

    public final static String DATADIR_SETTING = "bdf.datadir";
    public final static String SMTP_HOST_SETTING = "bdf.smtp.host";
    public final static String SMTP_PORT_SETTING = "bdf.smtp.port";
    public final static String SMTP_AUTHENTIFICATION_SETTING = "bdf.smtp.authentification";
    public final static String SMTP_USERNAME_SETTING = "bdf.smtp.username";
    public final static String SMTP_PASSWORD_SETTING = "bdf.smtp.password";
    public final static String SMTP_POPHOST_SETTING = "bdf.smtp.pophost";
    public final static String SMTP_POPUSERNAME_SETTING = "bdf.smtp.popusername";
    public final static String SMTP_POPPASSWORD_SETTING = "bdf.smtp.poppassword";

    private BaseDeFichesInit() {
    }

    /**
     * contextKey names the server among those of the servlet context; there is one data directory
     * for all keys.
     */
    public static BdfServer initBdfServer(String contextKey, ServletContext servletContext, HttpServletRequest request) {
        File dataDirectory = getDataDirectory(servletContext);
        File extensionDirectory = new File(dataDirectory, "BDF-EXT");
        String scriptPath = new File(extensionDirectory, "scripts").getAbsolutePath();
        if (scriptPath.charAt(scriptPath.length() - 1) != File.separatorChar) {
            scriptPath = scriptPath + File.separator;
        }
        StorageProcessLog storageProcessLog = new StorageProcessLog();
        StorageCollection storageCollection = new StorageCollection();
        storageCollection.setStorageProcessLog(storageProcessLog);
        storageCollection.setExternalScriptPath(scriptPath);
        storageCollection.setTableExportStorage(new DirectoryTableExportStorage(new File(dataDirectory, "_tableexport")));
        storageCollection.setTransformationStorage(new DirectoryTransformationStorage(new File(dataDirectory, "_xslt"), new File(dataDirectory, "_var" + File.separator + "xslt")));
        storageCollection.setBalayagesStorage(new DirectoryBalayagesStorage(new File(dataDirectory, "_balayages")));
        storageCollection.setInnerResourceStorage(new DirectoryBdfResourceStorage(ServletContextUtils.getMimeTypeResolver(servletContext), new File(dataDirectory, "_rsc"), new File(dataDirectory, "_var" + File.separator + "rsc")));
        storageCollection.setOutputStorage(new DirectoryOutputStorage(new File(dataDirectory, "BDF-OUT")));
        storageCollection.setBdfExtensionStorage(new DirectoryBdfExtensionStorage(extensionDirectory));
        storageCollection.setBdfStorage(new DirectoryBdfStorage(new File(dataDirectory, "BDF-INF"), storageProcessLog));
        BdfServer bdfServer = new BdfServer(storageCollection);
        initListeners(bdfServer, extensionDirectory, servletContext);
        return bdfServer;
    }

    /**
     * BDF-EXT/listenerfactory-list.conf names one ListenerFactory class a line (# starts a
     * comment); each listener they give is added to the base.
     */
    private static void initListeners(BdfServer bdfServer, File extensionDirectory, ServletContext servletContext) {
        File list = new File(extensionDirectory, "listenerfactory-list.conf");
        if (!list.isFile()) {
            return;
        }
        Map<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("servletContext", servletContext);
        try {
            new ListenerInitializer(bdfServer, objectMap).init(list);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
    }

    /**
     * Without a host setting, the manager holds no parameters and mail cannot be sent. The port
     * defaults to 25 and the authentification type to 1 (none).
     */
    public static SmtpManager initSmtpManager(ServletContext servletContext, HttpServletRequest request) {
        String host = getSetting(servletContext, SMTP_HOST_SETTING);
        if (host == null) {
            return new SmtpManager(null);
        }
        SmtpParameters smtpParameters = new SmtpParameters();
        smtpParameters.setHost(host);
        smtpParameters.setPort(toInt(getSetting(servletContext, SMTP_PORT_SETTING), 25));
        smtpParameters.setAuthentificationType((short) toInt(getSetting(servletContext, SMTP_AUTHENTIFICATION_SETTING), 1));
        smtpParameters.setUsername(getSetting(servletContext, SMTP_USERNAME_SETTING));
        smtpParameters.setPassword(getSetting(servletContext, SMTP_PASSWORD_SETTING));
        smtpParameters.setPopHost(getSetting(servletContext, SMTP_POPHOST_SETTING));
        smtpParameters.setPopUsername(getSetting(servletContext, SMTP_POPUSERNAME_SETTING));
        smtpParameters.setPopPassword(getSetting(servletContext, SMTP_POPPASSWORD_SETTING));
        return new SmtpManager(smtpParameters);
    }

    /**
     * Fails with IllegalStateException when the setting is absent or names no directory.
     */
    public static File getDataDirectory(ServletContext servletContext) {
        String path = getSetting(servletContext, DATADIR_SETTING);
        if (path == null) {
            throw new IllegalStateException("Missing setting: " + DATADIR_SETTING);
        }
        File dataDirectory = new File(path);
        if (!dataDirectory.isDirectory()) {
            throw new IllegalStateException("Not a directory: " + dataDirectory.getAbsolutePath());
        }
        return dataDirectory;
    }

    /**
     * The system property wins over the context parameter; a blank value counts as absent.
     */
    static String getSetting(ServletContext servletContext, String name) {
        String value = System.getProperty(name);
        if ((value == null) || (value.trim().length() == 0)) {
            value = servletContext.getInitParameter(name);
        }
        if ((value == null) || (value.trim().length() == 0)) {
            return null;
        }
        return value.trim();
    }

    private static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            throw new IllegalStateException("Not a number: " + value);
        }
    }

}
