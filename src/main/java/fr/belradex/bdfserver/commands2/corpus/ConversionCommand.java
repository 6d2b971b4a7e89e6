/*
 * Fills a newly created corpus field from an existing field across every fiche of a corpus.
 * checkParameters resolves the source field and validates the new key. doCommand creates the new
 * field with a type chosen by getFicheItemType and announces it to the UI manager. It then runs a
 * FicheConverter built for the source and new field on each fiche and saves it. The converter's
 * process log and the number of fiches handled are reported in the result.
 */
package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;

import java.text.ParseException;

import net.ixsavex.basedefiches.conversion.FicheConverter;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;
import net.ixsavex.basedefiches.corpus.metadata.ExistingFieldKeyException;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptionException;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.request.RequestMap;

public class ConversionCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "Conversion";
    public final static String COMMANDKEY = "CRP-22";
    public final static String FIELD_PARAMNAME = "field";
    public final static String NEWFIELD_PARAMNAME = "newfield";
    private Corpus corpus;
    private CorpusField sourceField;
    private FieldKey newFieldKey;

    public ConversionCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        CorpusField newCorpusField = null;
        CorpusEditor corpusEditor = bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
        CorpusMetadataEditor corpusMetadataEditor = corpusEditor.getCorpusMetadataEditor();
        {
            // The field creation and its option change are made between bufferBasedefichesListener
            // and flushBasedefichesListener, and the UI manager is told of the new field only
            // after the flush.
            bdfServer.bufferBasedefichesListener();
            try {
                short ficheItemType = getFicheItemType();
                newCorpusField = corpusMetadataEditor.createCorpusField(newFieldKey, ficheItemType);
                {
                    // The new field gets informationDisplay set to (short) 2 only when its key is
                    // an information key and the source key ownsToCorpsdefiche; otherwise it keeps
                    // the options createCorpusField gave it.
                    if ((newFieldKey.isInformationFieldKey()) && (sourceField.getFieldKey().ownsToCorpsdefiche())) {
                        corpusMetadataEditor.setFieldOption(newCorpusField, "informationDisplay", new Short((short) 2));
                    }
                }
            } catch (ExistingFieldKeyException efke) {
                // checkParameters already returned false for a new key that exists, so this case
                // is treated as impossible.
                throw new ShouldNotOccurException("test before ExistingSubsetException");
            } catch (FieldOptionException fe) {
                throw new ImplementationException(fe);
            }
            bdfServer.flushBasedefichesListener();
            bdfServer.getUIManager().corpusFieldCreated(corpus, newCorpusField);
        }
        FicheConverter ficheConverter = FicheConverter.getInstance(sourceField, newCorpusField);
        int ficheCount = 0;
        int size = corpus.getTicketLength();
        // Tickets run from 0 to getTicketLength()-1 and empty slots give null; with a ticket
        // length of 5 and tickets 1 and 3 empty, three fiches are converted and saved and
        // ficheCount ends at 3.
        for (int ticket = 0; ticket < size; ticket++) {
            AbregeFiche af = (AbregeFiche) corpus.getSubsetItemByTicket(ticket);
            if (af != null) {
                Fiche fiche = corpus.getFiche(af);
                ficheConverter.convert(af, fiche);
                corpusEditor.saveFiche(af, fiche);
                ficheCount++;
            }
        }
        // The done message receives the source key, the new key and ficheCount, in that order.
        Object[] args = ArrayUtils.toObjectArray(sourceField.getFieldKey().toString(), newFieldKey.toString(), new Integer(ficheCount));
        addLog(ficheConverter.getProcessLog());
        setDone("corpus_done_conversion", args);
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        corpus = BdfCommand2Utils.getMandatoryCorpus(basedefiches, requestMap);
        CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
        String fieldParam = BdfCommand2Utils.getMandatoryParameter(requestMap, FIELD_PARAMNAME);
        try {
            // An unparseable or unknown source key raises a parameter exception, while problems
            // with the new key below are reported as user errors with setError and a false return.
            FieldKey fieldKey = FieldKey.parse(fieldParam);
            sourceField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            if (sourceField == null) {
                throw new ParameterBdfCommand2Exception("UNKNOWNFIELDKEY", FIELD_PARAMNAME, fieldParam);
            }
        } catch (ParseException pe) {
            throw new ParameterBdfCommand2Exception("WRONGFIELDKEY", FIELD_PARAMNAME, fieldParam);
        }
        String newFieldParam = BdfCommand2Utils.getMandatoryParameter(requestMap, NEWFIELD_PARAMNAME);
        try {
            newFieldKey = FieldKey.parse(newFieldParam);
            // The existence test comes first, so an existing key gives corpus_err_existingtype
            // even if it is special, and only a new special key raises the WRONGFIELDKEY parameter
            // error.
            if (corpusMetadata.getCorpusFieldByFieldKey(newFieldKey) != null) {
                setError("corpus_err_existingtype", newFieldKey.toString());
                return false;
            }
            if (newFieldKey.isSpecialFieldKey()) {
                throw new ParameterBdfCommand2Exception("WRONGFIELDKEY", NEWFIELD_PARAMNAME, newFieldParam);
            }
        } catch (ParseException pe) {
            setError("corpus_err_badtype", newFieldParam);
            return false;
        }
        return true;
    }

    /**
     * A section target gets 0, a section source gets 11, and otherwise the source's own type is
     * kept with 0 replaced by 1; for example, a non-section source of type 0 going to a
     * non-section key yields 1.
     */
    private short getFicheItemType() {
        if (newFieldKey.isSectionFieldKey()) {
            return 0;
        }
        if (sourceField.getFieldKey().isSectionFieldKey()) {
            return 11;
        }
        short ficheItemType = sourceField.getFicheItemType();
        if (ficheItemType == 0) {
            ficheItemType = 1;
        }
        return ficheItemType;
    }

}
