/*
 * Chooses and runs the conversion that moves a fiche field's value into another field of the same
 * fiche. getInstance picks a subclass from the categories of the source and destination field
 * keys. The caller then calls convert for each fiche, which sets the log URI and delegates to the
 * subclass's convertContent. Warnings added by subclasses collect in one process log per converter
 * instance, read back through getProcessLog.
 */
package net.ixsavex.basedefiches.conversion;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.logging.MutableProcessLog;
import net.ixsavex.util.logging.ProcessLog;
import net.ixsavex.util.logging.ProcessLogItem;
import net.ixsavex.util.logging.ProcessURI;

public abstract class FicheConverter {

    /**
     * Shared across every fiche this converter handles, so log items from many fiches accumulate
     * here, told apart by their URI.
     */
    MutableProcessLog mutableProcessLog = new MutableProcessLog();

    public static FicheConverter getInstance(CorpusField sourceField, CorpusField destinationField) {
        FieldKey sourceKey = sourceField.getFieldKey();
        FieldKey destinationKey = destinationField.getFieldKey();
        // 1 = fiche item field, 2 = annexe field
        int destinationCategory = 0;
        // A destination must be a fiche item field or an annexe; anything else fails before the
        // source is looked at.
        if (destinationKey.isFicheItemField(0)) {
            destinationCategory = 1;
        } else if (destinationKey.isAnnexeFieldKey()) {
            destinationCategory = 2;
        } else {
            throw new IllegalArgumentException("wrong destination : " + destinationKey.toString());
        }
        // Only annexe and texte sources can fill an annexe destination; propriete, information,
        // redacteurs and special sources paired with an annexe destination throw
        // IllegalArgumentException.
        if (sourceKey.isProprieteFieldKey()) {
            if (destinationCategory == 1) {
                return new ProprieteToFicheItemField(sourceKey, destinationKey);
            } else if (destinationCategory == 2) {
                throw new IllegalArgumentException("No annexe Key : " + destinationKey.toString());
            }
        } else if (sourceKey.isInformationFieldKey() || sourceKey.equals(FieldKey.REDACTEURS)) {
            if (destinationCategory == 1) {
                return new InformationToFicheItemField(sourceKey, destinationKey);
            } else if (destinationCategory == 2) {
                throw new IllegalArgumentException("No annexe Key : " + destinationKey.toString());
            }
        } else if (sourceKey.isAnnexeFieldKey() || sourceKey.equals(FieldKey.TEXTE)) {
            if (destinationCategory == 1) {
                return new AnnexeToFicheItemField(sourceKey, destinationKey);
            } else if (destinationCategory == 2) {
                return new AnnexeToFicheBlockField(sourceKey, destinationKey);
            }
        } else if (sourceKey.isSpecialFieldKey()) {
            if (destinationCategory == 1) {
                return new SimpleToFicheItemField(sourceKey, destinationKey);
            } else {
                throw new IllegalArgumentException("No annexe Key : " + destinationKey.toString());
            }
        }
        // Reached when the source key fits none of the four categories above.
        throw new SwitchException("wrong category : " + sourceKey.toString());
    }

    public void convert(AbregeFiche abregeFiche, Fiche fiche) {
        // Items logged for this fiche carry the URI "corpusName/idcorpus". For example, corpus livre
        // and fiche 125 give "livre/125".
        String uri = abregeFiche.getCorpus().getSubsetKey().getSubsetName() + "/" + abregeFiche.getIdcorpus();
        // Set before convertContent so that it is the current URI while this fiche's warnings are
        // logged.
        mutableProcessLog.setCurrentURI(ProcessURI.fromString(uri));
        convertContent(abregeFiche, fiche);
    }

    public ProcessLog getProcessLog() {
        return mutableProcessLog;
    }

    abstract void convertContent(AbregeFiche abregeFiche, Fiche fiche);

    void addLog(String category, String key, Object obj) {
        ProcessLogItem pli = mutableProcessLog.newLogItemInstance();
        pli.setKey(key);
        pli.setCategory(category);
        pli.setObject(obj);
    }

}
