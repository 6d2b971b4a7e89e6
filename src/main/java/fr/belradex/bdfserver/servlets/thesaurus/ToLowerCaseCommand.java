/*
 * Lowercases every label of every motcle in the current thesaurus, using the Locale of each
 * label's own language. When "nochange" is "first", the first character of each label is kept as
 * it is. Only labels whose text actually changes are written back through thesaurusEditor and
 * counted, and the count goes into the done message on page 101.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;

import java.util.Locale;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.Libelle;

public class ToLowerCaseCommand extends AbstractThesaurusCommand {

    public static String NOCHANGE_PARAMNAME = "nochange";
    public static String FIRST_NOCHANGE_PARAMVALUE = "first";

    public ToLowerCaseCommand() {
        super();
    }


    @Override
    protected void doThesaurusCommand() {
        // A missing parameter becomes an empty string, so only the exact value "first" keeps the
        // first character.
        String nochange = requestMap.getParameter(NOCHANGE_PARAMNAME);
        if (nochange == null) {
            nochange = "";
        }
        int count = 0;
        // Tickets run from 0 to getTicketLength() - 1, and a ticket with no item returns null and
        // is skipped.
        for (int i = 0; i < thesaurus.getTicketLength(); i++) {
            Motcle mc = (Motcle) thesaurus.getSubsetItemByTicket(i);
            if (mc != null) {
                int libCount = mc.getLibelleCount();
                for (int j = 0; j < libCount; j++) {
                    Libelle lib = mc.getLibelleByIndex(j);
                    String libStr = lib.getLibelleString();
                    Locale loc = LangInteger.getLocale(lib.getLangInteger());
                    String newLibStr = toLowerCase(libStr, loc, nochange);
                    // Unchanged labels are neither rewritten nor counted. For example, with
                    // "first", "Paris" stays "Paris" and counts 0; without it, "Paris" becomes
                    // "paris" and counts 1.
                    if (!newLibStr.equals(libStr)) {
                        thesaurusEditor.setLibelle(mc, newLibStr, lib.getLangInteger());
                        count++;
                    }
                }
            }
        }


        responseParameters.setHtmlPageCode((short) 101);
        responseParameters.setDoneMessage("thesaurus_done_tolowercase", String.valueOf(count));
    }

    /**
     * No parameter is required; "nochange" is optional and is read directly in doThesaurusCommand.
     */
    @Override
    protected void checkThesaurusParameters() throws ParameterException {


    }

    /**
     * Lowercasing goes through the given Locale, so the result follows that language's case rules.
     * With "first", "ÉTAT" gives "État".
     */
    private String toLowerCase(String s, Locale loc, String nochangeParameter) {
        int length = s.length();
        // An empty label returns early, before charAt(0) would throw
        // StringIndexOutOfBoundsException.
        if (length == 0) {
            return "";
        }
        if (nochangeParameter.equals(FIRST_NOCHANGE_PARAMVALUE)) {
            StringBuilder buf = new StringBuilder(length);
            buf.append(s.charAt(0));
            buf.append(s.substring(1).toLowerCase(loc));
            return buf.toString();
        }
        return s.toLowerCase(loc);
    }



    public static String getCommandString() {
        return "ToLowerCase";
    }

    @Override
    public boolean needMotcleInit() {
        return false;
    }
}
