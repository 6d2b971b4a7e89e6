/*
 * Abstract printer that writes a whole HTML page and forms inside it. Calls must come in order:
 * start writes the doctype and the head (title, meta, stylesheet, scripts) and opens the body, and
 * end closes body and html. Between them, startCommandBox opens a form with a hidden cmd input,
 * extra hidden inputs, a fieldset and an optional localized legend. endCommandBox adds an optional
 * submit button and the command key, then closes the fieldset and form. The onCommandBox flag
 * stops boxes from nesting and stops end while a box is open. printMessage writes command results,
 * choosing the span class by message type.
 */
package net.ixsavex.util.html;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.localisation.ResourceLocalisation;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.logging.ProcessLog;
import net.ixsavex.util.logging.ProcessLogUtils;

public abstract class HTMLPage extends HTMLPrinter {

    public final static String COMMANDKEY_DIVCLASS = "d_GLB_CommandKey";
    public final static String SUBMIT_DIVCLASS = "d_GLB_Submit";
    public final static String ERRORMESSAGE_SPANCLASS = "s_GLB_ErrorMessage";
    public final static String DONEMESSAGE_SPANCLASS = "s_GLB_DoneMessage";
    /**
     * Shared fallback div attributes for submit buttons whose parameters give no div attributes.
     * The static block below gives it the submit class.
     */
    private final static HTMLAttributes SUBMITDIV_ATTR = new HTMLAttributes();

    static {
        SUBMITDIV_ATTR.setClassName(SUBMIT_DIVCLASS);
    }

    private String htmlpage_title;
    private HTMLAttributes bodyHTMLAttributes;
    private String[] jsUrlArray;
    private String cssUrl;
    private ResourceLocalisation commandKeyLocalisation;
    /**
     * Each page has its own parameters. The constructor sets the command key and submit div
     * classes, and callers can change them through getCommandBoxParameters before opening a box.
     */
    private CommandBoxParameters commandBoxParameters = new CommandBoxParameters();
    private HTMLAttributes commandFormAttributes;
    /**
     * True from startCommandBox until endCommandBox. It guards against nesting and against ending
     * the page with a box still open.
     */
    private boolean onCommandBox;
    /**
     * Resource key of the open box's legend, written in a div by endCommandBox and then cleared.
     * It stays null when the box has no legend item.
     */
    private String currentCommandKey;

    public HTMLPage() {
        commandBoxParameters.getCommandKeyDivAttributes().setClassName(COMMANDKEY_DIVCLASS);
        commandBoxParameters.getSubmitParameters().getDivAttributes().setClassName(SUBMIT_DIVCLASS);
        this.onCommandBox = false;
        this.currentCommandKey = null;
    }

    public void setCommandKeyLocalisation(ResourceLocalisation commandKeyLocalisation) {
        this.commandKeyLocalisation = commandKeyLocalisation;
    }

    public ResourceLocalisation getCommandKeyLocalisation() {
        return commandKeyLocalisation;
    }

    public CommandBoxParameters getCommandBoxParameters() {
        return commandBoxParameters;
    }

    public void setTitle(String htmlpage_title) {
        this.htmlpage_title = htmlpage_title;
    }

    /**
     * If the localization returns null, the raw key becomes the title, so a missing entry still
     * shows something.
     */
    public void localizeTitle(String libKey, Object obj) {
        this.htmlpage_title = getLocalization(libKey, obj);
        if (this.htmlpage_title == null) {
            this.htmlpage_title = libKey;
        }
    }

    public void setBodyHTMLAttributes(HTMLAttributes bodyHTMLAttributes) {
        this.bodyHTMLAttributes = bodyHTMLAttributes;
    }

    public void setJsUrlArray(String[] jsUrlArray) {
        this.jsUrlArray = jsUrlArray;
    }

    public void setCssUrl(String cssUrl) {
        this.cssUrl = cssUrl;
    }

