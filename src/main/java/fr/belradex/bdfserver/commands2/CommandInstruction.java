/*
 * Works out in the constructor which command a request names, then runs it in runInstruction with
 * the user. At most one of bdfCommand2 and bdfCommand is set: a commands2 command if the action's
 * factory builds one, else an older command found by reflection. getBdfUserNeed is derived from
 * that choice, and runInstruction checks the administrator need again before running anything. A
 * commands2 result then goes to a page producer or a message page, while an older command writes
 * its own response through its printer factory. Parameter errors become a message page, or an XML
 * report when the response data type is 2.
 */
package fr.belradex.bdfserver.commands2;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands.BdfCommand;
import fr.belradex.bdfserver.commands2.album.AlbumCommandFactory;
import fr.belradex.bdfserver.commands2.corpus.CorpusCommandFactory;
import fr.belradex.bdfserver.commands2.sphere.SphereCommandFactory;
import fr.belradex.bdfserver.htmlproducers.HtmlProducerFactory;
import fr.belradex.bdfserver.instruction.BdfInstruction;
import fr.belradex.bdfserver.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.instruction.BdfRequestMap;
import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.BdfConstants;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.XMLReportResponsePrinter;
import fr.belradex.bdfserver.servlets.MessagePage;
import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Instruction of a capitalised servlet path (an action). The command is named by "cmd": the
 * commands2 factory of the action is asked first, then the older command of the action's package
 * (servlets.&lt;action in lower case&gt;.&lt;cmd&gt;Command, whose static getCommandString gives
 * back cmd). After a commands2 command, the page named by "page" ("page-err" when the command
 * ended on an error) is asked to HtmlProducerFactory; without page, the command's message is shown.
 * Without "cmd", the page of HtmlProducerFactory answers, else the action's DefaultCommand.
 */
public class CommandInstruction implements BdfInstruction, BdfInstructionConstants, BdfConstants {

    public final static String COMMAND_PARAMNAME = "cmd";
    public final static String PAGE_PARAMNAME = "page";
    public final static String ERRORPAGE_PARAMNAME = "page-err";
    /**
     * Session?cmd=Exit closes the session of the user.
     */
    public final static String SESSION_ACTION = "Session";
    public final static String EXIT_COMMAND = "Exit";
    /**
     * These are the capitalised actions accepted by isValidActionName; getBdfCommand lower-cases
     * the action name and uses it as the package it searches.
     */
    private final static Set<String> ACTION_SET = new HashSet<String>(Arrays.asList("Administration", "Affichage", "Album", "Association", "Configuration", "Corpus", "Envoi", "Exportation", "Importation", "Pioche", "Saisie", "Selection", "Session", "Sphere", "Thesaurus"));
    private final BdfContext bdfContext;
    private final BdfServer bdfServer;
    private final BdfRequestMap requestMap;
    private final String actionName;
    private final String commandName;
    /**
     * bdfCommand2 is non-null only when cmd is present and the action's factory built a command.
     * bdfCommand is looked up only when bdfCommand2 stayed null.
     */
    private BdfCommand2 bdfCommand2;
    private BdfCommand bdfCommand;

    public CommandInstruction(BdfContext bdfContext, BdfRequestMap requestMap, String actionName) {
        this.bdfContext = bdfContext;
        this.bdfServer = bdfContext.getBdfServer();
        this.requestMap = requestMap;
        this.actionName = actionName;
        // This is null when the request has no cmd, which selects the default path both here and
        // in runInstruction.
        this.commandName = requestMap.getParameter(COMMAND_PARAMNAME);
        if (commandName != null) {
            BdfCommand2Factory factory = getBdfCommand2Factory(actionName);
            if (factory != null) {
                bdfCommand2 = factory.getBdfCommand(bdfContext, requestMap, commandName);
            }
            // The older package is searched only when commands2 gave nothing, so a commands2
            // command hides an older command of the same name.
            if (bdfCommand2 == null) {
                bdfCommand = getBdfCommand(actionName, commandName);
            }
        } else {
            // Without cmd, the action's DefaultCommand is looked up now so that getBdfUserNeed and
            // runInstruction can fall back to it.
            bdfCommand = getBdfCommand(actionName, null);
        }
    }

    public static boolean isValidActionName(String actionName) {
        return ACTION_SET.contains(actionName);
    }

    /**
     * The need of the command that runs; without command, the need of the action's DefaultCommand.
     * An older command of type 3 is for administrators, any other for users.
     */
    @Override
    public short getBdfUserNeed() {
        return getBdfUserNeed(actionName, commandName, bdfCommand2, bdfCommand);
    }

