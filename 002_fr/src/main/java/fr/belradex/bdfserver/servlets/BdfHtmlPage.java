package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HTMLPage;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Base des pages HTML des actions : la page est écrite dans la réponse par handleResponse, après
 * initResponse ; start() ouvre la page avec le titre, la feuille de style du thème et les scripts
 * demandés par addJavascript. Forms post to getFormAction().
 */
public abstract class BdfHtmlPage extends HTMLPage implements ResponseHandler {

    protected BdfServer bdfServer;
    protected BdfUser bdfUser;
    protected int workingLangInteger;
    protected Locale formatLocale;
    protected PrintWriter pw;
    private final BdfResponseParameters bdfResponseParameters;
    private final List<String> jsList = new ArrayList<String>();

    public BdfHtmlPage(BdfResponseParameters bdfResponseParameters) {
        this.bdfResponseParameters = bdfResponseParameters;
        this.bdfServer = bdfResponseParameters.getBdfServer();
        this.bdfUser = bdfResponseParameters.getBdfUser();
        LocalisationInfo localisationInfo = bdfResponseParameters.getLocalisationInfo();
        this.workingLangInteger = localisationInfo.getWorkingLangInteger();
        this.formatLocale = localisationInfo.getFormatLocale();
        setResourceLocalisation(ServletCommons.getResourceLocalisation(formatLocale));
        setCommandKeyLocalisation(ServletCommons.getCommandKeyLocalisation(formatLocale));
    }

    public abstract String getTitle();

    public abstract String getCssThemeFile();

    public abstract String getFormAction();

    @Override
    public long getLastModified() {
        return -1;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public BdfUser getBdfUser() {
        return bdfUser;
    }

    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    public boolean isWithJQuery() {
        return ((bdfUser != null) && (bdfUser.isWithJQuery()));
    }

    public PrintWriter getPrintWriter() {
        return pw;
    }

    protected void initResponse(HttpServletResponse response) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        pw = response.getWriter();
        setPrintWriter(pw);
    }

    /**
     * Adds one script, or several separated by commas, from the js/ directory.
     */
    public void addJavascript(String jsNames) {
        for (String name : jsNames.split(",")) {
            jsList.add(name.trim());
        }
    }

    /**
     * The theme and the scripts are looked for from the root of the application: a page one
     * directory below (motscles/x.html) gets "../" before them.
     */
    public void start() {
        String prefix = getRootPrefix();
        setTitle(getTitle());
        setCssUrl(prefix + "theme/css/" + getCssThemeFile());
        if (!jsList.isEmpty()) {
            String[] jsUrlArray = new String[jsList.size()];
            for (int i = 0; i < jsUrlArray.length; i++) {
                jsUrlArray[i] = prefix + "js/" + jsList.get(i);
            }
            setJsUrlArray(jsUrlArray);
        }
        start(workingLangInteger);
    }

    private String getRootPrefix() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < bdfResponseParameters.getProfondeur(); i++) {
            buf.append("../");
        }
        return buf.toString();
    }

    /**
     * Prints the message of the command that precedes the page, if any.
     */
    public void printMessage() {
        CommandMessage commandMessage = bdfResponseParameters.getCommandMessage();
        if (commandMessage != null) {
            printMessage(commandMessage);
        }
    }

    public void printLib(String libKey) {
        localize(libKey);
    }

    public void printTiret() {
        append(" – ");
    }

    public void printH1(String titleKey, Object value) {
        startH1();
        localize(new ResourceItem(titleKey, value));
        endH1();
    }

    /**
     * Title preceded by the 32px icon of iconKey; folder is the path from the page to the root.
     */
    public void printH1WithIcon(String titleKey, String iconKey, String folder) {
        startH1();
        HTMLAttributes attr = get32pxIconAttributes(iconKey);
        attr.setSrc(folder + "/" + attr.getSrc());
        appendImg(attr);
        space();
        localize(titleKey);
        endH1();
    }

    public HTMLAttributes get32pxIconAttributes(String iconKey) {
        HTMLAttributes attr = new HTMLAttributes();
        attr.setSrc(getRootPrefix() + "theme/icons/32px/" + iconKey + ".png");
        attr.setAlt("");
        return attr;
    }

    public void startCommandBox(CommandBox commandBox) {
        startCommandBox(commandBox.getCommandString(), commandBox.getCommandKey(), commandBox.getHiddenMap());
    }

    public void startPostForm(String commandString) {
        startPostForm(null, commandString);
    }

    /**
     * A POST form to getFormAction(), with the subset named as a hidden parameter when given, and
     * the command when given.
     */
    public void startPostForm(Subset subset, String commandString) {
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction(getFormAction());
        formAttributes.setMethod("post");
        startForm(formAttributes);
        if (commandString != null) {
            addParameter("cmd", commandString);
        }
        if (subset != null) {
            SubsetKey subsetKey = subset.getSubsetKey();
            addParameter(SubsetKey.categoryToString(subsetKey.getCategory()), subsetKey.getSubsetName());
        }
    }

    public void startTargettedForm(String commandString, String target) {
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction(getFormAction());
        formAttributes.setMethod("post");
        formAttributes.setTarget(target);
        startForm(formAttributes, commandString);
    }

    public void addParameter(String name, String value) {
        appendHiddenInput(name, value);
    }

    public void addStepParameter(String step) {
        addParameter("step", step);
    }

    public void addPageParameter(String page) {
        addParameter("page", page);
    }

    public void endForm(String submitKey) {
        addSubmit(submitKey, true);
        endForm();
    }

    /**
     * The submit asks for a confirmation in the browser before the form is sent.
     */
    public void endFormWithConfirm(String submitKey) {
        HTMLAttributes submitAttributes = new HTMLAttributes();
        submitAttributes.setType("submit");
        submitAttributes.setValue(getLocalization(submitKey));
        submitAttributes.setOnclick("return confirm('" + getLocalization("global_confirm").replace("'", "\\'") + "');");
        HTMLAttributes divAttributes = new HTMLAttributes();
        divAttributes.setClassName(SUBMIT_DIVCLASS);
        startDiv(divAttributes);
        appendInput(submitAttributes);
        endDiv();
        endForm();
    }

    public void printFixedSubmit(String submitKey) {
        HTMLAttributes divAttributes = new HTMLAttributes();
        divAttributes.setClassName("d_GLB_FIXEDSUBMIT");
        startDiv(divAttributes);
        addSubmit(submitKey, false);
        endDiv();
    }

}
