/*
 * Provides the shared base for server commands: it keeps the server, user, bundle and request map
 * that later calls read, and helpers that read request parameters. setBdfBundle and setRequestMap
 * have to run first, because the parameter helpers and checkConfirmPassword read requestMap and
 * bdfServer. testCommand runs the subclass's checkParameters and turns any ParameterException it
 * throws into an error test. The other helpers throw ParameterException when a value is missing or
 * unreadable.
 */
package fr.belradex.bdfserver.commands;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.instruction.BdfRequestMap;
import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ErrorCommandTest;
import net.ixsavex.util.servlets.SuccessCommandTest;

public abstract class AbstractBdfCommand implements BdfCommand {

    public final static String YES_PARAMVALUE = "1";
    public final static String NO_PARAMVALUE = "0";
    protected BdfServer bdfServer;
    protected BdfUser bdfUser;
    protected BdfBundle bdfBundle;
    protected BdfRequestMap requestMap;

    public AbstractBdfCommand() {
    }

    /**
     * Also copies the server and user out of the bundle, so bdfServer and bdfUser stay null until
     * this has been called.
     */
    public void setBdfBundle(BdfBundle bdfBundle) {
        this.bdfBundle = bdfBundle;
        bdfServer = bdfBundle.getBdfServer();
        bdfUser = bdfBundle.getBdfUser();
    }

    public void setRequestMap(BdfRequestMap requestMap) {
        this.requestMap = requestMap;
    }

    /**
     * A user is enough unless a subclass keeps the command to administrators (3).
     */
    public short getCommandType() {
        return 2;
    }


    /**
     * Subclasses override checkParameters. A ParameterException thrown there becomes an error
     * CommandTest and does not reach the caller.
     */
    public CommandTest testCommand() {
        try {
            CommandTest commandTest = checkParameters();
            return commandTest;
        } catch (ParameterException pe) {
            return convertToErrorCommandText(pe);
        }
    }

    /**
     * Uses the exception's command message when it has one. Otherwise it builds a simple error
     * keyed "global_err_parameter" with the exception's text.
     */
    public static CommandTest convertToErrorCommandText(ParameterException pe) {
        CommandMessage errorMessage = pe.getCmdMessage();
        if (errorMessage != null) {
            return ErrorCommandTest.newInstance(errorMessage);
        } else {
            return ErrorCommandTest.newSimpleErrorInstance("global_err_parameter", pe.getText());
        }
    }

    protected CommandTest checkParameters() throws ParameterException {
        return new SuccessCommandTest();
    }

    public String getMandatoryParameter(String name) throws ParameterException {
        String param = requestMap.getParameter(name);
        if (param == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, name);
        }
        return param;
    }

    /**
     * Absent or "0" gives false and "1" gives true. Any other value, such as "yes", throws
     * PARAMETER_WRONGVALUE with the text "name = yes".
     */
    public boolean getBooleanParameter(String name) throws ParameterException {
        String param = requestMap.getParameter(name);
        if (param == null) {
            return false;
        }
        if (param.equals(YES_PARAMVALUE)) {
            return true;
        }
        if (param.equals(NO_PARAMVALUE)) {
            return false;
        }
        throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, name + " = " + param);
    }

    /**
     * The "step" of a command in two steps; 1 when absent.
     */
    public int getStepNumber() throws ParameterException {
        String param = requestMap.getParameter("step");
        if (param == null) {
            return 1;
        }
        try {
            // Zero and negative numbers parse and are returned as they are. Text such as "2a"
            // fails and is reported as "step = 2a".
            return Integer.parseInt(param);
        } catch (NumberFormatException nfe) {
            throw new ParameterException(ParameterException.PARAMETER_NOTINTEGER, "step = " + param);
        }
    }

    /**
     * True when "confirmpassword" is the confirmation password of the base.
     */
    public boolean checkConfirmPassword() {
        return RequestUtils.checkConfirmPassword(requestMap, bdfServer);
    }

    /**
     * When the parameter is mandatory and absent, getMandatoryParameter throws
     * PARAMETER_UNDEFINED. When it is optional and absent, the fixed constant below is returned
     * and no parsing is done.
     */
    public int getLangParameter(String name, boolean mandatory) throws ParameterException {
        String langString = null;
        if (mandatory) {
            langString = getMandatoryParameter(name);
        } else {
            langString = requestMap.getParameter(name);
            if (langString == null) {
                return -1428029440;
            }
        }
        try {
            return LangInteger.parse(langString);
        } catch (LangIntegerException lie) {
            // Text that LangInteger cannot parse is reported as "name = value" with
            // PARAMETER_WRONGVALUE.
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, name + " = " + langString);
        }
    }

}