    /**
     * Order matters because every piece is appended in sequence: head content must come before
     * endHead and the body start. langueAccept is passed straight to startHtml.
     */
    public void start(int langueAccept) {
        appendTransitionalDocType();
        startHtml(langueAccept);
        startHead();
        startTitle();
        escape(htmlpage_title);
        endTitle();
        append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
        breakLine();
        // This meta is written only when a script list is set, even an empty one.
        if (jsUrlArray != null) {
            append("<meta http-equiv=\"Content-Script-Type\" content=\"text/javascript\">");
        }
        if (cssUrl != null) {
            append("<link href=\"");
            append(cssUrl);
            append("\" rel=\"stylesheet\" type=\"text/css\">");
        }
        if (jsUrlArray != null) {
            // One attribute object is reused for every script tag, with only src overwritten each
            // time.
            HTMLAttributes jsAttributes = new HTMLAttributes();
            jsAttributes.setType("text/javascript");
            for (int i = 0; i < jsUrlArray.length; i++) {
                jsAttributes.setSrc(jsUrlArray[i]);
                startScript(jsAttributes);
                endScript();
            }
        }
        endHead();
        startBody(bodyHTMLAttributes);
    }
    
    /**
     * Every form opened this way carries its command in a hidden input named cmd.
     */
    public void startForm(HTMLAttributes formAttributes, String commandString) {
        startForm(formAttributes);
        appendHiddenInput("cmd", commandString);
    }
    
    public void startCommandBox(String commandString, String commandKey) {
        startCommandBox(commandString, new ResourceItem(commandKey), null);
    }

    public void startCommandBox(String commandString, String commandKey, Map hiddenAttributesMap) {
            startCommandBox(commandString, new ResourceItem(commandKey), hiddenAttributesMap);
    }
    
    /**
     * The hidden map is read as String keys and values, and each entry becomes one hidden input
     * after the cmd input.
     */
    public void startCommandBox(String commandString, ResourceItem commandResourceItem, Map hiddenAttributesMap) {
        if (this.onCommandBox) {
            throw new IllegalStateException("last CommandBox is not ended");
        }
        this.onCommandBox = true;
        startForm(commandBoxParameters.getFormAttributes(), commandString);
        if (hiddenAttributesMap != null) {
            Iterator<Map.Entry<String, String>> itHidden = hiddenAttributesMap.entrySet().iterator();
            while (itHidden.hasNext()) {
                Map.Entry<String, String> en = itHidden.next();
                appendHiddenInput(en.getKey(), en.getValue());
            }
        }
        startFieldset(commandBoxParameters.getFieldsetAttributes());
        // A legend needs commandKeyLocalisation to be set first, because it is dereferenced here.
        if (commandResourceItem != null) {
            startLegend(commandBoxParameters.getLegendAttributes());
            escape(commandKeyLocalisation.toString(commandResourceItem));
            endLegend();
            this.currentCommandKey = commandResourceItem.getResourceKey();
        }
    }

    /**
     * The submit uses the page's shared submit parameters. The command key is appended unescaped,
     * and the reset at the end lets the next box start.
     */
    public void endCommandBox(String submitKey) {
        if (!onCommandBox) {
            throw new IllegalStateException("no CommandBox started yet");
        }
        if (submitKey != null) {
            SubmitParameters submitParameters = commandBoxParameters.getSubmitParameters();
            addSubmit(new ResourceItem(submitKey), submitParameters);
        }
        if (currentCommandKey != null) {
            startDiv(commandBoxParameters.getCommandKeyDivAttributes());
            append(currentCommandKey);
            endDiv();
        }
        endFieldset();
        endForm();
        this.currentCommandKey = null;
        this.onCommandBox = false;
    }

    /**
     * Throws instead of closing the page while a command box is still open.
     */
    public void end() {
        if (onCommandBox) {
            throw new IllegalStateException("last CommandBox is not ended");
        }
        endBody();
        endHtml();
    }

