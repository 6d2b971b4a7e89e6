/*
 * Routes each request to a BdfInstruction chosen from the servlet path, runs it for the session
 * user when one is needed, and writes its response. A path starting with an uppercase letter names
 * a command ("Get" or an action name), "ext" names an extension, and any other path goes to
 * GetInstructionFactory with the rest of the path. Login failures are answered in the format the
 * request asked for. Conditional GET is handled through the handler's last-modified time, and
 * HttpAccessException codes become HTTP error responses.
 */
package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands2.CommandInstruction;
import fr.belradex.bdfserver.extension.BdfExtension;
import fr.belradex.bdfserver.extension.BdfExtensionFactoryException;
import fr.belradex.bdfserver.extension.BdfExtensionManager;
import fr.belradex.bdfserver.get.GetInstructionFactory;
import fr.belradex.bdfserver.instruction.BdfInstruction;
import fr.belradex.bdfserver.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.instruction.BdfRequestMap;
import fr.belradex.bdfserver.instruction.InstructionUtils;
import fr.belradex.bdfserver.response.SessionResponseParameters;
import fr.belradex.bdfserver.response.XMLReportResponsePrinter;
import fr.belradex.bdfserver.servlets.session.htmlpages.SessionHtmlPage;
import fr.belradex.bdfserver.session.LoginException;
import fr.belradex.bdfserver.session.SessionManager;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.localisation.ResourceLocalisation;
import net.ixsavex.util.logging.CommandMessageJsonProducer;
import net.ixsavex.util.servlets.HttpAccessException;
import net.ixsavex.util.servlets.MultiPartParser;
import net.ixsavex.util.servlets.ResponseDataType;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.handlers.JsonResponseHandler;
import net.ixsavex.util.servlets.multipart.DefaultMultiPartParser;

public class BaseDeFichesServlet extends HttpServlet implements ResponseDataType, BdfInstructionConstants {

    /**
     * One parser instance is kept for the servlet's lifetime and handed to every BdfRequestMap
     * built in processRequest.
     */
    private MultiPartParser multiPartParser = new DefaultMultiPartParser();

