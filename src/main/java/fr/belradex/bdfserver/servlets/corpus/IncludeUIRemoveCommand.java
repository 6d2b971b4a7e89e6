/*
 * Removes one filtered include from a corpus UI. checkCorpusParameters parses the key parameter,
 * accepts only indexation (page 10) and liage (page 11) includes, and requires the include to be
 * present. doCorpusCommand then removes it and calls saveUIManager.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

import java.text.ParseException;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;

public class IncludeUIRemoveCommand extends AbstractCorpusCommand {

    /**
     * Set by checkCorpusParameters and read by doCorpusCommand.
     */
    FilteredIncludeKey filteredIncludeKey;
    CorpusUI corpusUI;
    short pageType;

    
   
    protected void doCorpusCommand() {
        responseParameters.setHtmlPageCode(pageType);
        corpusUI.removeFilteredInclude(filteredIncludeKey);
        responseParameters.setDoneMessage("corpus_done_includeuiremove", filteredIncludeKey.toString());
        bdfServer.saveUIManager();
    }
    
     protected void checkCorpusParameters() throws ParameterException {
        String key = getMandatoryParameter(KEY_PARAMNAME);
        try {
            filteredIncludeKey = FilteredIncludeKey.parse(key);
        }
        catch (ParseException pe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, KEY_PARAMNAME+" = "+key);
        }
        // Unlike IncludeUIChangeCommand, this check does not accept the fixed LIAGE, ASSOCIATION
        // and RATTACHEMENT keys, which throw here.
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        if (includeKey.isIndexationIncludeKey()) {
            pageType = 10;
        }
        else if (includeKey.isLiageIncludeKey()) {
            pageType = 11;
        }
        else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, KEY_PARAMNAME+" = "+key); 
        }
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        if (corpusUI.getFilteredInclude(filteredIncludeKey) == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, KEY_PARAMNAME +" = "+key);
        }
       
    }

    public static String getCommandString() {
        return "IncludeUIRemove";
    }

}
