/*
 * Saves every fiche of a corpus again with its current content. The loop walks the corpus by
 * ticket and passes each abrege, together with the fiche read from the corpus, to the corpus
 * editor's saveFiche. The basedefiches listener is buffered before the loop and flushed after it.
 * The number of fiches saved goes into the done message.
 */
package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.request.RequestMap;

/**
 * Reloads every fiche of a corpus: each fiche is read and saved again, so that its titre is
 * generated anew (titreGenerationFormat) and its abrege follows the fiche.
 */
public class ReloadCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "Reload";
    private Corpus corpus;

    public ReloadCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        CorpusEditor corpusEditor = bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
        int ficheCount = 0;
        // Paired with flushBasedefichesListener after the loop; any new way out of the loop has to
        // keep that flush.
        bdfServer.bufferBasedefichesListener();
        int size = corpus.getTicketLength();
        // Tickets run from 0 to getTicketLength() - 1 and empty slots are null. ficheCount
        // therefore counts only existing fiches: a length of 5 with one null slot gives 4.
        for (int ticket = 0; ticket < size; ticket++) {
            AbregeFiche af = (AbregeFiche) corpus.getSubsetItemByTicket(ticket);
            if (af != null) {
                corpusEditor.saveFiche(af, corpus.getFiche(af));
                ficheCount++;
            }
        }
        bdfServer.flushBasedefichesListener();
        setDone("corpus_done_reload", ArrayUtils.toObjectArray(corpus.getSubsetKey().getSubsetName(), new Integer(ficheCount)));
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        // Only the corpus is needed; this command reads no other parameter.
        corpus = BdfCommand2Utils.getMandatoryCorpus(basedefiches, requestMap);
        return true;
    }

}
