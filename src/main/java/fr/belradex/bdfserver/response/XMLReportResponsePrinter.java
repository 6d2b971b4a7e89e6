/*
 * Builds an XML report describing the outcome of a command and writes it to an HTTP response. One
 * of four static factories picks the result code and fills only the fields that result needs, from
 * a command message, a plain exception, a parameter error or a login error. handleResponse then
 * renders a report element whose result attribute holds that code, followed by whichever of the
 * done message, localised error messages, literal error and exception trace are set.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.request.ParameterException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.localisation.ResourceLocalisation;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.xml.DefaultXMLWriter;

public class XMLReportResponsePrinter implements ResponseHandler {

    /**
     * These are the values written into the result attribute of the report element.
     */
    public final static String NONE_RESULT = "none";
    public final static String DONE_RESULT = "done";
    public final static String EXCEPTION_RESULT = "exception";
    public final static String USERERROR_RESULT = "user_error";
    public final static String PARAMETERERROR_RESULT = "parameter_error";
    public final static String LOGINERROR_RESULT = "login_error";
    private String result;
    private String doneMessage;
    private Exception exception;
    private List errorResourceItemList;
    private String[] litteralErrorString;
    private ResourceLocalisation resourceLocalisation;

    /**
     * Private, so instances come only from the factories below, each of which fixes the result
     * code.
     */
    private XMLReportResponsePrinter(String result) {
        this.result = result;
    }

    /**
     * Returns -1, meaning no last-modified time is given for this report.
     */
    public long getLastModified() {
        return -1;
    }


    /**
     * Chooses the result from the command message: null gives "none" with no message; an error
     * message gives "user_error" with either its multi-error list or a one-item list holding its
     * title; anything else gives "done" with the localised title as done message. The localisation
     * is kept for the writer, which needs it to render each error item.
     */
    public static XMLReportResponsePrinter newReport(BdfResponseParameters bdfResponseParameters, ResourceLocalisation resourceLocalisation) {
        XMLReportResponsePrinter rh;
        CommandMessage commandMessage = bdfResponseParameters.getCommandMessage();
        if (commandMessage == null) {
            rh = new XMLReportResponsePrinter(NONE_RESULT);
        } else if (commandMessage.isErrorMessage()) {
            rh = new XMLReportResponsePrinter(USERERROR_RESULT);
            if (commandMessage.hasMultiError()) {
                rh.errorResourceItemList = commandMessage.getMultiErrorList();
            } else {
                rh.errorResourceItemList = Collections.singletonList(commandMessage.getTitleResourceItem());
            }
        } else {
            rh = new XMLReportResponsePrinter(DONE_RESULT);
            rh.doneMessage = resourceLocalisation.toString(commandMessage.getTitleResourceItem());
        }
        rh.resourceLocalisation = resourceLocalisation;
        return rh;
    }

    /**
     * The exception's message becomes the done message, and the exception itself is kept so the
     * writer can print its class name and stack trace. No localisation is set, and none is needed
     * because the error item list stays null.
     */
    public static XMLReportResponsePrinter newExceptionReport(Exception e) {
        XMLReportResponsePrinter rh = new XMLReportResponsePrinter(EXCEPTION_RESULT);
        rh.exception = e;
        rh.doneMessage = e.getMessage();
        return rh;
    }

    public static XMLReportResponsePrinter newParameterExceptionReport(ParameterException e) {
        XMLReportResponsePrinter rh = new XMLReportResponsePrinter(PARAMETERERROR_RESULT);
        // The parameter exception's type number, turned into text, becomes the error key, and its
        // message becomes the error text.
        rh.initLitteralError(String.valueOf(e.getType()), e.getMessage());
        return rh;
    }

    public static XMLReportResponsePrinter newLoginErrorReport(String result, String errorMessage) {
        XMLReportResponsePrinter rh = new XMLReportResponsePrinter(LOGINERROR_RESULT);
        // For example a result of "x" gives the error key "login_err_x".
        rh.initLitteralError("login_err_" + result, errorMessage);
        return rh;
    }

    private void initLitteralError(String result, String message) {
        // Index 0 holds the error key and index 1 the message, as ReportXmlWriter.write reads
        // them.
        litteralErrorString = new String[2];
        litteralErrorString[0] = result;
        litteralErrorString[1] = message;
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType("text/xml;charset=UTF-8");
        PrintWriter pw = response.getWriter();
        // Indent length 0 is passed to the writer, and pw is closed only after the whole report
        // has been written, which ends the response body.
        ReportXmlWriter xmlWriter = new ReportXmlWriter(pw, 0);
        xmlWriter.write();
        pw.close();
    }

    class ReportXmlWriter extends DefaultXMLWriter {


        PrintWriter pw;

        ReportXmlWriter(PrintWriter pw, int indentLength) {
            setAppendable(pw);
            setIndentLength(indentLength);
            this.pw = pw;
        }

        /**
         * Writes the XML declaration, then the report tag with its result attribute, then each
         * optional part in a fixed order: the done message, one error-message element per resource
         * item, the literal error, and finally the exception class and trace.
         */
        void write() throws IOException {
            appendXMLDeclaration();
            startOpenTag("report");
            addAttribute("result", result);
            endOpenTag();
            if (doneMessage != null) {
                addSimpleElement("done-message", doneMessage);
            }
            if (errorResourceItemList != null) {
                for(Object obj : errorResourceItemList ) {
                    ResourceItem resourceItem = (ResourceItem) obj;
                    startOpenTag("error-message");
                    addAttribute("error-key", resourceItem.getResourceKey());
                    endOpenTag(false);
                    escape(resourceLocalisation.toString(resourceItem));
                    closeTag("error-message", false, false);
                }
            }
            if (litteralErrorString != null) {
                startOpenTag("error-message");
                addAttribute("error-key", litteralErrorString[0]);
                endOpenTag(false);
                escape(litteralErrorString[1]);
                closeTag("error-message", false, false);
            }
            if (exception != null) {
                addSimpleElement("class", exception.getClass().getName());
                openTag("trace");
                // The stack trace goes straight to the same PrintWriter the XML writer appends to,
                // so it lands between the opening and closing trace tags.
                exception.printStackTrace(pw);
                closeTag("trace");
            }
            closeTag("report");
        }

    }


}
