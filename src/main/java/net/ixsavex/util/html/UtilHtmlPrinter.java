/*
 * Writes command boxes as HTML forms. startCommandBox opens a post form carrying the command and
 * its hidden fields, then a fieldset with an optional legend. endCommandBox closes them after an
 * optional submit button and a div holding the raw command key. The two calls must alternate:
 * currentCommandBox holds the box between them, so a second start before the end, or an end with
 * no start, throws IllegalStateException. addSubmit can also be called on its own, taking its div
 * and input attributes from a SubmitParameters.
 */
package net.ixsavex.util.html;

import java.util.Iterator;
import java.util.Map;

import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.localisation.ResourceLocalisation;

/**
 * Page printer with command boxes: a form posting one command, in a fieldset whose legend is
 * the localised command key, closed by the submit button and the key itself.
 */
public class UtilHtmlPrinter extends PageHtmlPrinter {

    /**
     * Class of the div that endCommandBox writes the command key into, unlocalised, after the
     * submit button.
     */
    public final static String COMMANDKEY_DIVCLASS = "d_GLB_CommandKey";
    /**
     * Class given to the div around the submit button that endCommandBox adds.
     */
    public final static String SUBMIT_DIVCLASS = "d_GLB_Submit";
    /**
     * When null, the legend shows the raw command key.
     */
    private ResourceLocalisation commandKeyLocalisation;
    /**
     * Set by startCommandBox and cleared at the end of endCommandBox; non-null means a box is
     * open.
     */
    private CommandBox currentCommandBox = null;

    public UtilHtmlPrinter() {
    }

    public void setCommandKeyLocalisation(ResourceLocalisation commandKeyLocalisation) {
        this.commandKeyLocalisation = commandKeyLocalisation;
    }

    public ResourceLocalisation getCommandKeyLocalisation() {
        return commandKeyLocalisation;
    }

    public void printColon() {
        HtmlPrinterUtils.printColon(this);
    }

    public void printLibColon(String libKey) {
        HtmlPrinterUtils.printLibColon(this, libKey);
    }

    /**
     * Only one command box may be open at a time.
     */
    public void startCommandBox(CommandBox commandBox) {
        // Checked before any output, so a second start writes nothing and leaves the open box in
        // place.
        if (currentCommandBox != null) {
            throw new IllegalStateException("last CommandBox is not ended");
        }
        this.currentCommandBox = commandBox;
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction(commandBox.getFormAction());
        formAttributes.setMethod("post");
        // Only a multipart box gets the enctype attribute; other forms keep the default encoding.
        if (commandBox.isMultipart()) {
            formAttributes.set("enctype", "multipart/form-data");
        }
        startForm(formAttributes);
        // The command always goes as the hidden field cmd; page and page-err follow only when the
        // box sets them.
        appendHiddenInput("cmd", commandBox.getCommandString());
        if (commandBox.getPage() != null) {
            appendHiddenInput("page", commandBox.getPage());
        }
        if (commandBox.getErrorPage() != null) {
            appendHiddenInput("page-err", commandBox.getErrorPage());
        }
        // Raw Iterator with casts: every key and value of the hidden map must be a String, or a
        // ClassCastException stops the form half written.
        for (Iterator it = commandBox.getHiddenMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            appendHiddenInput((String) entry.getKey(), (String) entry.getValue());
        }
        // The legend is written only when the box has a command key; a localisation, when set,
        // gives its text, and otherwise the key itself is shown.
        startFieldset(null);
        String commandKey = commandBox.getCommandKey();
        if (commandKey != null) {
            startLegend(null);
            if (commandKeyLocalisation != null) {
                escape(commandKeyLocalisation.toString(new ResourceItem(commandKey)));
            } else {
                escape(commandKey);
            }
            endLegend();
        }
    }

    /**
     * A null submitKey writes no submit button.
     */
    public void endCommandBox(String submitKey) {
        if (currentCommandBox == null) {
            throw new IllegalStateException("no CommandBox started yet");
        }
        if (submitKey != null) {
            SubmitParameters submitParameters = new SubmitParameters();
            submitParameters.getDivAttributes().setClassName(SUBMIT_DIVCLASS);
            addSubmit(new ResourceItem(submitKey), submitParameters);
        }
        // The key is read from the box saved at start, so the legend and this div refer to the
        // same command; here it is never localised.
        String commandKey = currentCommandBox.getCommandKey();
        if (commandKey != null) {
            startDiv(COMMANDKEY_DIVCLASS);
            escape(commandKey);
            endDiv();
        }
        endFieldset();
        endForm();
        // Cleared last, so the next startCommandBox is allowed.
        this.currentCommandBox = null;
    }

    public void addSubmit(ResourceItem submitResourceItem, SubmitParameters submitParameters) {
        boolean encloseInDiv = submitParameters.isEncloseInDiv();
        if (encloseInDiv) {
            startDiv(submitParameters.getDivAttributes());
        }
        HTMLAttributes submitAttributes = submitParameters.getInputAttributes();
        // Works on copy() of the given attributes, or on new ones when none are given, since
        // getInputAttributes is null by default.
        submitAttributes = (submitAttributes == null) ? new HTMLAttributes() : submitAttributes.copy();
        if (submitResourceItem != null) {
            // With no resource item the button keeps whatever value the given attributes hold.
            submitAttributes.setValue(getLocalization(submitResourceItem));
        }
        // Type is set last, to submit, after any value.
        submitAttributes.setType("submit");
        appendInput(submitAttributes);
        if (encloseInDiv) {
            endDiv();
        }
    }

}
