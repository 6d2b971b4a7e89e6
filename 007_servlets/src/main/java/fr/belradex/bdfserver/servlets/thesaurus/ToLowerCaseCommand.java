/*
 * Lowercases every label of every keyword in the current thesaurus, using the locale of each
 * label's language. With "nochange=first", the first character of each label is kept as it is. A
 * label is written back only when lowercasing changes it, and the number of rewritten labels goes
 * into the done message.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.Libelle;

public class ToLowerCaseCommand extends AbstractThesaurusCommand {

    public static String NOCHANGE_PARAMNAME = "nochange";
    public static String FIRST_NOCHANGE_PARAMVALUE = "first";

    public ToLowerCaseCommand() {
    }

    protected void doThesaurusCommand() {
        String nochangeParam = requestMap.getParameter(NOCHANGE_PARAMNAME);
        if (nochangeParam == null) {
            // A missing parameter becomes "", which matches no option and gives full lowercasing.
            nochangeParam = "";
        }
        int changeCount = 0;
        // Tickets run from 0 to getTicketLength() - 1, and empty slots return null and are
        // skipped.
        for (int i = 0; i < thesaurus.getTicketLength(); i++) {
            Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(i);
            if (motcle != null) {
                List libelleList = motcle.getLibelleList();
                Iterator it = libelleList.iterator();
                while (it.hasNext()) {
                    Libelle libelle = (Libelle) it.next();
                    String lib = libelle.getLibelleString();
                    Locale locale = LangInteger.getLocale(libelle.getLangInteger());
                    String lower = toLowerCase(lib, locale, nochangeParam);
                    // Labels that are already lowercase are left alone and not counted. The
                    // original vo flag is passed back with the new text.
                    if (!lower.equals(lib)) {
                        thesaurusEditor.setLibelle(motcle, lower, libelle.getLangInteger(), libelle.isVo());
                        changeCount++;
                    }
                }
            }
        }
        responseParameters.setHtmlPageType((short) -1);
        responseParameters.setDoneMessage("thesaurus_done_tolowercase", String.valueOf(changeCount));
    }


    protected void checkThesaurusParameters() throws ParameterException {

    }

    private String toLowerCase(String lib, Locale locale, String nochangeParam) {
        int length = lib.length();
        if (length == 0) {
            return "";
        }
        // "Paris Nord" becomes "Paris nord" here, and "paris nord" without the option.
        if (nochangeParam.equals(FIRST_NOCHANGE_PARAMVALUE)) {
            StringBuffer buf = new StringBuffer(length);
            buf.append(lib.charAt(0));
            buf.append(lib.substring(1).toLowerCase(locale));
            return buf.toString();
        }
        return lib.toLowerCase(locale);

    }

    public static String getCommandString() {
        return "ToLowerCase";
    }

    public boolean needMotcleInit() {
        return false;
    }

}
