/*
 * Reports a faulty request parameter as a checked exception that carries a short code, the
 * offending value and a readable English text. The coded constructor picks the text from the code
 * and builds it around the value, while the second constructor takes a ready-made text. Either
 * way, print writes that text to a servlet response as UTF-8 plain text, and printException builds
 * and prints in one call. Two mutable extras, a potential-human-error flag and a CommandMessage,
 * travel with the exception for whoever catches it.
 */
package fr.belradex.bdfserver.request;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.logging.CommandMessage;

public class ParameterException extends Exception {

    /**
     * Holds the code passed to the coded constructor. The text-only constructor leaves it at 0,
     * which is also the value of ADMIN_ONLY, so type alone does not tell those two cases apart.
     */
    short type;
    /**
     * Holds the message returned by getText and written by print. The coded constructor does not
     * pass it to the superclass, so in that path getMessage stays null and getText is the accessor
     * that carries the text.
     */
    String texte;
    /**
     * The codes must stay distinct compile-time constants, because the constructor switches on
     * them and a switch rejects duplicate labels. The numbering has gaps (19 and 37, for example,
     * are unused). A new code needs its own case in the constructor, or its text stays null.
     */
    public final static short ADMIN_ONLY = 0;
    public final static short CORPUS_UNDEFINED = 1;
    public final static short CORPUS_NOTEXIST = 2;
    public final static short IDCORPUS_NOTEXIST = 3;
    public final static short IDCORPUS_NOTINTEGER = 4;
    public final static short CORPUS_NODOCFICHE = 5;
    public final static short SUBSTANTIF_UNDEFINED = 6;
    public final static short SUBSTANTIF_NOTEXIST = 7;
    public final static short CMD_UNDEFINED = 8;
    public final static short CMD_NOTEXIST = 9;
    public final static short IDCORPUS_UNDEFINED = 10;
    public final static short THESAURUS_UNDEFINED = 11;
    public final static short THESAURUS_NOTEXIST = 12;
    public final static short IDTHS_UNDEFINED = 13;
    public final static short IDTHS_NOTEXIST = 14;
    public final static short IDTHS_NOTINTEGER = 15;
    public final static short NOMEXPORT_NOTEXIST = 16;
    public final static short SPHERE_NOTEXIST = 17;
    public final static short SPHERE_UNDEFINED = 18;
    public final static short IDSPHERE_UNDEFINED = 20;
    public final static short IDSPHERE_NOTEXIST = 21;
    public final static short CMD_UNVALAIBLE_GET = 22;
    public final static short CMD_UNVALAIBLE_POST = 23;
    public final static short PARAMETER_UNDEFINED = 24;
    public final static short NOMTHSFUSION_UNDEFINED = 25;
    public final static short NOMTHSFUSION_NOTEXIST = 26;
    public final static short NOMTHSFUSION_NOTEDITABLE = 27;
    public final static short NOMTHSFUSION_IDALPHANOTEDITABLE = 28;
    public final static short IDALPHA_NOTEXIST = 29;
    public final static short IDTHSFUSION_UNDEFINED = 30;
    public final static short IDTHSFUSION_NOTEXIST = 31;
    public final static short IDTHSFUSION_NOTINTEGER = 32;
    public final static short IDALPHA_NOTAVAILABLE = 33;
    public final static short ALLID_MTCL_UNDEFINED = 34;
    public final static short IDMTCL_NOTEXIST = 35;
    public final static short IDMTCL_NOTINTEGER = 36;

    public final static short PARAMETER_NOTINTEGER = 38;
    public final static short CMD_UNVALAIBLE_IDALPHA = 39;
    public final static short PARAMETER_EQUALSTHESAURUS = 40;
    public final static short VERSION_NOTEXIST = 41;
    public final static short SUBCOMMAND_NOTEXIST = 42;
    public final static short CMD_CLASS_NOTFOUND = 43;
    public final static short MOTCLE_NOTREMOVEABLE = 44;
    public final static short PARAMETER_WRONGVALUE = 45;
    public final static short PARAMETER_NOTLANG = 46;
    public final static short PAGE_WRONGVALUE = 47;
    public final static short PAGE_UNVALAIBLE_IDALPHA = 48;
    final public static short IDSUBSET_UNDEFINED = 51;
    final public static short IDSUBSET_NOTEXIST = 52;
    final public static short IDSUBSET_NOTINTEGER = 53;
    public final static short TABLEEXPORT_UNDEFINED = 61;
    public final static short TABLEEXPORT_NOTEXIST = 62;
    public final static short SCRUTARIEXPORT_UNDEFINED = 63;
    public final static short SCRUTARIEXPORT_NOTEXIST = 64;
    public final static short SQLEXPORT_UNDEFINED = 65;
    public final static short SQLEXPORT_NOTEXIST = 66;
    public final static short ROLE_UNDEFINED = 67;
    public final static short ROLE_NOTEXIST = 68;
    public final static short NO_CREATEFICHE = 71;
    public final static short NO_READFICHE = 72;
    public final static short NO_WRITEFICHE = 73;
    public final static short NO_SENDFICHE = 74;
    public final static short REDACTEUR_NOTREMOVEABLE = 81;
    public final static short REDACTEUR_ISADMIN = 82;
    public final static short REDACTEUR_NOTACTIF = 83;


