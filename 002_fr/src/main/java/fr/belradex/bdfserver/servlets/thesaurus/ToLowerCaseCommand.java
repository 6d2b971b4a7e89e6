/*
 * Converts every keyword label of the thesaurus to lower case, using the locale of each label's
 * language, and reports how many labels changed. doThesaurusCommand walks all ticket numbers and
 * passes each label through toLowerCase. Only labels whose text actually changed are written back
 * through thesaurusEditor. The "nochange" request parameter set to "first" keeps the first
 * character's case.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;

import java.util.Locale;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleUtils;

public class ToLowerCaseCommand extends AbstractThesaurusCommand {

    /**
     * Name of the optional request parameter; a missing value is replaced by the empty string in
     * doThesaurusCommand, so toLowerCase can call equals on it without a null check.
     */
    public static String NOCHANGE_PARAMNAME = "nochange";
    public static String FIRST_NOCHANGE_PARAMVALUE = "first";

    public ToLowerCaseCommand() {
    }

    public static String getCommandString() {
        return "ToLowerCase";
    }

    protected void doThesaurusCommand() {
        int count = 0;
        String nochange = requestMap.getParameter(NOCHANGE_PARAMNAME);
        if (nochange == null) {
            nochange = "";
        }
        // Tickets run from 0 to getTicketLength() - 1, and a ticket may have no item, hence the
        // null test below.
        for (int i = 0; i < thesaurus.getTicketLength(); i++) {
            Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(i);
            if (motcle != null) {
                int libelleCount = motcle.getLibelleCount();
                for (int j = 0; j < libelleCount; j++) {
                    Libelle libelle = motcle.getLibelleByIndex(j);
                    String originalLibelle = libelle.getLibelleString();
                    Locale locale = LangInteger.getLocale(libelle.getLangInteger());
                    String pureMinus = toLowerCase(originalLibelle, locale, nochange);
                    // Unchanged labels are not rewritten. count counts labels, not keywords, so a
                    // keyword with French and English labels both changed adds 2.
                    if (!pureMinus.equals(originalLibelle)) {
                        CleanedString cleaned = CleanedString.newInstance(pureMinus);
                        thesaurusEditor.putLibelle(motcle, LibelleUtils.toLibelle(libelle.getLangInteger(), cleaned));
                        count++;
                    }
                }

            }
        }
        responseParameters.setHtmlPageCode((short) 101);
        responseParameters.setDoneMessage("thesaurus_done_tolowercase", String.valueOf(count));
    }

    protected void checkThesaurusParameters() throws ParameterException {
    }

    public boolean needMotcleInit() {
        return false;
    }

    /**
     * With nochange "first", "Gare du Nord" becomes "Gare du nord"; with any other value it
     * becomes "gare du nord".
     */
    private String toLowerCase(String originalLibelle, Locale locale, String nochange) {
        int length = originalLibelle.length();
        // Returning early also keeps charAt(0) below from running on an empty string.
        if (length == 0) {
            return "";
        }
        if (nochange.equals(FIRST_NOCHANGE_PARAMVALUE)) {
            // the first character keeps its case
            StringBuilder buf = new StringBuilder(length);
            buf.append(originalLibelle.charAt(0));
            buf.append(originalLibelle.substring(1).toLowerCase(locale));
            return buf.toString();
        } else {
            return originalLibelle.toLowerCase(locale);
        }
    }
}
