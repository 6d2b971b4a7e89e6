/*
 * Runs a data-entry request in two phases. checkParameters builds the response parameters,
 * enforces the admin requirement, publishes shared values and then calls the subclass's
 * checkSaisieParameters. doCommand then runs doSaisieCommand only if the response parameters
 * report mayBeDone. Subclasses share the corpus, abregeFiche and language fields, which the init
 * helpers fill from the request map and copy into the response parameters. The permission tests
 * turn a refusal into a ParameterException marked as a potential human error and carrying a
 * localised message. Because responseParameters is created in checkParameters, every helper here
 * must run after that point.
 */
package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.actions.CreateFiche;
import fr.belradex.bdfserver.actions.FicheAction;
import fr.belradex.bdfserver.actions.WriteFiche;
import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusUtils;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public abstract class AbstractSaisieCommand extends AbstractBdfCommand {

    /**
     * Filled by initCorpus or initAbregeFiche; null until one of them runs.
     */
    protected Corpus corpus;
    /**
     * Set only by initAbregeFiche, and only after the write-permission test has passed.
     */
    protected AbregeFiche abregeFiche;
    protected int workingLangInteger;
    /**
     * A new instance is created by each checkParameters call, and the helpers write into it.
     */
    protected SaisieResponseParameters responseParameters;

    /**
     * The response parameters are returned even when doSaisieCommand is skipped, so any page code
     * or message set during checking still reaches the response.
     */
    public BdfResponseParameters doCommand() throws ParameterException {
        checkParameters();
        if (responseParameters.mayBeDone()) {
            doSaisieCommand();
        }
        return responseParameters;
    }

    protected CommandTest checkParameters() throws ParameterException {
        responseParameters = new SaisieResponseParameters(bdfServer, bdfUser);
        // needAdmin is asked before any request value is read, so a subclass may compute state
        // there; DefaultCommand does this.
        if (needAdmin()) {
            boolean isAdmin = BdfUserUtils.isAdmin(bdfUser);
            if (!isAdmin) {
                throw new ParameterException(ParameterException.ADMIN_ONLY, null);
            }
        }
        workingLangInteger = bdfUser.getWorkingLangInteger();
        // The brackets parameter is inverted here: it is false only when the request posts
        // brackets=1.
        responseParameters.putParameter("brackets", new Boolean(getWithSpecialParseChars()));
        // The pages of the Saisie producers read the context and the request.
        responseParameters.putParameter("bdfContext", bdfBundle.getObject("bdfContext"));
        responseParameters.putParameter("requestMap", requestMap);
        // This runs last, so subclass checks see the language, the flags and the response
        // parameters already set.
        checkSaisieParameters();
        return responseParameters;
    }

    protected abstract void doSaisieCommand() throws ParameterException;

    protected abstract void checkSaisieParameters() throws ParameterException;

    public boolean needAbregeFiche() {
        return true;
    }

    public abstract boolean needAdmin();

    /**
     * With creationTest true, the method also requires permission to create a fiche in the corpus
     * and throws before any fiche is looked up.
     */
    protected void initCorpus(boolean creationTest) throws ParameterException {
        corpus = RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches());
        responseParameters.setCorpus(corpus);
        if (creationTest) {
            testCreateFiche(corpus);
        }
    }

    /**
     * Plain variant: a missing fiche always ends in an exception, with no slave-creation check.
     */
    protected void initAbregeFiche() throws ParameterException {
        initAbregeFiche(false);
    }

    protected InitAbregeFicheResult initAbregeFiche(boolean testMasterSubset) throws ParameterException {
        // A corpus already set by initCorpus is reused, so it is not looked up a second time.
        if (corpus == null) {
            corpus = RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches());
        }
        responseParameters.setCorpus(corpus);
        try {
            abregeFiche = RequestUtils.getAbregeFiche(requestMap, bdfServer.getBasedefiches());
        } catch (ParameterException parameterException) {
            // Only type 3 gets special handling; any other failure is rethrown unchanged at the
            // end.
            short type = parameterException.getType();
            if (type == 3) {
                parameterException.setPotentialHumanError(true);
                try {
                    // The exception value is parsed as the requested fiche id; a non-numeric value
                    // here is treated as impossible and wrapped.
                    int idcrps = Integer.parseInt(parameterException.getValue());
                    // With testMasterSubset, a missing fiche whose id matches a master subset item
                    // returns slaveAvailable instead of failing, if the user may create that
                    // fiche. For example, master item 42 with no fiche 42 becomes a creation
                    // offer.
                    if ((testMasterSubset) && (corpus.getMasterSubset() != null)) {
                        CreateFiche createFiche = CreateFiche.newInstance(corpus, idcrps);
                        SubsetItem masterSubsetItem = corpus.getMasterSubset().getSubsetItemById(idcrps);
                        if ((masterSubsetItem != null) && (bdfServer.getPermissionManager().canDo(bdfUser, createFiche))) {
                            return InitAbregeFicheResult.slaveAvailable(masterSubsetItem);
                        }
                    }
                    // Otherwise the exception gets a localised message that names the fiche
                    // number, and it is rethrown below.
                    String intitule = CorpusMetadataUtils.getFicheNumberString(corpus, idcrps, bdfUser.getLocalisationInfo());
                    parameterException.setCmdMessage(CommandMessage.error("global_err_fiche", intitule));
                } catch (NumberFormatException nfe) {
                    throw new ShouldNotOccurException(nfe);
                }
            }
            throw parameterException;
        }
        // An existing fiche must also be writable; the test throws before the fiche reaches the
        // response.
        testWriteFiche(abregeFiche);
        responseParameters.setAbregeFiche(abregeFiche);
        return InitAbregeFicheResult.ficheExists();
    }

    protected Motcle initMotcle() throws ParameterException {
        Thesaurus thesaurus = RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches());
        Motcle motcle = RequestUtils.getMotcle(requestMap, thesaurus);
        responseParameters.setMotcle(motcle);
        return motcle;
    }

    /**
     * The thesaurus is optional: without a thesaurus parameter this returns null and leaves the
     * response untouched.
     */
    protected Thesaurus testThesaurus() throws ParameterException {
        Thesaurus thesaurus = null;
        String thesaurusParam = requestMap.getParameter("thesaurus");
        if (thesaurusParam != null) {
            thesaurus = RequestUtils.getThesaurus(requestMap, bdfServer.getBasedefiches());
            responseParameters.setThesaurus(thesaurus);
        }
        return thesaurus;
    }

    /**
     * On refusal it throws NO_WRITEFICHE, keyed by the fiche's key string, with a message that
     * names the fiche.
     */
    protected void testWriteFiche(AbregeFiche abregeFiche) throws ParameterException {
        WriteFiche writeFiche = FicheAction.getWriteFiche(abregeFiche);
        if (!bdfServer.getPermissionManager().canDo(bdfUser, writeFiche)) {
            String intitule = CorpusMetadataUtils.getFicheIntituleString(abregeFiche, bdfUser.getLocalisationInfo());
            CommandMessage cmdMessage = CommandMessage.error("global_err_writefiche", intitule);
            ParameterException parameterException = new ParameterException(ParameterException.NO_WRITEFICHE, CorpusUtils.toKeyString(abregeFiche));
            parameterException.setPotentialHumanError(true);
            parameterException.setCmdMessage(cmdMessage);
            throw parameterException;
        }
    }

    /**
     * On refusal it throws NO_CREATEFICHE, keyed by the corpus subset key string, which also fills
     * the message.
     */
    protected void testCreateFiche(Corpus corpus) throws ParameterException {
        CreateFiche createFiche = CreateFiche.newInstance(corpus);
        if (!bdfServer.getPermissionManager().canDo(bdfUser, createFiche)) {
            String corpusString = corpus.getSubsetKey().toString();
            CommandMessage cmdMessage = CommandMessage.error("global_err_createfiche", corpusString);
            ParameterException parameterException = new ParameterException(ParameterException.NO_CREATEFICHE, corpusString);
            parameterException.setPotentialHumanError(true);
            parameterException.setCmdMessage(cmdMessage);
            throw parameterException;
        }
    }

    /**
     * brackets=1 gives false; an absent parameter or any other value gives true.
     */
    private boolean getWithSpecialParseChars() {
        String param = requestMap.getParameter("brackets");
        if ((param != null) && (param.equals("1"))) {
            return false;
        }
        return true;
    }

    public boolean needSynchronisation() {
        return true;
    }

    /**
     * Only a missing user is refused here; permissions on fiches are checked later by the test
     * helpers.
     */
    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser) {
        if (bdfUser == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each call returns a new factory.
     */
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new SaisieResponsePrinterFactory();
    }

}
