/*
 * Removes one corpus in two steps. checkParameters looks up the mandatory corpus and checks the
 * confirmation password, and doCommand asks the basedefiches editor to remove that corpus. The
 * corpus field carries the state from the first step to the second, so doCommand depends on
 * checkParameters having run and returned true.
 */
package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.request.RequestUtils;

import net.ixsavex.basedefiches.NoRemoveableSubsetException;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.request.RequestMap;

/**
 * Removes a corpus, after the confirmation password; a corpus that still has fiches or slaves is
 * not removeable.
 */
public class CorpusRemoveCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "CorpusRemove";
    /**
     * Set in checkParameters and read by doCommand.
     */
    private Corpus corpus;

    public CorpusRemoveCommand(BdfContext bdfContext, RequestMap requestMap) {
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
    protected void doCommand() throws BdfCommand2Exception {
        // The name is taken before the removal so that both the error message and the done message
        // can use it.
        String corpusName = corpus.getSubsetKey().getSubsetName();
        try {
            basedefichesEditor.removeCorpus(corpus);
        } catch (NoRemoveableSubsetException nrse) {
            // A refused removal becomes an error result, not an exception, and the return skips
            // setDone.
            setError("corpus_err_notremoveablecorpus", corpusName);
            return;
        }
        setDone("corpus_done_corpusremove", corpusName);
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        // The corpus is looked up before the password is checked, so a missing or unknown corpus
        // fails first even when the password is also wrong.
        corpus = BdfCommand2Utils.getMandatoryCorpus(basedefiches, requestMap);
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            setError("global_err_password", null);
            return false;
        }
        return true;
    }

}
