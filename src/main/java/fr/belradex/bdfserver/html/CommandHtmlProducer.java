/*
 * Abstract base for pages written after a command. writeHtml binds the PrintWriter, lets the
 * subclass's printHtml write the page, then flushes the writer. The command message is set
 * beforehand through setCommandMessage. It is printed only where a subclass calls printMessage,
 * and a page without a message prints nothing for it.
 */
package fr.belradex.bdfserver.html;

import java.io.PrintWriter;
import java.util.List;

import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.html.UtilHtmlPrinter;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.logging.ProcessLogUtils;

/**
 * Page qui suit une commande : printHtml écrit la page, printMessage le message de la commande
 * qui l'a précédée.
 */
public abstract class CommandHtmlProducer extends UtilHtmlPrinter implements HtmlProducer {

    public final static String ERRORMESSAGE_SPANCLASS = "s_GLB_ErrorMessage";
    public final static String DONEMESSAGE_SPANCLASS = "s_GLB_DoneMessage";
    private CommandMessage commandMessage;

    public void setCommandMessage(CommandMessage commandMessage) {
        this.commandMessage = commandMessage;
    }

    public abstract void printHtml();

    @Override
    public void writeHtml(PrintWriter pw) {
        // printHtml writes through this printer, so the writer has to be bound before it runs.
        setPrintWriter(pw);
        printHtml();
        pw.flush();
    }

    /**
     * The message, then the errors of a multi-error message or the lines of a log.
     */
    public void printMessage() {
        if (commandMessage == null) {
            return;
        }
        startP();
        // The span class marks an error message apart from a done message, so the two can be
        // styled differently.
        startSpan((commandMessage.isErrorMessage()) ? ERRORMESSAGE_SPANCLASS : DONEMESSAGE_SPANCLASS);
        localize(commandMessage.getKeyResourceItem());
        endSpan();
        endP();
        // A null list means there is no multi-error part, so the ul is skipped; an empty list
        // still prints an empty ul.
        List<ResourceItem> errorList = commandMessage.getMultiErrorList();
        if (errorList != null) {
            startUl();
            for (ResourceItem resourceItem : errorList) {
                startLi();
                localize(resourceItem);
                endLi();
            }
            endUl();
        }
        // The log goes inside a pre element, so its lines keep their breaks, and it is escaped, so
        // its text is shown and not read as markup.
        if (commandMessage.getProcessLog() != null) {
            startPre();
            escape(ProcessLogUtils.toString(commandMessage.getProcessLog()));
            endPre();
        }
    }

}
