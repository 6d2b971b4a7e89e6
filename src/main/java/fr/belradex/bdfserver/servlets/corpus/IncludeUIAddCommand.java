/*
 * checkCorpusParameters resolves the subset parameter to a subset of the basedefiches, derives the
 * include key and page code from the subset's kind, and reads the optional poids filter. It stores
 * the resulting FilteredIncludeKey and the corpus UI in fields that doCorpusCommand uses, so the
 * check has to come first. Bad or unknown values throw ParameterException. A bad filter value or
 * an include already present sets an error message on the matching insert form instead: code 10
 * for indexation, 11 for liage, as in DefaultCommand.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

import java.text.ParseException;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

/**
 * Adds a filtered include to the corpus UI: indexation for a thesaurus subset, liage for a corpus
 * subset, the illustrations of an album subset. The UI manager is saved afterwards.
 */
public class IncludeUIAddCommand extends AbstractCorpusCommand {

    /**
     * Request names; poidsfilter must be exactly "0" (no filter) or "1" (filter read from
     * poidsfiltervalue).
     */
    public static String  SUBSET_PARAMNAME = "subset";
    public static String  POIDSFILTER_PARAMNAME = "poidsfilter";
    public static String  NO_POIDSFILTER_PARAMVALUE = "0";
    public static String  YES_POIDSFILTER_PARAMVALUE = "1";
    public static String POIDSFILTERVALUE_PARAMNAME = "poidsfiltervalue";

    /**
     * Set together by checkCorpusParameters and read by doCorpusCommand; pageType also selects the
     * page that shows error messages.
     */
    CorpusUI corpusUI;
    Subset subset;
    short pageType;
    FilteredIncludeKey filteredIncludeKey;

   
    
    /**
     * Registers the include on the corpus UI, then calls saveUIManager.
     */
    protected void doCorpusCommand() {
        corpusUI.requireFilteredInclude(filteredIncludeKey);
        responseParameters.setHtmlPageCode(pageType);
        responseParameters.setDoneMessage("corpus_done_includeuiadd",filteredIncludeKey);
        bdfServer.saveUIManager();
    }
    
    protected void checkCorpusParameters() throws ParameterException {
        String subsetString = getMandatoryParameter(SUBSET_PARAMNAME);
        SubsetKey subsetKey = null;
        try {
            subsetKey = SubsetKey.parse(subsetString);
        }
        catch (ParseException pe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, SUBSET_PARAMNAME +" = "+subsetString);
        }
        // A key that parses but names no subset is rejected the same way as one that fails to
        // parse.
        subset = bdfServer.getBasedefiches().getSubset(subsetKey);
        if (subset == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, SUBSET_PARAMNAME +" = "+subsetString);
        }
        IncludeKey includeKey = null;
        if (subset instanceof Thesaurus) {
            pageType = 10;
            includeKey = IncludeKey.createIndexationInstance(subsetKey);
        }
        else if (subset instanceof Corpus) {
            pageType = 11;
            includeKey = IncludeKey.createLiageInstance(subsetKey);
        }
        else if (subset instanceof Album) {
            // The indexation insert form offers the albums too.
            pageType = 10;
            includeKey = IncludeKey.build(subsetString);
        }
        else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, SUBSET_PARAMNAME +" = "+subsetString);
        }
        String poidsFilterString =  getMandatoryParameter(POIDSFILTER_PARAMNAME);
        // -1 means no filter on poids
        int poidsFilter = -1;
        if (poidsFilterString.equals(YES_POIDSFILTER_PARAMVALUE)) {
            String poidsFilterValue = requestMap.getParameter(POIDSFILTERVALUE_PARAMNAME);
            if (poidsFilterValue == null) {
                throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, POIDSFILTERVALUE_PARAMNAME);
            }
            boolean error = false;
            try {
                // The stored filter is the entered value plus one: "0" becomes 1 and "3" becomes
                // 4, while "-1" becomes 0 and is refused below; Integer.MAX_VALUE wraps to a
                // negative number and is refused too.
                poidsFilter = (Integer.parseInt(poidsFilterValue) + 1);
                if (poidsFilter < 1) {
                    error = true;
                }
            }
            catch (NumberFormatException nfe) {
                error = true;
            }
            if (error) {
                responseParameters.setHtmlPageCode(pageType);
                responseParameters.setErrorMessage("corpus_err_poidsfiltervalue", poidsFilterValue);
                return;
            }
        }
        else if (!poidsFilterString.equals(NO_POIDSFILTER_PARAMVALUE)) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, POIDSFILTER_PARAMNAME +" = "+poidsFilterString);
        }
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        // A subset that corpusUI.ownsToRattachement reports for this corpus is refused.
        if (corpusUI.ownsToRattachement(subsetKey)) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, SUBSET_PARAMNAME +" = "+subsetString);
        }
        // An include that getFilteredInclude already finds is reported on the form instead of
        // being added twice.
        filteredIncludeKey = new FilteredIncludeKey(includeKey, poidsFilter);
        if (corpusUI.getFilteredInclude(filteredIncludeKey) != null) {
            responseParameters.setHtmlPageCode(pageType);
            responseParameters.setErrorMessage("corpus_err_existingincludekey", filteredIncludeKey.toString());
            return;
        }
    }
    

    public static String getCommandString() {
        return "IncludeUIAdd";
    }  

}
