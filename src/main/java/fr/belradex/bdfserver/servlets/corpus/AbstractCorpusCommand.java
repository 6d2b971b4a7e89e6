/*
 * Template for commands that act on one corpus. doCommand first runs checkParameters, which
 * resolves the corpus named in the request, builds the CorpusResponseParameters and calls the
 * subclass's checkCorpusParameters hook. Only when the response reports mayBeDone() are the corpus
 * and metadata editors fetched and doCorpusCommand run. Check hooks may therefore read corpus and
 * corpusMetadata, but corpusEditor and corpusMetadataEditor stay null until the do phase.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.CorpusResponseParameters;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public abstract class AbstractCorpusCommand extends AbstractBdfCommand {

    public static String KEY_PARAMNAME = "key";
    protected Corpus corpus;
    protected CorpusMetadata corpusMetadata;
    protected CorpusMetadataEditor corpusMetadataEditor;
    protected CorpusEditor corpusEditor;
    protected CorpusResponseParameters responseParameters;

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        checkParameters();
        // Check hooks either throw ParameterException or record a page code and message on
        // responseParameters. The edit step runs only when mayBeDone() is true, and the same
        // object is returned in both cases.
        if (responseParameters.mayBeDone()) {
            corpusEditor = bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
            corpusMetadataEditor = corpusEditor.getCorpusMetadataEditor();
            doCorpusCommand();
        }
        return responseParameters;
    }

    @Override
    protected CommandTest checkParameters() throws ParameterException {
        corpus = RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches());
        // Built before checkCorpusParameters runs, so the hooks can set page codes and error
        // messages on it.
        responseParameters = new CorpusResponseParameters(bdfServer, bdfUser);
        responseParameters.setCorpus(corpus);
        corpusMetadata = corpus.getCorpusMetadata();
        checkCorpusParameters();
        return responseParameters;
    }

    protected abstract void doCorpusCommand();

    protected abstract void checkCorpusParameters() throws ParameterException;

    /**
     * Delegates to the server's transformation manager to drop its default transformer.
     */
    protected void clearDefaultTemplates() {
        bdfServer.getTransformationManager().clearDefaultTransformer();
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    public short getCommandType() {
        return 3;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new CorpusResponsePrinterFactory();
    }

}
