package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.ui.SubsetKeyTree;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Motcle;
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
    protected LocalisationInfo localisationInfo;
    protected ResourceBundle servletsBundle;
    private final BdfResponseParameters bdfResponseParameters;
    private boolean testAllowed = false;
    private final List<String> jsList = new ArrayList<String>();

    public BdfHtmlPage(BdfResponseParameters bdfResponseParameters) {
        this.bdfResponseParameters = bdfResponseParameters;
        this.bdfServer = bdfResponseParameters.getBdfServer();
        this.bdfUser = bdfResponseParameters.getBdfUser();
        this.localisationInfo = bdfResponseParameters.getLocalisationInfo();
        this.workingLangInteger = localisationInfo.getWorkingLangInteger();
        this.formatLocale = localisationInfo.getFormatLocale();
        this.servletsBundle = ServletCommons.getResourceBundle(formatLocale);
        setResourceLocalisation(ServletCommons.getResourceLocalisation(formatLocale));
        setCommandKeyLocalisation(ServletCommons.getCommandKeyLocalisation(formatLocale));
    }

    public abstract String getTitle();

    public abstract String getCssThemeFile();

    public abstract String getFormAction();

    /**
     * The scripts of the page, as URLs from the page (js/x.js, or ../js/x.js one directory below);
     * null when it has none.
     */
    public String[] getJsUrls() {
        return null;
    }

    @Override
    public long getLastModified() {
        return -1;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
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

    /**
     * Without response (writeHtml), the page goes to the writer already given.
     */
    protected void initResponse(HttpServletResponse response) throws IOException {
        if (response != null) {
            response.setContentType("text/html;charset=UTF-8");
            pw = response.getWriter();
        }
        setPrintWriter(pw);
    }

    /**
     * Writes the page into pw, as handleResponse does into the response: the page then serves as
     * the page of an HtmlProducer.
     */
    public void writeHtml(PrintWriter pw) {
        this.pw = pw;
        try {
            handleResponse(null);
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
        pw.flush();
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
        List<String> jsUrlList = new ArrayList<String>();
        if (testAllowed) {
            jsUrlList.add(prefix + "jquery/jquery.js");
            jsUrlList.add(prefix + "jquery/jquery.form.js");
        }
        String[] pageJsUrls = getJsUrls();
        if (pageJsUrls != null) {
            jsUrlList.addAll(Arrays.asList(pageJsUrls));
        }
        for (String name : jsList) {
            jsUrlList.add(prefix + "js/" + name);
        }
        if (!jsUrlList.isEmpty()) {
            setJsUrlArray(jsUrlList.toArray(new String[jsUrlList.size()]));
        }
        getCommandBoxParameters().getFormAttributes().setAction(getFormAction());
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
        attr.setSrc(folder + "/theme/icons/32px/" + iconKey + ".png");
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

    /**
     * The command boxes of the page are tested before they are sent (_test.js, with jQuery);
     * to call before start().
     */
    public void allowsTest() {
        if (isWithJQuery()) {
            testAllowed = true;
            addJavascript("_test.js");
        }
    }

    /**
     * The next command box carries the family of its command key (CRP of CRP-08) as class of its
     * form, and, when the test is allowed, the class that _test.js looks for.
     */
    public void checkCommandBoxStyle(String commandKey) {
        HTMLAttributes formAttributes = getCommandBoxParameters().getFormAttributes();
        int idx = commandKey.indexOf('-');
        String family = (idx > 0) ? commandKey.substring(0, idx) : commandKey;
        formAttributes.setClassName("f_" + family);
        if (testAllowed) {
            formAttributes.addClass("TestForm");
        }
    }

    /**
     * The hidden parameter that names the corpus in the command boxes.
     */
    public Map<String, String> getHiddenParameterMap(Corpus corpus) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("corpus", corpus.getSubsetKey().getSubsetName());
        return map;
    }

    public void printConfirmPassword() {
        fr.belradex.bdfserver.html.BdfHtmlUtils.printConfirmPassword(this);
    }

    public void printMotcleLibelle(Motcle motcle, int langInteger) {
        fr.belradex.bdfserver.html.BdfHtmlUtils.printMotcleLibelle(this, motcle, langInteger);
    }

    public void printLangFieldRow(String paramNamePrefix, int langInteger, String value) {
        fr.belradex.bdfserver.html.BdfHtmlUtils.printLangFieldRow(this, paramNamePrefix, langInteger, value);
    }

    public void print16pxStaticIcon(String baseName, String relativePath) {
        fr.belradex.bdfserver.html.BdfHtmlUtils.print16pxStaticIcon(this, baseName, relativePath);
    }

    public void printOds(String href) {
        BdfHtmlUtils.printOds(this, href);
    }

    public void printTreeSelect(SubsetKeyTree subsetKeyTree, String name, SubsetKey selectedSubsetKey) {
        BdfHtmlUtils.printSubsetSelect(this, subsetKeyTree, name, selectedSubsetKey);
    }

    public void printTreeSelect(SubsetKeyTree subsetKeyTree, HTMLAttributes selectAttributes, SubsetKey selectedSubsetKey) {
        BdfHtmlUtils.printSubsetSelect(this, subsetKeyTree, selectAttributes, selectedSubsetKey);
    }

    /**
     * The title that opens the list of links of printThesaurusLinksList(id, ...).
     */
    public void printLinksAction(String id, String labelKey) {
        BdfHtmlUtils.printDeployTitle(this, id, labelKey);
    }

    public void printThesaurusLinksList(String id, String folder) {
        BdfHtmlUtils.printThesaurusLinksDeployBlock(this, id, folder);
    }

    /**
     * A link to href with the label of the command key.
     */
    public void appendCommandLink(String href, String commandKey, String target) {
        startA(href, target);
        escape(getCommandKeyLocalisation().toString(commandKey, null));
        endA();
    }

    /**
     * A link that runs the script (it shows or hides the block of startDisplayDiv); hidden, the
     * span is not displayed; withBrackets puts the label between brackets.
     */
    public void printDisplaySpan(String script, String spanId, String libKey, boolean hidden, boolean withBrackets) {
        HTMLAttributes spanAttributes = new HTMLAttributes();
        spanAttributes.setId(spanId);
        spanAttributes.setClassName("SmallLinks");
        if (hidden) {
            spanAttributes.setStyle("display: none;");
        }
        startSpan(spanAttributes);
        if (withBrackets) {
            append("[");
        }
        appendA("javascript:" + script, libKey);
        if (withBrackets) {
            append("]");
        }
        endSpan();
    }

    /**
     * A block that the script of printDisplaySpan shows; visible or not at first.
     */
    public void startDisplayDiv(String divId, boolean visible) {
        HTMLAttributes divAttributes = new HTMLAttributes();
        divAttributes.setId(divId);
        if (!visible) {
            divAttributes.setStyle("display: none;");
        }
        startDiv(divAttributes);
    }

    /**
     * A POST form of the command on the corpus, after its title when titleKey is not empty.
     */
    public void beginFormBlock(Corpus corpus, String commandString, String titleKey) {
        if ((titleKey != null) && (titleKey.length() > 0)) {
            appendH2(titleKey);
        }
        startPostForm(corpus, commandString);
    }

    /**
     * A POST form of the command on the motcle (thesaurus and idths).
     */
    public void startForm(Motcle motcle, String commandString) {
        startForm(motcle, commandString, null);
    }

    public void startForm(Motcle motcle, String commandString, String target) {
        startForm(getPostFormAttributes(target), commandString);
        addParameter("thesaurus", motcle.getThesaurus().getSubsetKey().getSubsetName());
        addParameter("idths", String.valueOf(motcle.getIdths()));
    }

    /**
     * A POST form of the command on the document (idsubset) seen from the fiche (corpus,
     * idcorpus) when abregeFiche is not null.
     */
    public void startForm(Document document, String commandString, AbregeFiche abregeFiche) {
        startForm(getPostFormAttributes(null), commandString);
        addDocumentParameters(document, abregeFiche);
    }

    public void startMultiPartForm(Document document, String commandString, AbregeFiche abregeFiche) {
        append("<form action=\"");
        escape(getFormAction());
        append("\" method=\"post\" enctype=\"multipart/form-data\">\n");
        addParameter("cmd", commandString);
        addDocumentParameters(document, abregeFiche);
    }

    /**
     * The form of one line: its fields and its submit (endInLineForm) stand in one paragraph.
     */
    public void startInLineForm(Document document, String commandString, AbregeFiche abregeFiche) {
        startForm(document, commandString, abregeFiche);
        startP();
    }

    public void startInLineForm(Motcle motcle, String commandString) {
        startForm(motcle, commandString);
        startP();
    }

    public void startInLineForm(AbregeFiche abregeFiche, String commandString) {
        startForm(getPostFormAttributes(null), commandString);
        addDocumentParameters(null, abregeFiche);
        startP();
    }

    public void endInLineForm(String submitKey) {
        space();
        addSubmit(submitKey, false);
        endP();
        endForm();
    }

    /**
     * A GET form to getFormAction(), with the subset when given.
     */
    public void startGetForm(Subset subset) {
        startGetForm(subset, null, null);
    }

    public void startGetForm(Subset subset, String page, String target) {
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction(getFormAction());
        formAttributes.setMethod("get");
        formAttributes.setTarget(target);
        startForm(formAttributes);
        if (subset != null) {
            SubsetKey subsetKey = subset.getSubsetKey();
            addParameter(SubsetKey.categoryToString(subsetKey.getCategory()), subsetKey.getSubsetName());
        }
        if (page != null) {
            addPageParameter(page);
        }
    }

    /**
     * A GET form that shows the page.
     */
    public void startPageForm(String page) {
        startGetForm(null, page, null);
    }

    private HTMLAttributes getPostFormAttributes(String target) {
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction(getFormAction());
        formAttributes.setMethod("post");
        formAttributes.setTarget(target);
        return formAttributes;
    }

    private void addDocumentParameters(Document document, AbregeFiche abregeFiche) {
        if (document != null) {
            addParameter("idsubset", String.valueOf(document.getIdsubset()));
        }
        if (abregeFiche != null) {
            addParameter("corpus", abregeFiche.getCorpus().getSubsetKey().getSubsetName());
            addParameter("idcorpus", String.valueOf(abregeFiche.getIdcorpus()));
        }
    }

}