    /**
     * The raw parameter value as given to the coded constructor. It is null after the text-only
     * constructor.
     */
    private String value = null;

    /**
     * Starts false and changes only through its setter. Inside this class only the getter reads
     * it.
     */
    private boolean potentialHumanError = false;
    /**
     * An optional message attached by whoever handles the exception. It is null until
     * setCmdMessage is called.
     */
    private CommandMessage cmdMessage = null;

    /**
     * Stores the code and value, then fills texte from the switch. A null paramValue is not
     * rejected: string concatenation turns it into the word null inside the text. A code with no
     * case, such as 19, leaves texte null, and print then writes null after its prefix.
     */
    public ParameterException(short type, String paramValue) {
        this.type = type;
        this.value = paramValue;
        switch (type) {
            case CORPUS_UNDEFINED:
                // Undefined-parameter codes such as this one build a fixed text and ignore
                // paramValue, which is still kept in value.
                this.texte = "the parameter \"corpus\" is not defined";
                break;
            case CORPUS_NOTEXIST:
                this.texte = "the value (" + paramValue + ") of the paramater \"" + "corpus" + "\" does not match a valid corpus";
                break;
            case TABLEEXPORT_UNDEFINED:
                this.texte = "the parameter \"tableexport\" is not defined";
                break;
            case TABLEEXPORT_NOTEXIST:
                this.texte = "the value (" + paramValue + ") of the paramater \"" + "tableexport" + "\" does not match a valid tableExport";
                break;
            case SCRUTARIEXPORT_UNDEFINED:
                this.texte = "the parameter \"scrutariexport\" is not defined";
                break;
            case SCRUTARIEXPORT_NOTEXIST:
                this.texte = "the value (" + paramValue + ") of the paramater \"" + "scrutariexport" + "\" does not match a valid scrutariExport";
                break;
            case SQLEXPORT_UNDEFINED:
                this.texte = "the parameter \"sqlexport\" is not defined";
                break;
            case SQLEXPORT_NOTEXIST:
                this.texte = "the value (" + paramValue + ") of the paramater \"" + "sqlexport" + "\" does not match a valid sqlExport";
                break;
            case IDCORPUS_UNDEFINED:
                this.texte = "\"idcorpus\" is not defined";
                break;
            case IDCORPUS_NOTEXIST:
                this.texte = "the value (" + paramValue + ")  of the parameter \"" + "idcorpus" + "\" does not match a valid fiche";
                break;
            case IDCORPUS_NOTINTEGER:
                this.texte = "the value (" + paramValue + ")  of the parameter \"" + "idcorpus" + "\" must be an positive integer";
                break;
            case CORPUS_NODOCFICHE:
                this.texte = "corpus (" + paramValue + ") does not allow attached document";
                break;
            case SUBSTANTIF_UNDEFINED:
                this.texte = "\"substantif\" is not defined";
                break;
            case SUBSTANTIF_NOTEXIST:
                // For example, a paramValue of 12 gives: substantif=12 does not exist in this
                // corpus.
                this.texte = "substantif=" + paramValue + " does not exist in this corpus";
                break;
            case CMD_UNDEFINED:
                this.texte = "\"cmd\" is not defined";
                break;
            case CMD_NOTEXIST:
                this.texte = "cmd=" + paramValue + " is not a valid command";
                break;
            case THESAURUS_UNDEFINED:
                this.texte = "the parameter \"thesaurus\" is not defined";
                break;
            case THESAURUS_NOTEXIST:
                this.texte = "the value (" + paramValue + ") of the parameter \"" + "thesaurus" + "\" does not match a valid thesaurus";
                break;
            case IDALPHA_NOTEXIST:
                this.texte = "idalpha=" + paramValue + " does not exist in this thesaurus";
                break;
            case IDALPHA_NOTAVAILABLE:
                // Here paramValue names the thesaurus and is appended at the end of the text.
                this.texte = "idalpha is not avalaible is the thesaurus=" + paramValue;
                break;
            case IDTHSFUSION_UNDEFINED:
                this.texte = "\"idthsfusion\" is not defined";
                break;
            case IDTHSFUSION_NOTEXIST:
                this.texte = "idthsfusion=" + paramValue + " does not exist in this thesaurus";
                break;
            case IDTHSFUSION_NOTINTEGER:
                this.texte = "idthsfusion=" + paramValue + " must be an integer";
                break;
            case IDTHS_UNDEFINED:
                this.texte = "the parameter \"idths\" is not defined";
                break;
            case IDTHS_NOTEXIST:
                this.texte = "the value (" + paramValue + ")  of the parameter \"" + "idths" + "\" does not match a valid motcle";
                break;
            case IDMTCL_NOTEXIST:
                this.texte = "idmtcl=" + paramValue + " does not exist in this thesaurus";
                break;
            case IDMTCL_NOTINTEGER:
                this.texte = "idmtcl=" + paramValue + " must be an integer";
                break;
            case ALLID_MTCL_UNDEFINED:
                // This text names the three identifier parameters together, so paramValue is not
                // used.
                this.texte = "\"idths\", \"idalpha\" and \"idmtcl\" are not defined";
                break;
            case IDTHS_NOTINTEGER:
                this.texte = "the value (" + paramValue + ")  of the parameter \"" + "idths" + "\" must be an integer";
                break;
            case PARAMETER_NOTINTEGER:
                // Here paramValue is placed where the parameter's name appears, so callers pass
                // the name rather than the offending value. The same holds for
                // PARAMETER_UNDEFINED, PARAMETER_NOTLANG and PARAMETER_EQUALSTHESAURUS.
                this.texte = "the value of the parameter \"" + paramValue + "\" must be an integer";
                break;
            case NOMEXPORT_NOTEXIST:
                this.texte = "nomexport=" + paramValue + " is not a valid ExportSBF";
                break;
            case SPHERE_NOTEXIST:
                this.texte = "the value (" + paramValue + ") of the parameter \"" + "sphere" + "\" does not match a valid sphere";
                break;
            case SPHERE_UNDEFINED:
                this.texte = "the parameter \"sphere\" is not defined";
                break;
            case IDSPHERE_UNDEFINED:
                this.texte = "the parameter \"idsphere\" is not defined";
                break;
            case IDSPHERE_NOTEXIST:
                this.texte = "the value (" + paramValue + ")  of the parameter \"" + "idsphere" + "\" does not match a valid redacteur";
                break;
            case ADMIN_ONLY:
                this.texte = "this request is reserved to administrators";
                break;
            case CMD_UNVALAIBLE_GET:
                // The GET and POST variants differ only in the method named in the text. In both,
                // paramValue is the command.
                this.texte = "cmd=" + paramValue + " is unvalaible in the GET method";
                break;
            case CMD_UNVALAIBLE_POST:
                this.texte = "cmd=" + paramValue + " is unvalaible in the POST method";
                break;
            case CMD_UNVALAIBLE_IDALPHA:
                this.texte = "this command cmd=" + paramValue + " is unvalaible for thesaurus with idalpha";
                break;
            case VERSION_NOTEXIST:
                this.texte = "the document has no extension with the value " + paramValue;
                break;
            case SUBCOMMAND_NOTEXIST:
                this.texte = "the subcommand " + paramValue + " does not exist";
                break;
            case CMD_CLASS_NOTFOUND:
                this.texte = "class command =" + paramValue + " is not found";
                break;
            case MOTCLE_NOTREMOVEABLE:
                this.texte = "motcle is not removeable";
                break;
            case PARAMETER_UNDEFINED:
                this.texte = "this parameter=" + paramValue + " is not defined";
                break;
            case PARAMETER_WRONGVALUE:
                // paramValue is shown inside one pair of parentheses, so it is expected to hold
                // the parameter and its value together.
                this.texte = "this couple (" + paramValue + ") of parameter and value is wrong";
                break;
            case PARAMETER_NOTLANG:
                this.texte = "the value of the parameter \"" + paramValue + "\" must be a valid lang";
                break;
            case PARAMETER_EQUALSTHESAURUS:
                this.texte = "the value of the parameter \"" + paramValue + "\" cannot equal the value of the parameter \"" + "thesaurus" + "\"";
                break;
            case PAGE_WRONGVALUE:
                this.texte = "the value (" + paramValue + ") of the parameter \"page\" is wrong";
                break;
            case PAGE_UNVALAIBLE_IDALPHA:
                this.texte = "this page=" + paramValue + " is unvalaible for thesaurus with idalpha";
                break;
            case IDSUBSET_UNDEFINED:
                this.texte = "the parameter \"idsubset\" is not defined";
                break;
            case IDSUBSET_NOTEXIST:
                this.texte = "the value (" + paramValue + ")  of the parameter \"" + "idsubset" + "\" does not match a valid document";
                break;
            case IDSUBSET_NOTINTEGER:
                this.texte = "the value (" + paramValue + ")  of the parameter \"" + "idsubset" + "\" must be an integer";
                break;
            case ROLE_UNDEFINED:
                this.texte = "the parameter \"role\" is not defined";
                break;
            case ROLE_NOTEXIST:
                this.texte = "the value (" + paramValue + ") of the paramater \"" + "role" + "\" does not match a valid role";
                break;
            case NO_CREATEFICHE:
                // The four permission codes append paramValue after a colon. For example,
                // NO_READFICHE with 42 gives: Not allowed to read : 42.
                this.texte = "Not allowed to create : " + paramValue;
                break;
            case NO_READFICHE:
                this.texte = "Not allowed to read : " + paramValue;
                break;
            case NO_WRITEFICHE:
                this.texte = "Not allowed to modify : " + paramValue;
                break;
            case NO_SENDFICHE:
                this.texte = "Not allowed to send : " + paramValue;
                break;
            case NOMTHSFUSION_UNDEFINED:
                this.texte = "\"nomthsfusion\" is not defined";
                break;
            case NOMTHSFUSION_NOTEXIST:
                this.texte = "nomthsfusion=" + paramValue + " is not a valid thesaurus";
                break;
            case NOMTHSFUSION_NOTEDITABLE:
                this.texte = "nomthsfusion=" + paramValue + " is not a editable thesaurus";
                break;
            case NOMTHSFUSION_IDALPHANOTEDITABLE:
                this.texte = "nomthsfusion=" + paramValue + " is not a editable thesaurus because with idalpha";
                break;
            case REDACTEUR_NOTREMOVEABLE:
                this.texte = "redacteur is not removeable";
                break;
            case REDACTEUR_ISADMIN:
                this.texte = "redacteur is an administrator";
                break;
            case REDACTEUR_NOTACTIF:
                this.texte = "redacteur is not actif";
                break;
        }
    }