    /**
     * Builds fresh submit parameters, so only encloseInDiv is set and the rest use defaults.
     */
    public void addSubmit(String submitKey, boolean encloseInDiv) {
        SubmitParameters submitParameters = new SubmitParameters();
        submitParameters.setEncloseInDiv(encloseInDiv);
        addSubmit(new ResourceItem(submitKey), submitParameters);
    }

    /**
     * The value and type are set on copy() of the given input attributes, or on a new set when
     * none are given, not on the parameters' own object. A null resource item leaves the value
     * unset.
     */
    public void addSubmit(ResourceItem submitResourceItem, SubmitParameters submitParameters) {
        boolean encloseInDiv = submitParameters.isEncloseInDiv();
        if (encloseInDiv) {
            HTMLAttributes divAttr = submitParameters.getDivAttributes();
            if (divAttr == null) {
                divAttr = SUBMITDIV_ATTR;
            }
            startDiv(divAttr);
        }
        HTMLAttributes submitAttributes = submitParameters.getInputAttributes();
        if (submitAttributes == null) {
            submitAttributes = new HTMLAttributes();
        } else {
            submitAttributes = submitAttributes.copy();
        }
        if (submitResourceItem != null) {
            submitAttributes.setValue(getLocalization(submitResourceItem));
        }
        submitAttributes.setType("submit");
        appendInput(submitAttributes);
        if (encloseInDiv) {
            endDiv();
        }
    }

    /**
     * Type 3 lists each item of the multi-error list on its own line in a small error span. Type 4
     * adds the process log as escaped preformatted text, but only when it has a log.
     */
    public void printMessage(CommandMessage commandMessage) {
        startP();
        startSpan(getMessageSpanClass(commandMessage));
        localize(commandMessage.getKeyResourceItem());
        endSpan();
        if (commandMessage.getType() == 3) {
            List errorList = commandMessage.getMultiErrorList();
            startSpan(ERRORMESSAGE_SPANCLASS);
            startSmall();
            Iterator<ResourceItem> it = errorList.iterator();
            while (it.hasNext()) {
                appendBr();
                localize(it.next());
            }
            endSmall();
            endSpan();
        } else if (commandMessage.getType() == 4) {
            ProcessLog processLog = commandMessage.getProcessLog();
            if (processLog.hasLog()) {
                appendBr();
                startPre();
                escape(ProcessLogUtils.toString(processLog), true);
                endPre();
            }
        }
        endP();
    }

    /**
     * Static so it can be used without a page. Types 1 and 3 get the error class, and every other
     * type gets the done class.
     */
    public static String getMessageSpanClass(CommandMessage importMessage) {
        switch (importMessage.getType()) {
            case 1:
            case 3:
                return ERRORMESSAGE_SPANCLASS;
            default:
                return DONEMESSAGE_SPANCLASS;
        }
    }

    /**
     * The non-breaking space keeps the colon on the same line as the label before it.
     */
    public void printColon() {
        append("&nbsp;: ");
    }

    public void printLibColon(String libKey) {
        localize(libKey);
        printColon();
    }

    /**
     * Writes two table cells, the localized label and then a colon cell. alignTop applies top
     * alignment to both cells.
     */
    public void printLibCells(String libKey, boolean alignTop) {
        if (alignTop) {
            startCellWithTopAlign();
        } else {
            startCell();
        }
        localize(libKey);
        endCell();
        if (alignTop) {
            startCellWithTopAlign();
        } else {
            startCell();
        }
        append("&nbsp;:&nbsp;");
        endCell();
    }

    /**
     * Same as printLibCells, but the label is literal text, escaped instead of localized.
     */
    public void printLitteralLibCells(String libelle, boolean alignTop) {
        if (alignTop) {
            startCellWithTopAlign();
        } else {
            startCell();
        }
        escape(libelle);
        endCell();
        if (alignTop) {
            startCellWithTopAlign();
        } else {
            startCell();
        }
        append("&nbsp;:&nbsp;");
        endCell();
    }

}
