/*
 * Reorders the components of a corpus UI from a single text parameter. checkParameters resolves
 * the corpus and requires componentposition. doCommand splits that text with
 * StringUtils.getLineTokens and hands the resulting array to the corpus UI's component editor as
 * the new positions. It then saves the UI manager.
 */
package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

public class ComponentPositionCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "ComponentPosition";
    public final static String COMMANDKEY = "CRP-18";
    public final static String COMPONENTPOSITION_PARAMNAME = "componentposition";
    private String componentPosition;
    private Corpus corpus;

    public ComponentPositionCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() {
        putResultObject("obj.corpus", corpus);
        CorpusUI corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        // The array goes to setPositionArray with no check in this class, so how its entries are
        // matched to components rests with the editor.
        String[] positionArray = StringUtils.getLineTokens(componentPosition, (short) 2);
        corpusUI.getComponentUIEditor().setPositionArray(positionArray);
        setDone("corpus_done_componentposition", null);
        bdfServer.saveUIManager();
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        corpus = BdfCommand2Utils.getMandatoryCorpus(basedefiches, requestMap);
        // Both values are required here because doCommand uses them without null checks.
        componentPosition = BdfCommand2Utils.getMandatoryParameter(requestMap, COMPONENTPOSITION_PARAMNAME);
        return true;
    }

}