    public short getType() {
        return this.type;
    }

    /**
     * Returns the value exactly as passed, which may be null.
     */
    public String getValue() {
        return this.value;
    }

    public String getText() {
        return this.texte;
    }

    /**
     * Builds the exception from a ready text and also passes that text to the superclass as its
     * message, so getMessage and getText agree. type stays 0 and value stays null.
     */
    public ParameterException(String texte) {
        super(texte);
        this.texte = texte;
    }

    public boolean isPotentialHumanError() {
        return potentialHumanError;
    }

    public void setPotentialHumanError(boolean potentialHumanError) {
        this.potentialHumanError = potentialHumanError;
    }

    public CommandMessage getCmdMessage() {
        return cmdMessage;
    }

    public void setCmdMessage(CommandMessage cmdMessage) {
        this.cmdMessage = cmdMessage;
    }

    /**
     * Sets the content type before asking for the writer, because the servlet API applies the
     * charset only if it is set before getWriter is called. The text follows a fixed prefix with
     * no newline, and the writer is left open for the container to complete the response.
     */
    public void print(HttpServletResponse reponse) throws IOException {
        reponse.setContentType("text/plain;charset=UTF-8");
        PrintWriter pw = reponse.getWriter();
        pw.print("Parameter error : ");
        pw.print(texte);
    }

    /**
     * Builds a coded exception and prints it straight away without throwing it, for callers that
     * only need the response text.
     */
    public static void printException(HttpServletResponse reponse, short type, String value) throws IOException {
        ParameterException pe = new ParameterException(type, value);
        pe.print(reponse);
    }

}
