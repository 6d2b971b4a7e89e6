/*
 * Shared servlet helpers: building a BdfBundle for the current user, measuring how deep a request
 * path is, and locating templates, localisation bundles, output directories and XSLT template
 * paths. Both getBdfBundle variants resolve the BdfContext through ServletContextUtils and take
 * its "sessionManager" object to find the user. They then store the session manager and the
 * servlet context in the new bundle. They differ on login failure: one writes an error response
 * itself or falls back to a bundle with no user, while the other lets LoginException propagate.
 * Loading the class sets the JVM default locale to French.
 */
package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.instruction.BdfRequestMap;
import fr.belradex.bdfserver.instruction.InstructionUtils;
import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.response.SessionResponseParameters;
import fr.belradex.bdfserver.response.XMLReportResponsePrinter;
import fr.belradex.bdfserver.servlets.session.htmlpages.SessionHtmlPage;
import fr.belradex.bdfserver.session.LoginException;
import fr.belradex.bdfserver.session.SessionConstants;
import fr.belradex.bdfserver.session.SessionManager;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.localisation.BundleLocalisation;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.localisation.ResourceLocalisation;

/**
 * Collecte des méthodes utilitaires pour la servlet
 *
 */
public class ServletCommons implements SessionConstants {

    private static Map<Locale, ResourceLocalisation> localisationMap = new HashMap<Locale, ResourceLocalisation>();

    private ServletCommons() {
    }

    /**
     * Returns null once it has written an error response, so callers must stop on null. On
     * LoginException with withUserError set, it sends an XML login error report if the request
     * asks for XML, otherwise session page code 2 with the path depth, the request and the
     * exception as parameters. Without withUserError, the bundle is built with a null user.
     */
    public static BdfBundle getBdfBundle(HttpServlet servlet, BdfRequestMap bdfRequestMap, HttpServletResponse response, boolean withUserError) throws IOException {
        // Set before any branch, so every outcome, including the error responses, carries
        // no-store.
        response.setHeader("Cache-Control", "no-store");
        ServletContext servletContext = servlet.getServletContext();
        HttpServletRequest request = bdfRequestMap.getRequest();
        BdfContext bdfContext = ServletContextUtils.getBdfContext(servletContext, request);
        BdfServer bdfServer = bdfContext.getBdfServer();
        SessionManager sessionManager = (SessionManager) bdfContext.getContextObject("sessionManager");
        BdfUser bdfUser = null;
        BdfBundle bdfBundle = null;
        try {
            bdfUser = sessionManager.getBdfUser(bdfRequestMap);
            bdfBundle = new BdfBundle(bdfServer, bdfUser);
        } catch (LoginException le) {
            if (withUserError) {
                LocalisationInfo localisationInfo = InstructionUtils.getLocalisationInfo(bdfRequestMap, bdfServer);
                if (bdfRequestMap.asksForXml()) {
                    XMLReportResponsePrinter.newLoginErrorReport(le.getLoginErrorKey(), le.getMessage(getResourceLocalisation(localisationInfo.getFormatLocale()))).handleResponse(response);
                } else {
                    SessionResponseParameters responseParameters = new SessionResponseParameters(bdfServer, localisationInfo);
                    responseParameters.setHtmlPageCode((short) 2);
                    responseParameters.setProfondeur(getProfondeur(request));
                    responseParameters.putParameter("httpservletrequest", request);
                    responseParameters.putParameter("loginexceptionkey", le);
                    SessionHtmlPage.getInstance(responseParameters).handleResponse(response);
                }
                return null;
            } else {
                bdfBundle = new BdfBundle(bdfServer, null);
            }
        }
        bdfBundle.putObject("sessionManager", sessionManager);
        bdfBundle.putObject("servletContext", servlet.getServletContext());
        return bdfBundle;
    }

    /**
     * Counts '/' in the servlet path, skipping its first character, plus every '/' in the path
     * info. Servlet path /session with path info /a/b gives 0 + 2 = 2. Servlet path /x/y.htm with
     * no path info gives 1. An empty servlet path adds 0.
     */
    public static int getProfondeur(HttpServletRequest httpServletRequest) {
        String servletPath = httpServletRequest.getServletPath();
        int profondeur = 0;
        int servletPathLength = servletPath.length();
        for (int i = 1; i < servletPathLength; i++) {
            if (servletPath.charAt(i) == '/') {
                profondeur++;
            }
        }
        String pathInfo = httpServletRequest.getPathInfo();
        if (pathInfo != null) {
            int pathInfoLength = pathInfo.length();
            for (int i = 0; i < pathInfoLength; i++) {
                if (pathInfo.charAt(i) == '/') {
                    profondeur++;
                }
            }
        }
        return profondeur;
    }