    /**
     * GET and POST share the same dispatch logic in processRequest.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        processRequest(request, response, true);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        processRequest(request, response, false);
    }

    private void processRequest(HttpServletRequest request, HttpServletResponse response, boolean isGet) throws IOException, ServletException {
        BdfContext bdfContext = ServletContextUtils.getBdfContext(getServletContext(), request);
        BdfServer bdfServer = bdfContext.getBdfServer();
        BdfRequestMap requestMap = new BdfRequestMap(request, multiPartParser);
        BdfInstruction instruction = null;
        // The servlet path begins with "/", so it is dropped here: "/Get" gives "Get" and "/ext"
        // gives "ext".
        String path = request.getServletPath().substring(1);
        // Paths with the "BDF-" prefix are answered with 404 before any instruction lookup.
        if (path.startsWith("BDF-")) {
            printNotFound(request, response);
            return;
        }
        // For an uppercase name that is neither "Get" nor accepted by
        // CommandInstruction.isValidActionName, instruction stays null and the request ends as a
        // 404 below.
        if (Character.isUpperCase(path.charAt(0))) {
            if (path.equals("Get")) {
                instruction = GetInstructionFactory.getBdfInstruction(bdfContext, requestMap);
            } else if (CommandInstruction.isValidActionName(path)) {
                instruction = new CommandInstruction(bdfContext, requestMap, path);
            }
        } else if (path.equals("ext")) {
            // The path info starts with "/" when present, so it is stripped; no path info gives an
            // empty sub-path.
            String pathInfo = request.getPathInfo();
            String subPath;
            if (pathInfo == null) {
                subPath = "";
            } else {
                subPath = pathInfo.substring(1);
            }
            // A bare "/ext" or "/ext/" with no extension name is refused with 403.
            if (subPath.length() == 0) {
                printForbiddenAccess(request, response);
                return;
            }
            int slashIndex = subPath.indexOf('/');
            // "/ext/foo" has no slash after the name, so the client is sent the relative location
            // "foo/", which resolves against "/ext/foo" to "/ext/foo/".
            if (slashIndex == -1) {
                printRedirect(response, subPath + "/");
                return;
            }
            // The extension path keeps its leading slash: "foo/bar/x" gives the name "foo" and the
            // path "/bar/x".
            String extensionName = subPath.substring(0, slashIndex);
            String extensionPath = subPath.substring(slashIndex);
            BdfExtensionManager extensionManager = (BdfExtensionManager) bdfContext.getContextObject("bdfExtensionManager");
            try {
                BdfExtension bdfExtension = extensionManager.getBdfExtension(bdfContext, extensionName);
                // An unknown extension name is a 404, not an error.
                if (bdfExtension == null) {
                    printNotFound(request, response);
                    return;
                } else {
                    instruction = bdfExtension.getBdfInstruction(extensionPath, requestMap);
                }
            } catch (BdfExtensionFactoryException e) {
                // A factory failure becomes a 500 whose message gives the cause's class name and
                // message, or the exception's own message when there is no cause.
                Throwable cause = e.getCause();
                if (cause != null) {
                    printInternalError(response, cause.getClass().getName() + ": " + cause.getMessage());
                } else {
                    printInternalError(response, "BdfExtensionFactoryException: " + e.getMessage());
                }
                return;
            }
        } else {
            String pathInfo = request.getPathInfo();
            String subPath;
            if (pathInfo == null) {
                subPath = "";
            } else {
                subPath = pathInfo.substring(1);
            }
            // For "/files/a/b", path is "files" and subPath is "a/b".
            instruction = GetInstructionFactory.getBdfInstruction(bdfContext, requestMap, path, subPath);
        }
        if (instruction == null) {
            printNotFound(request, response);
            return;
        }
        BdfUser user = null;
        // A need of 1 skips the session lookup, so the instruction runs with a null user.
        short bdfUserNeed = instruction.getBdfUserNeed();
        if (bdfUserNeed != 1) {
            SessionManager sessionManager = (SessionManager) bdfContext.getContextObject("sessionManager");
            try {
                user = sessionManager.getBdfUser(requestMap);
                // A need of 5 ends the session and then throws EXIT_ERROR, so the response is
                // built by the same login-error branch below.
                if (bdfUserNeed == 5) {
                    sessionManager.invalidateBdfUser(user);
                    throw new LoginException(LoginException.EXIT_ERROR);
                }
            } catch (LoginException e) {
                // A LoginException from getBdfUser, or the one thrown above, is answered here and
                // the instruction never runs.
                short responseDataType = requestMap.getResponseDataType();
                LocalisationInfo localisationInfo = InstructionUtils.getLocalisationInfo(requestMap, bdfServer);
                ResourceLocalisation resourceLocalisation = ServletCommons.getResourceLocalisation(localisationInfo.getFormatLocale());
                SessionResponseParameters parameters = new SessionResponseParameters(bdfServer, localisationInfo);
                String loginErrorKey = e.getLoginErrorKey();
                String message = e.getMessage(resourceLocalisation);
                // Types 3 and 4 both send a JSON command message and differ only in the flag
                // passed to JsonResponseHandler.
                if (responseDataType == 3) {
                    CommandMessageJsonProducer producer = new CommandMessageJsonProducer(loginErrorKey, message, true);
                    new JsonResponseHandler(producer, false).handleResponse(response);
                } else if (responseDataType == 4) {
                    CommandMessageJsonProducer producer = new CommandMessageJsonProducer(loginErrorKey, message, true);
                    new JsonResponseHandler(producer, true).handleResponse(response);
                } else if (responseDataType == 2) {
                    XMLReportResponsePrinter.newLoginErrorReport(loginErrorKey, message).handleResponse(response);
                } else {
                    // Any other data type gets an HTML session page with page code 2, the
                    // request's depth, the raw request and the exception passed as page
                    // parameters.
                    parameters.setHtmlPageCode((short) 2);
                    parameters.setProfondeur(ServletCommons.getProfondeur(request));
                    parameters.putParameter("httpservletrequest", requestMap.getRequest());
                    parameters.putParameter("loginexceptionkey", e);
                    SessionHtmlPage.getInstance(parameters).handleResponse(response);
                }
                return;
            }
        }
        try {
            // An instruction may return no handler, which is also treated as 404.
            ResponseHandler handler = instruction.runInstruction(user);
            if (handler == null) {
                printNotFound(request, response);
                return;
            }
            long lastModified = handler.getLastModified();
            // -1 turns off caching with no-store, a positive time enables conditional GET, and 0
            // or other negative values add no cache header.
            if (lastModified == -1) {
                response.setHeader("Cache-Control", "no-store");
            } else if (lastModified > 0) {
                response.setDateHeader("Last-Modified", lastModified);
                try {
                    // getDateHeader returns -1 when the header is absent, so the check fails for
                    // any positive time. With lastModified 1000 and If-Modified-Since 1000, a 304
                    // is sent with no body.
                    if (request.getDateHeader("If-Modified-Since") >= lastModified) {
                        response.setStatus(304);
                        return;
                    }
                } catch (IllegalArgumentException iae) {
                    // unparsable If-Modified-Since header: send the full response
                }
            }
            handler.handleResponse(response);
        } catch (HttpAccessException e) {
            // Only 403, 404 and 500 are mapped to responses; any other code raises
            // SwitchException.
            int httpType = e.getHttpType();
            switch (httpType) {
                case 403:
                    printForbiddenAccess(request, response);
                    break;
                case 404:
                    printNotFound(request, response);
                    break;
                case 500:
                    printInternalError(response, e.getMessage());
                    break;
                default:
                    throw new SwitchException("unknown httpType : " + httpType);
            }
        }
    }

    private void printNotFound(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The error message is the servlet path followed by the path info.
        response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getServletPath() + request.getPathInfo());
    }

    private void printForbiddenAccess(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Used for an empty extension path and for 403 access exceptions.
        response.sendError(HttpServletResponse.SC_FORBIDDEN, request.getServletPath() + request.getPathInfo());
    }

    private void printInternalError(HttpServletResponse response, String message) throws IOException {
        // The message is supplied by the caller, from an extension factory failure or a 500 access
        // exception.
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
    }

    private void printRedirect(HttpServletResponse response, String redirectUrl) throws IOException {
        // Takes a relative location, which sendRedirect resolves against the current request URL.
        response.sendRedirect(redirectUrl);
    }

}
