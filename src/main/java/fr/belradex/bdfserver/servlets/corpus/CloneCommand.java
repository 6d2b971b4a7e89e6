/*
 * Creates a new corpus under a requested name and copies into it the source corpus's intitulés,
 * field definitions, options and UI settings. checkCorpusParameters parses the name and makes sure
 * it is unused, so the creation step in doCorpusCommand can treat a name clash as impossible.
 * Fields are created and announced to the UI manager first; copyCorpusUI then looks each one up in
 * the new corpus UI. Basedefiches listener events are buffered for the whole copy and flushed at
 * the end.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.ComponentUIEditor;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.text.ParseException;
import java.util.List;

import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;
import net.ixsavex.basedefiches.corpus.metadata.ExistingFieldKeyException;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldOptionException;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.Libelle;

public class CloneCommand extends AbstractCorpusCommand {
    public static String NEWCORPUS_PARAMNAME = "newcorpus";
    /**
     * Set by checkCorpusParameters once the name parses; doCorpusCommand uses it only after the
     * unused-name check has passed.
     */
    private SubsetKey newCorpusKey;
    private CorpusEditor newCorpusEditor;
    private CorpusMetadataEditor newCorpusMetadataEditor;
    private CorpusMetadata newCorpusMetadata;
    private CorpusUI corpusUI;
    private CorpusUI newCorpusUI;

    @Override
    protected void doCorpusCommand() {
        // Listener events stay buffered until the flush near the end of this method.
        bdfServer.bufferBasedefichesListener();
        try {
            // checkCorpusParameters has already confirmed that no subset uses this key, so an
            // ExistingSubsetException is rethrown as ShouldNotOccurException.
            newCorpusEditor = bdfServer.getBasedefichesEditor().createCorpus(newCorpusKey, null);
            newCorpusMetadataEditor = newCorpusEditor.getCorpusMetadataEditor();
            newCorpusMetadata = (CorpusMetadata) newCorpusMetadataEditor.getMetadata();
        } catch (ExistingSubsetException ese) {
            throw new ShouldNotOccurException("test before ExistingSubsetException");
        }
        // Each intitulé is recreated under the same name. Each of its per-language labels gets "
        // (2)" appended, so "Articles" becomes "Articles (2)".
        int intituleCount = corpusMetadata.getIntituleCount();
        for (int i = 0; i < intituleCount; i++) {
            Intitule intitule = corpusMetadata.getIntitule(i);
            Intitule newIntitule = newCorpusMetadataEditor.createIntitule(intitule.getName());
            int libelleCount = intitule.getLibelleCount();
            for (int j = 0; j < libelleCount; j++) {
                Libelle libelle = intitule.getLibelleByIndex(j);
                String newValue = libelle.getLibelleString() + " (2)";
                newCorpusMetadataEditor.setIntituleLibelle(newIntitule, newValue, libelle.getLangInteger());
            }
        }
        // The title, language and author fields are fetched from the new corpus rather than
        // created, and then receive the source's labels and options.
        copyMandatoryField(FieldKey.TITRE);
        copyMandatoryField(FieldKey.LANG);
        copyMandatoryField(FieldKey.REDACTEURS);
        // The subtitle and text fields are created only when the source corpus has them.
        copySpecialField(FieldKey.SOUSTITRE);
        copySpecialField(FieldKey.TEXTE);
        // Propriété, information and annexe fields are recreated in source order, each with the
        // same key and item type.
        int proprieteFieldCount = corpusMetadata.getProprieteFieldCount();
        for (int i = 0; i < proprieteFieldCount; i++) {
            copyField(corpusMetadata.getProprieteField(i));
        }
        int informationFieldCount = corpusMetadata.getInformationFieldCount();
        for (int i = 0; i < informationFieldCount; i++) {
            copyField(corpusMetadata.getInformationField(i));
        }
        int annexeFieldCount = corpusMetadata.getAnnexeFieldCount();
        for (int i = 0; i < annexeFieldCount; i++) {
            copyField(corpusMetadata.getAnnexeField(i));
        }
        copyTitreGenerationOption();
        // The UI copy runs only after every field has been created and announced to the UI
        // manager, because copyCorpusUI looks each FieldUI up by key in the new corpus UI.
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        newCorpusUI = bdfServer.getUIManager().getCorpusUI(newCorpusEditor.getCorpus());
        copyCorpusUI();
        bdfServer.flushBasedefichesListener();
        responseParameters.setHtmlPageCode(CorpusResponseParameters.COMMANDS_PAGE);
        responseParameters.setDoneMessage("corpus_done_clone", new String[]{corpus.getSubsetKey().toString(), newCorpusKey.toString()});
    }

    @Override
    protected void checkCorpusParameters() throws ParameterException {
        String newCorpusName = getMandatoryParameter(NEWCORPUS_PARAMNAME);
        if (newCorpusName == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, NEWCORPUS_PARAMNAME);
        }
        try {
            newCorpusKey = SubsetKey.parse((short) 1, newCorpusName);
            if (bdfServer.getBasedefiches().getSubset(newCorpusKey) == null) {
                return;
            }
            responseParameters.setHtmlPageCode((short) 101);
            responseParameters.setErrorMessage("corpus_err_existingcorpusname", newCorpusKey.toString());
        } catch (ParseException pe) {
            responseParameters.setHtmlPageCode((short) 101);
            responseParameters.setErrorMessage("corpus_err_wrongcorpusname", newCorpusName);
        }
    }

    public static String getCommandString() {
        return "Clone";
    }


    /**
     * For fields present in both corpora: the target is looked up by key, not created.
     */
    private void copyMandatoryField(FieldKey fieldKey) {
        copyField(corpusMetadata.getCorpusFieldByFieldKey(fieldKey), newCorpusMetadata.getCorpusFieldByFieldKey(fieldKey));
    }

    /**
     * Returns with no change when the source lacks the field. Otherwise it creates the field in
     * the clone with item type 0, registers it with the UI manager and copies its labels and
     * options. A key clash cannot occur in a freshly created corpus, so one is reported as
     * ShouldNotOccurException.
     */
    private void copySpecialField(FieldKey fieldKey) {
        CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
        if (corpusField == null) {
            return;
        }
        try {
            CorpusField newCorpusField = newCorpusMetadataEditor.createCorpusField(fieldKey, (short) 0);
            bdfServer.getUIManager().corpusFieldCreated(newCorpusEditor.getCorpus(), newCorpusField);
            copyField(corpusField, newCorpusField);
        } catch (ExistingFieldKeyException efke) {
            throw new ShouldNotOccurException("new corpus");
        }
    }

    /**
     * Creates the counterpart with the same key and item type, registers it with the UI manager,
     * then copies its labels and options.
     */
    private void copyField(CorpusField corpusField) {
        try {
            CorpusField newCorpusField = newCorpusMetadataEditor.createCorpusField(corpusField.getFieldKey(), corpusField.getFicheItemType());
            bdfServer.getUIManager().corpusFieldCreated(newCorpusEditor.getCorpus(), newCorpusField);
            copyField(corpusField, newCorpusField);
        } catch (ExistingFieldKeyException efke) {
            throw new ShouldNotOccurException("new corpus");
        }
    }

    /**
     * Copies each per-language label unchanged, then the options that fit the field's kind.
     * defaultSphereKey goes to propriété and information fields, the five display and source
     * options only to propriété fields, and informationDisplay only to information fields. Fields
     * of neither kind get labels alone; the title generation format is handled separately.
     */
    private void copyField(CorpusField corpusField, CorpusField newCorpusField) {
        int libelleCount = corpusField.getLibelleCount();
        for (int i = 0; i < libelleCount; i++) {
            Libelle libelle = corpusField.getLibelleByIndex(i);
            newCorpusMetadataEditor.setFieldLibelle(newCorpusField, libelle.getLibelleString(), libelle.getLangInteger());
        }
        FieldKey fieldKey = newCorpusField.getFieldKey();
        if ((fieldKey.isProprieteFieldKey()) || (fieldKey.isInformationFieldKey())) {
            copyOption("defaultSphereKey", corpusField, newCorpusField);
        }
        if (fieldKey.isProprieteFieldKey()) {
            copyOption("subfieldDisplay", corpusField, newCorpusField);
            copyOption("currencyArray", corpusField, newCorpusField);
            copyOption("baseUrl", corpusField, newCorpusField);
            copyOption("imageSource", corpusField, newCorpusField);
            copyOption("albumKey", corpusField, newCorpusField);
        }
        if (fieldKey.isInformationFieldKey()) {
            copyOption("informationDisplay", corpusField, newCorpusField);
        }
    }

    /**
     * A null value means the option is unset on the source, and it is skipped. The value comes
     * from a field of the same kind, so a FieldOptionException is treated as impossible.
     */
    private void copyOption(String optionKey, CorpusField corpusField, CorpusField newCorpusField) {
        Object optionValue = corpusField.getOption(optionKey);
        if (optionValue != null) {
            try {
                newCorpusMetadataEditor.setFieldOption(newCorpusField, optionKey, optionValue);
            } catch (FieldOptionException foe) {
                throw new ShouldNotOccurException("clone corpus");
            }
        }
    }

    /**
     * Reads the title field's generation format from the source and sets the same object on the
     * clone's title field; nothing happens when the source has none. The source title field is
     * used without a null check, as it is one of the fields handled by copyMandatoryField.
     */
    private void copyTitreGenerationOption() {
        CorpusField titreField = corpusMetadata.getCorpusFieldByFieldKey(FieldKey.TITRE);
        BasedefichesFormatDef basedefichesFormatDef = (BasedefichesFormatDef) titreField.getOption("titreGenerationFormat");
        if (basedefichesFormatDef == null) {
            return;
        }
        CorpusField newTitreField = newCorpusMetadata.getCorpusFieldByFieldKey(FieldKey.TITRE);
        try {
            newCorpusMetadataEditor.setFieldOption(newTitreField, "titreGenerationFormat", basedefichesFormatDef);
        } catch (FieldOptionException foe) {
            throw new ShouldNotOccurException("clone corpus");
        }

    }

    /**
     * Writes through the new corpus UI's editor: field input options, plus value options where
     * they are set; include entries with their input options; the association flag; comments with
     * their location and labels; and finally the position array.
     */
    private void copyCorpusUI() {
        ComponentUIEditor componentUIEditor = newCorpusUI.getComponentUIEditor();
        List<FieldUI> fieldUIList = (List<FieldUI>) corpusUI.getOrderedComponentUIList(1);
        for (FieldUI fieldUI : fieldUIList) {
            // Every source field was recreated under the same key, so getFieldUI finds its
            // counterpart by that key.
            FieldUI newFieldUI = newCorpusUI.getFieldUI(fieldUI.getCorpusField().getFieldKey());
            componentUIEditor.setInputOption(newFieldUI, fieldUI.getInputOption());
            if (fieldUI.getValueOption() != null) {
                componentUIEditor.setValueOption(newFieldUI, fieldUI.getValueOption());
            }
        }
        List<IncludeUI> includeUIlist = (List<IncludeUI>) corpusUI.getOrderedComponentUIList(2);
        for (IncludeUI includeUI : includeUIlist) {
            // Passes true, the flag CommentUICreationCommand uses to obtain a fresh comment;
            // CommentUIChangeCommand passes false and then checks for null.
            IncludeUI newIncludeUI = componentUIEditor.getIncludeUI(includeUI.getFiteredIncludeKey(), true);
            componentUIEditor.setInputOption(newIncludeUI, includeUI.getInputOption());
        }
        // Only an active flag is copied; otherwise the new UI keeps whatever value it started
        // with.
        if (corpusUI.isAssociationActive()) {
            newCorpusUI.setAssociationActive(true);
        }
        List<CommentUI> commentUIList = (List<CommentUI>) corpusUI.getOrderedComponentUIList(5);
        for (CommentUI commentUI : commentUIList) {
            // Comments keep their names and labels unchanged, unlike intitulés, which get " (2)".
            CommentUI newCommentUI = componentUIEditor.getCommentUI(commentUI.getName(), true);
            componentUIEditor.setLocation(newCommentUI, commentUI.getLocation());
            int libelleCount = commentUI.getLibelleCount();
            for (int i = 0; i < libelleCount; i++) {
                Libelle libelle = commentUI.getLibelleByIndex(i);
                componentUIEditor.setLibelleString(newCommentUI, libelle.getLangInteger(), libelle.getLibelleString());
            }
        }
        // Set last, once every field, include and comment entry has been set up in the new UI.
        componentUIEditor.setPositionArray(corpusUI.getPositionArray());
    }

}