    /**
     * Session?cmd=Exit is tested first, so it gets EXIT_BDFUSER whatever command was found.
     * Otherwise a found commands2 command gives its own need, and an action with no command at all
     * needs MANDATORY_BDFUSER.
     */
    static short getBdfUserNeed(String actionName, String commandName, BdfCommand2 bdfCommand2, BdfCommand bdfCommand) {
        if ((actionName.equals(SESSION_ACTION)) && (EXIT_COMMAND.equals(commandName))) {
            return EXIT_BDFUSER;
        }
        if (bdfCommand2 != null) {
            return bdfCommand2.getBdfUserNeed();
        }
        if ((bdfCommand != null) && (bdfCommand.getCommandType() == 3)) {
            return ADMIN_BDFUSER;
        }
        return MANDATORY_BDFUSER;
    }

    @Override
    public ResponseHandler runInstruction(BdfUser bdfUser) {
        // The administrator test runs here, with the user known, before any command runs; a
        // refusal goes through getErrorHandler like other parameter errors.
        if ((getBdfUserNeed() == ADMIN_BDFUSER) && (!BdfUserUtils.isAdmin(bdfUser))) {
            return getErrorHandler(bdfUser, new ParameterException(ParameterException.ADMIN_ONLY, null));
        }
        BdfCommand2Result result = null;
        if (commandName != null) {
            if (bdfCommand2 != null) {
                try {
                    // A BdfCommand2Exception, such as a ParameterBdfCommand2Exception from
                    // BdfCommand2Utils, ends the request with its message, and no page is built.
                    result = bdfCommand2.execute(bdfUser);
                } catch (BdfCommand2Exception bce) {
                    return getMessageHandler(bdfUser, CommandMessage.error("global_err_parameter", bce.getMessage()));
                }
            } else if (bdfCommand != null) {
                // An older command named by cmd answers at once; page and page-err are never read
                // for it.
                return runBdfCommand(bdfUser);
            } else {
                // cmd named nothing in either place, so it is reported as CMD_NOTEXIST with the
                // command name.
                return getErrorHandler(bdfUser, new ParameterException(ParameterException.CMD_NOTEXIST, commandName));
            }
        }
        // This is reached either after a commands2 command ran, with result set, or without cmd,
        // with result null, in which case page is used as given.
        String pageName = getPageName(requestMap.getParameter(PAGE_PARAMNAME), requestMap.getParameter(ERRORPAGE_PARAMNAME), result);
        // A page name equal to MESSAGE_PAGE skips the producers. A null producer also falls
        // through, to the result's message or, without cmd, to DefaultCommand.
        if ((pageName != null) && (!pageName.equals(MESSAGE_PAGE))) {
            try {
                HtmlProducer htmlProducer = HtmlProducerFactory.getHtmlProducer(pageName, bdfContext, new BdfCommandPageParameters(actionName, requestMap, bdfUser, result));
                if (htmlProducer != null) {
                    return new HtmlProducerResponseHandler(htmlProducer);
                }
            } catch (BdfCommand2Exception bce) {
                return getMessageHandler(bdfUser, CommandMessage.error("global_err_parameter", bce.getMessage()));
            }
        }
        // Only a commands2 command leaves result non-null, so its message is used before
        // DefaultCommand is considered.
        if (result != null) {
            return getMessageHandler(bdfUser, result.getCommandMessage());
        }
        if (bdfCommand != null) {
            return runBdfCommand(bdfUser);
        }
        // Null is returned only when there was no cmd, no page answered and the action has no
        // DefaultCommand.
        return null;
    }

    /**
     * After a command that ended on an error, "page-err" names the page; otherwise "page".
     */
    static String getPageName(String page, String errorPage, BdfCommand2Result result) {
        // For example, page=a&page-err=b gives b after an error and a otherwise. Without page-err,
        // an error gives null and so ends on the command's message.
        if ((result != null) && (result.hasError())) {
            return errorPage;
        }
        return page;
    }

    /**
     * A new bundle is built on each run and gives the command the session and SMTP managers, the
     * context and the servlet context. The bundle and the request map are both set before
     * doCommand is called.
     */
    private ResponseHandler runBdfCommand(BdfUser bdfUser) {
        BdfBundle bdfBundle = new BdfBundle(bdfServer, bdfUser);
        bdfBundle.putObject("sessionManager", bdfContext.getContextObject("sessionManager"));
        bdfBundle.putObject("smtpManager", bdfContext.getContextObject("smtpManager"));
        bdfBundle.putObject("bdfContext", bdfContext);
        bdfBundle.putObject("servletContext", requestMap.getRequest().getServletContext());
        bdfCommand.setBdfBundle(bdfBundle);
        bdfCommand.setRequestMap(requestMap);
        BdfResponseParameters responseParameters;
        try {
            // A command that asks for synchronisation runs while holding the lock on the shared
            // BdfServer, so two such commands never run at the same time through here.
            if (bdfCommand.needSynchronisation()) {
                synchronized (bdfServer) {
                    responseParameters = bdfCommand.doCommand();
                }
            } else {
                responseParameters = bdfCommand.doCommand();
            }
        } catch (ParameterException pe) {
            // Only a ParameterException becomes an error response; any other exception leaves this
            // method.
            return getErrorHandler(bdfUser, pe);
        }
        return bdfCommand.getResponsePrinterFactory().getResponsePrinterInstance(responseParameters);
    }