    /**
     * Unlike the other getBdfBundle, it sets no Cache-Control header, writes nothing to any
     * response and lets a LoginException from the session manager reach the caller.
     */
    public static BdfBundle getBdfBundle(HttpServlet servlet, BdfRequestMap bdfRequestMap, boolean interdireInvite) throws IOException, LoginException {
        ServletContext servletContext = servlet.getServletContext();
        BdfContext bdfContext = ServletContextUtils.getBdfContext(servletContext, bdfRequestMap.getRequest());
        BdfServer bdfServer = bdfContext.getBdfServer();
        SessionManager sessionManager = (SessionManager) bdfContext.getContextObject("sessionManager");
        BdfUser bdfUser = null;
        bdfUser = sessionManager.getBdfUser(bdfRequestMap);
        BdfBundle bundle = new BdfBundle(bdfServer, bdfUser);
        bundle.putObject("sessionManager", sessionManager);
        bundle.putObject("servletContext", servlet.getServletContext());
        return bundle;
    }

    /**
     * The name is resolved relative to this class's package on the classpath, as
     * resources/templates/<name>.html. Class.getResourceAsStream returns null when no such
     * resource exists.
     */
    public static InputStream getTemplateInputStream(String name) {
        return ServletCommons.class.getResourceAsStream("resources/templates/" + name + ".html");
    }

    /**
     * Both localisation getters go through BundleLocalisation with a fixed base name; they differ
     * only in the base, servlets or bdfcommand.
     */
    public static ResourceLocalisation getResourceLocalisation(Locale locale) {
        return BundleLocalisation.getBundleLocalisation("fr.belradex.bdfserver.servlets.resources.l10n.servlets", locale);
    }

    public static ResourceLocalisation getCommandKeyLocalisation(Locale locale) {
        return BundleLocalisation.getBundleLocalisation("fr.belradex.bdfserver.servlets.resources.l10n.bdfcommand", locale);
    }

    /**
     * Uses java.util.ResourceBundle with the same servlets base name; ResourceBundle.getBundle
     * throws MissingResourceException when no bundle is found.
     */
    public static ResourceBundle getResourceBundle(Locale locale) {
        return ResourceBundle.getBundle("fr.belradex.bdfserver.servlets.resources.l10n.servlets", locale);
    }

    /**
     * The configured directory of typeName (output_public, output_private, output_logs), else the
     * directory of the output storage (_pub, _prv, _logs) that the pub/, prv/ and output/logs/
     * paths serve.
     */
    public static File getOutputDirectory(BdfServer bdfServer, String typeName, ServletContext servletContext) {
        // A non-null configured directory for typeName is returned as is.
        File systemDirectory = bdfServer.getConfigurationManager().getSystemDirectory(typeName);
        if (systemDirectory != null) {
            return systemDirectory;
        }
        String id;
        // Any typeName other than the public and private ones, LOGS_OUTPUTDIRECTORY included,
        // falls to _logs. For example, the private type resolves "output._prv".
        if (typeName.equals(ConfigurationManager.PUBLIC_OUTPUTDIRECTORY)) {
            id = "_pub";
        } else if (typeName.equals(ConfigurationManager.PRIVATE_OUTPUTDIRECTORY)) {
            id = "_prv";
        } else {
            id = "_logs";
        }
        return bdfServer.getConfigurationManager().getOutputDirectory("output." + id);
    }

    /**
     * log_balayage_&lt;name&gt;[_&lt;mode&gt;].txt in the logs directory (output/logs/ path).
     */
    public static File getBalayageLogFile(BdfServer bdfServer, String balayageName, String mode, ServletContext servletContext) {
        File logsDirectory = getOutputDirectory(bdfServer, ConfigurationManager.LOGS_OUTPUTDIRECTORY, servletContext);
        // A null mode adds nothing: balayage "b" gives log_balayage_b.txt, and with mode "m" it
        // gives log_balayage_b_m.txt.
        String suffix = (mode == null) ? "" : "_" + mode;
        return new File(logsDirectory, "log_balayage_" + balayageName + suffix + ".txt");
    }

    /**
     * The result is always under xslt/ and ends in .xsl, with the key taken from the
     * transformation key's toString. With no transformer name it is xslt/_default_<key>.xsl; with
     * name n it is xslt/<key>/n.xsl.
     */
    public static String getTemplatePath(XslTransformerKey transformerKey) {
        StringBuffer buf = new StringBuffer();
        buf.append("xslt/");
        String name = transformerKey.getTransformerName();
        if (name == null) {
            buf.append("_default_");
            buf.append(transformerKey.getTransformationKey().toString());
        } else {
            buf.append(transformerKey.getTransformationKey().toString());
            buf.append("/");
            buf.append(name);
        }
        buf.append(".xsl");
        return buf.toString();
    }


    static {
        // Runs once when the class loads and changes the default Locale for the whole JVM, not
        // only for these servlets.
        Locale.setDefault(Locale.FRENCH);
    }

}
