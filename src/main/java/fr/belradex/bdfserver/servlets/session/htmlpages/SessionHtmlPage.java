package fr.belradex.bdfserver.servlets.session.htmlpages;

import fr.belradex.bdfserver.instruction.BdfRequestMap;
import fr.belradex.bdfserver.response.SessionResponseParameters;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.session.LoginException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * Page 2 : the login form, shown in place of any page that needs a user when the session has
 * none. It posts back to the requested URL, so that the request goes on once the user is known;
 * after a logout, to the menu, so that the exit is not run again.
 * The reason of the previous failure (password, idsphere, sphere, inactif) is shown above the
 * form; a first visit (undefined) and a logout (exit) show none.
 */
public class SessionHtmlPage extends BdfHtmlPage {

    private final HttpServletRequest request;
    private final LoginException loginException;

    private SessionHtmlPage(SessionResponseParameters parameters) {
        super(parameters);
        this.request = (HttpServletRequest) parameters.getParameter("httpservletrequest");
        this.loginException = (LoginException) parameters.getParameter("loginexceptionkey");
    }

    public static SessionHtmlPage getInstance(SessionResponseParameters parameters) {
        switch (parameters.getResponseCode()) {
            case 2:
                return new SessionHtmlPage(parameters);
            default:
                throw new SwitchException("responseCode = " + parameters.getResponseCode());
        }
    }

    @Override
    public String getTitle() {
        return bdfServer.getBasedefiches().getBasedefichesMetadata().getBasedefichesName();
    }

    @Override
    public String getCssThemeFile() {
        return "session.css";
    }

    @Override
    public String getFormAction() {
        if ((loginException != null) && (loginException.getLoginErrorKey().equals(LoginException.EXIT_ERROR))) {
            return request.getContextPath() + "/Affichage?page=menu";
        }
        String action = request.getRequestURI();
        String queryString = request.getQueryString();
        if (queryString != null) {
            action = action + "?" + queryString;
        }
        return action;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        startH1();
        escape(getTitle());
        endH1();
        if (loginException != null) {
            String key = loginException.getLoginErrorKey();
            if ((!key.equals(LoginException.UNDEFINED_ERROR)) && (!key.equals(LoginException.EXIT_ERROR))) {
                startP();
                startSpan(ERRORMESSAGE_SPANCLASS);
                localize("login_err_" + key);
                endSpan();
                endP();
            }
        }
        startPostForm(null);
        printInput("login_lib_sphere", BdfRequestMap.BDF_SPHERE_PARAMETER, "text", getDefaultValue(BdfRequestMap.BDF_SPHERE_PARAMETER, (loginException != null) ? loginException.getDefaultSphere() : ""));
        printInput("login_lib_idsphere", BdfRequestMap.BDF_IDSPHERE_PARAMETER, "text", getDefaultValue(BdfRequestMap.BDF_IDSPHERE_PARAMETER, (loginException != null) ? loginException.getDefaultIdsphere() : ""));
        printInput("login_lib_password", BdfRequestMap.BDF_PASSWORD_PARAMETER, "password", "");
        endForm("login_submit");
        end();
    }

    private String getDefaultValue(String paramName, String defaultValue) {
        String value = request.getParameter(paramName);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    private void printInput(String libKey, String name, String type, String value) {
        startP();
        printLibColon(libKey);
        HTMLAttributes attributes = new HTMLAttributes();
        attributes.setType(type);
        attributes.setName(name);
        attributes.setValue(value);
        appendInput(attributes);
        endP();
    }

}