    private ResponseHandler getErrorHandler(BdfUser bdfUser, ParameterException pe) {
        // A response data type of 2 gets an XML report of the exception instead of a page.
        if (requestMap.getResponseDataType() == 2) {
            return XMLReportResponsePrinter.newParameterExceptionReport(pe);
        }
        CommandMessage commandMessage = pe.getCmdMessage();
        // An exception that carries no message of its own gets a global_err_parameter message
        // built from its text.
        if (commandMessage == null) {
            commandMessage = CommandMessage.error("global_err_parameter", pe.getText());
        }
        return getMessageHandler(bdfUser, commandMessage);
    }

    private ResponseHandler getMessageHandler(BdfUser bdfUser, CommandMessage commandMessage) {
        BdfResponseParameters responseParameters = new BdfResponseParameters(bdfServer, bdfUser);
        // A null message leaves the response parameters without any message.
        if (commandMessage != null) {
            responseParameters.setCommandMessage(commandMessage);
        }
        if (requestMap.getResponseDataType() == 2) {
            return XMLReportResponsePrinter.newReport(responseParameters, ServletCommons.getResourceLocalisation(responseParameters.getLocalisationInfo().getFormatLocale()));
        }
        responseParameters.setHtmlPageCode(MESSAGE_SERVLETPAGE);
        return new MessagePage(responseParameters);
    }

    /**
     * A new factory is made for each instruction. Only Album, Corpus and Sphere have commands2
     * factories; the other actions reach the older commands only.
     */
    private static BdfCommand2Factory getBdfCommand2Factory(String actionName) {
        if (actionName.equals("Album")) {
            return new AlbumCommandFactory();
        } else if (actionName.equals("Corpus")) {
            return new CorpusCommandFactory();
        } else if (actionName.equals("Sphere")) {
            return new SphereCommandFactory();
        }
        return null;
    }

    /**
     * The older command of the action's package: &lt;commandName&gt;Command (first letter in upper
     * case, as Administration?cmd=document gives DocumentCommand) whose getCommandString
     * gives back commandName, or DefaultCommand (getCommandString null) when commandName is null.
     * Null when there is none.
     */
    static BdfCommand getBdfCommand(String actionName, String commandName) {
        String className;
        if (commandName == null) {
            className = "DefaultCommand";
        } else if (commandName.matches("[A-Za-z][A-Za-z0-9]*")) {
            className = Character.toUpperCase(commandName.charAt(0)) + commandName.substring(1) + "Command";
        } else {
            return null;
        }
        try {
            // For example, action Corpus with cmd=document loads
            // fr.belradex.bdfserver.servlets.corpus.DocumentCommand.
            Class<?> commandClass = Class.forName("fr.belradex.bdfserver.servlets." + actionName.toLowerCase() + "." + className);
            // Classes that are not a BdfCommand, or that are abstract, are rejected before any
            // method is called on them.
            if ((!BdfCommand.class.isAssignableFrom(commandClass)) || (Modifier.isAbstract(commandClass.getModifiers()))) {
                return null;
            }
            // getCommandString is called without an instance, and the class is kept only if the
            // value equals cmd exactly. So cmd=Document also builds DocumentCommand, but is
            // refused when that class gives back document.
            Object commandString = commandClass.getMethod("getCommandString").invoke(null);
            if ((commandName == null) ? (commandString != null) : (!commandName.equals(commandString))) {
                return null;
            }
            return (BdfCommand) commandClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }


    /**
     * Sends a page producer's HTML as the response.
     */
    private static class HtmlProducerResponseHandler implements ResponseHandler {

        private final HtmlProducer htmlProducer;

        private HtmlProducerResponseHandler(HtmlProducer htmlProducer) {
            this.htmlProducer = htmlProducer;
        }

        @Override
        public long getLastModified() {
            return -1;
        }

        @Override
        public void handleResponse(HttpServletResponse response) throws IOException {
            // The UTF-8 content type is set before getWriter, so the writer encodes the page in
            // UTF-8; the writer is flushed but not closed.
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter pw = response.getWriter();
            htmlProducer.writeHtml(pw);
            pw.flush();
        }

    }

}
