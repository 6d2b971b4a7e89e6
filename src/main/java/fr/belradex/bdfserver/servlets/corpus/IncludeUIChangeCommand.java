/*
 * Edits the labels of one include shown in a corpus UI. checkCorpusParameters parses the key
 * parameter into a FilteredIncludeKey, finds the matching IncludeUI and picks the page code to
 * show: 10 for indexation, 11 for liage, and 6 for the fixed LIAGE, ASSOCIATION and RATTACHEMENT
 * keys. doCorpusCommand applies the request through updateIncludeUI and reports success only when
 * something changed. It calls saveUIManager in either case.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.text.ParseException;
import java.util.Iterator;
import java.util.Set;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public class IncludeUIChangeCommand extends AbstractCorpusCommand {

   
    public final static String DEFAULTLIBELLEUSAGE_PARAMNAME = "defaultlibelleusage";

    /**
     * Filled by checkCorpusParameters and read by doCorpusCommand and updateIncludeUI.
     */
    private CorpusUI corpusUI;
    private IncludeUI includeUI;
    private short pageType;


    public static String getCommandString() {
        return "IncludeUIChange";
    }

  

    protected void doCorpusCommand() {
        
        responseParameters.setHtmlPageCode(pageType);
        boolean done = updateIncludeUI(includeUI);
        if (done) {
            responseParameters.setDoneMessage("corpus_done_includeuichange", includeUI.getFiteredIncludeKey().toString());
        }
        bdfServer.saveUIManager();
    }
    
    
    protected void checkCorpusParameters() throws ParameterException {
        String key = getMandatoryParameter(KEY_PARAMNAME);
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        try {
            // Both an unparsable key and a key with no include in this corpus UI throw
            // PARAMETER_WRONGVALUE.
            FilteredIncludeKey filteredIncludeKey = FilteredIncludeKey.parse(key);
            includeUI = corpusUI.getFilteredInclude(filteredIncludeKey);
            if (includeUI == null) {
                System.out.println("includeUI null = "+filteredIncludeKey);
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, KEY_PARAMNAME+" = "+key);
            }
        }
        catch (ParseException pe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, KEY_PARAMNAME+" = "+key);  
        }
        System.out.println("Ici !");
        IncludeKey includeKey = includeUI.getFiteredIncludeKey().getIncludeKey();
        // The indexation and liage tests come first, and the three fixed keys are then tested by
        // equality; any other key throws.
        if (includeKey.isIndexationIncludeKey()) {
            pageType = 10;
        }
        else if (includeKey.isLiageIncludeKey()) {
            pageType = 11;
        }
        else if ((includeKey.equals(IncludeKey.LIAGE)) || (includeKey.equals(IncludeKey.ASSOCIATION)) || (includeKey.equals(IncludeKey.RATTACHEMENT))) {
            pageType = 6;
        }
        else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, KEY_PARAMNAME+" = "+key); 
        }
    }
        

    // Parameters named "lib/<lang>" carry the libelle for each language.
    private boolean updateIncludeUI(IncludeUI includeUI) {
        String param = requestMap.getParameter(DEFAULTLIBELLEUSAGE_PARAMNAME);
        // Any value but "1", including none, switches the include to its own labels and stores
        // each language label found in the request; "1" switches back to the default label and
        // returns false if it was already in use.
        if ((param == null) || (!param.equals("1"))) {
            corpusUI.setDefaultLibelleUsage(includeUI, false);
            TextParser textParser = new TextParser();
            Set set = requestMap.getParameterNameSet();
            String paramName;
            int currentLangInteger;
            TypoOptions typoOptions;
            boolean b, done = false;
            String nvlibelle;
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                paramName = (String)it.next();
                if (paramName.startsWith("lib/")) {
                    try {
                        // E.g. "lib/fr" passes "fr" to LangInteger.parse; an unparsable suffix
                        // throws LangIntegerException and that parameter is skipped. Each label is
                        // parsed with the quote options of its language's TypoOptions.
                        currentLangInteger = LangInteger.parse(paramName.substring(4));
                        typoOptions = TypoOptions.getTypoOptions(currentLangInteger);
                        textParser.setQuoteOptions(typoOptions.getQuoteOptions());
                        nvlibelle = textParser.parseString(requestMap.getParameter(paramName));
                        // done becomes true as soon as one setLibelleString call reports a change,
                        // and the remaining parameters are still processed.
                        b = corpusUI.setLibelleString(includeUI, currentLangInteger, nvlibelle);
                        if (b) {
                            done = true;
                        }
                    }
                    catch (LangIntegerException ile) {
                    }
                }
            }
            return done;
        }
        else {
            if (includeUI.useDefaultLibelle()) {
               return false;
            }
            else {
                corpusUI.setDefaultLibelleUsage(includeUI, true);
                return true;
            }  
        }
    }
    

}
