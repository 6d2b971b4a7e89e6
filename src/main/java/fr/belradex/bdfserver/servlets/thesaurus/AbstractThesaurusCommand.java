package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Base for the commands acting on the thesaurus named in the request, and on one of its motcles
 * when needMotcleInit is true. The subclass action runs only if the checked response still
 * allows it.
 */
public abstract class AbstractThesaurusCommand extends AbstractBdfCommand {

    protected ThesaurusResponseParameters responseParameters;
    protected Thesaurus thesaurus;
    protected ThesaurusMetadata thesaurusMetadata;
    protected ThesaurusEditor thesaurusEditor;
    protected Motcle motcle;

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        checkParameters();
        if (responseParameters.mayBeDone()) {
            doThesaurusCommand();
        }
        return responseParameters;
    }

    @Override
    protected CommandTest checkParameters() throws ParameterException {
        thesaurus = RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches());
        thesaurusMetadata = thesaurus.getThesaurusMetadata();
        thesaurusEditor = bdfServer.getBasedefichesEditor().getThesaurusEditor(thesaurus.getSubsetKey());
        int thesaurusLangInteger = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, bdfUser.getWorkingLangInteger());
        responseParameters = new ThesaurusResponseParameters(bdfServer, bdfUser, thesaurusLangInteger);
        responseParameters.setThesaurus(thesaurus);
        if (needMotcleInit()) {
            motcle = RequestUtils.getMotcle(requestMap, thesaurus);
            responseParameters.setMotcle(motcle);
        }
        // A change of the thesaurus makes its published list out of date.
        responseParameters.setMajLinkNeeded(true);
        checkThesaurusParameters();
        return responseParameters;
    }

    public abstract boolean needMotcleInit();

    /**
     * The identifier of the motcle (its idalpha, else its idths) followed by its label, for the
     * messages.
     */
    protected String getCompleteLibelle(Motcle motcle, int langInteger) {
        String id = (motcle.getIdalpha() != null) ? motcle.getIdalpha() : String.valueOf(motcle.getIdths());
        String libelle = motcle.getLibelleString(langInteger, true);
        if (libelle == null) {
            return id;
        }
        return id + " - " + libelle;
    }

    /**
     * A slave corpus has a master subset; a null corpus is not a slave.
     */
    protected boolean isSlaveCorpus(Corpus corpus) {
        return ((corpus != null) && (corpus.getMasterSubset() != null));
    }

    protected abstract void checkThesaurusParameters() throws ParameterException;

    protected abstract void doThesaurusCommand();

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ThesaurusResponsePrinterFactory();
    }

}
