/*
 * Creates a new corpus, optionally attached to a master thesaurus or a master corpus.
 * checkParameters reads the name and corpus type and resolves the master through initSubsetMaster.
 * It rejects empty, malformed or already used names with setError. doCommand then creates the
 * corpus from the key and master stored in the two fields and puts it in the result.
 */
package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;

import java.text.ParseException;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.request.RequestMap;

public class CorpusCreationCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "CorpusCreation";
    public final static String COMMANDKEY = "CRP-01";
    public final static String NEWCORPUS_PARAMNAME = "newcorpus";
    public final static String CORPUSTYPE_PARAMNAME = "corpustype";
    public final static String NORMAL_PARAMVALUE = "normal";
    public final static String CORPUSSLAVE_PARAMVALUE = "corpusslave";
    public final static String THESAURUSSLAVE_PARAMVALUE = "thesaurusslave";
    public final static String MASTERTHESAURUS_PARAMNAME = "masterthesaurus";
    public final static String MASTERCORPUS_PARAMNAME = "mastercorpus";
    /**
     * Set by checkParameters; masterSubset stays null for a normal corpus.
     */
    private SubsetKey newCorpusKey;
    private Subset masterSubset;

    public CorpusCreationCommand(BdfContext bdfContext, RequestMap requestMap) {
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
    public void doCommand() throws BdfCommand2Exception {
        try {
            Corpus corpus = bdfServer.getBasedefichesEditor().createCorpus(newCorpusKey, masterSubset).getCorpus();
            putResultObject("obj.corpus", corpus);
            setDone("corpus_done_corpuscreation", newCorpusKey.toString());
        } catch (ExistingSubsetException ese) {
            // checkParameters already refused a key whose subset exists, so this is treated as a
            // case that should not occur.
            throw new ShouldNotOccurException("test before ExistingSubsetException");
        }
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        String newCorpusParam = getMandatoryParameter(NEWCORPUS_PARAMNAME);
        // The type and master are checked before the name, so a bad corpustype or master is
        // reported even when the name is also wrong.
        initSubsetMaster();
        // Surrounding spaces are dropped before the checks, so "  " becomes empty and gives
        // corpus_err_missingcorpusname, and " abc " is parsed as "abc".
        String corpusname = newCorpusParam.trim();
        if (corpusname.length() == 0) {
            setError("corpus_err_missingcorpusname", corpusname);
            return false;
        }
        try {
            // A name that SubsetKey.parse rejects and a name already in use are both user errors
            // reported with setError and false, not exceptions.
            newCorpusKey = SubsetKey.parse((short) 1, corpusname);
            if (bdfServer.getBasedefiches().getSubset(newCorpusKey) != null) {
                setError("corpus_err_existingcorpusname", newCorpusKey.toString());
                return false;
            }
            return true;
        } catch (ParseException pe) {
            setError("corpus_err_wrongcorpusname", corpusname);
            return false;
        }
    }

    /**
     * Sets masterSubset from corpustype: normal gives null, thesaurusslave looks up the thesaurus
     * named by masterthesaurus, corpusslave looks up the corpus named by mastercorpus, and any
     * other type is an UNKNOWNVALUE parameter error.
     */
    private void initSubsetMaster() throws ParameterBdfCommand2Exception {
        String corpusType = getMandatoryParameter(CORPUSTYPE_PARAMNAME);
        if (corpusType.equals(NORMAL_PARAMVALUE)) {
            masterSubset = null;
        } else if (corpusType.equals(THESAURUSSLAVE_PARAMVALUE)) {
            String mastername = getMandatoryParameter(MASTERTHESAURUS_PARAMNAME);
            masterSubset = BasedefichesUtils.getThesaurus(bdfServer.getBasedefiches(), mastername);
            if (masterSubset == null) {
                throw new ParameterBdfCommand2Exception("UNKNOWNSUBSET", MASTERTHESAURUS_PARAMNAME, mastername);
            }
        } else if (corpusType.equals(CORPUSSLAVE_PARAMVALUE)) {
            String mastername = getMandatoryParameter(MASTERCORPUS_PARAMNAME);
            masterSubset = BasedefichesUtils.getCorpus(bdfServer.getBasedefiches(), mastername);
            if (masterSubset == null) {
                throw new ParameterBdfCommand2Exception("UNKNOWNSUBSET", MASTERCORPUS_PARAMNAME, mastername);
            }
            // A slave corpus can only take a master that has no master itself, so a master that is
            // already a slave is refused with SLAVESUBSET.
            if (masterSubset.getMasterSubset() != null) {
                throw new ParameterBdfCommand2Exception("SLAVESUBSET", MASTERCORPUS_PARAMNAME, mastername);
            }
        } else {
            throw new ParameterBdfCommand2Exception("UNKNOWNVALUE", CORPUSTYPE_PARAMNAME, corpusType);
        }
    }

}
