/*
 * Keeps a corpus's fiche summaries in a map indexed both by idcorpus key and by ticket position.
 * Creation, removal, saving and dating of fiches go through the inner editor. The editor checks
 * ids against the master subset when there is one, keeps each summary in step with its full fiche,
 * passes storage to the owning basedefiches' fiche data source, and fires listener events. On
 * save, a title is computed from the metadata's fiche format definition before the summary is
 * refreshed. Summaries also keep the redacteur keys parsed from the fiche, so redacteur tests can
 * run without loading the fiche.
 */
package net.ixsavex.basedefiches.impl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.ExistingIdcorpusException;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.NoMasterIdsubsetException;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.compute.BasedefichesFormatDefEngine;
import net.ixsavex.basedefiches.format.compute.BasedefichesFormatter;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.collections.AbstractIndexAndIntKeyMap;
import net.ixsavex.util.text.StringUtils;

/**
 * Every value stored in the inherited map is a BdfimplAbregeFiche created by the editor, keyed by
 * idcorpus; its index in the map is the fiche's ticket.
 */
public class BdfimplCorpus extends AbstractIndexAndIntKeyMap implements Corpus {

    BdfimplBasedefiches basedefiches;
    private SubsetKey corpusKey;
    BdfimplCorpusEditor corpusEditor = new BdfimplCorpusEditor();
    BdfimplCorpusMetadata corpusMetadata;
    /**
     * Next id handed out when createFiche gets a negative id and there is no master subset;
     * createFiche keeps it one above the highest idcorpus created so far.
     */
    private int availableIdcorpus = 1;
    /**
     * Stays null until a slave corpus is added; add and remove replace the whole array through
     * BdfimplUtils.
     */
    private BdfimplCorpus[] slaveSubsetArray = null;
    /**
     * When non-null, every idcorpus created here must already exist in this subset; disable() sets
     * it to null.
     */
    private Subset masterSubset;

    public BdfimplCorpus(SubsetKey corpusKey, BdfimplBasedefiches basedefiches, Subset masterSubset) {
        super();
        this.basedefiches = basedefiches;
        this.corpusKey = corpusKey;
        this.corpusMetadata = new BdfimplCorpusMetadata(this);
        this.masterSubset = masterSubset;
    }

    @Override
    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    @Override
    public CorpusMetadata getCorpusMetadata() {
        return corpusMetadata;
    }

    @Override
    public AbregeFiche getAbregeFicheByIdcorpus(int idcorpus) {
        // The cast holds because createFiche is the only place in this class that puts values into
        // the map.
        return (AbregeFiche) getValueByKey(idcorpus);
    }

    @Override
    public Fiche getEnteteFiche(AbregeFiche abregeFiche) {
        return basedefiches.getFicheDataSource().getFiche(abregeFiche, false);
    }

    @Override
    public Fiche getFiche(AbregeFiche abregeFiche) {
        // Differs from getEnteteFiche only in the boolean passed to the data source.
        return basedefiches.getFicheDataSource().getFiche(abregeFiche, true);
    }

    protected CorpusEditor getCorpusEditor() {
        return corpusEditor;
    }

    @Override
    public SubsetKey getSubsetKey() {
        return corpusKey;
    }

    @Override
    public SubsetItem getSubsetItemById(int id) {
        return (SubsetItem) getValueByKey(id);
    }

    @Override
    public int getTicketLength() {
        // Comes from the map's length(), while size() counts only enabled indexes; removeFiche
        // disables a fiche's ticket, so a removal lowers size() but not necessarily this value.
        return length();
    }

    @Override
    public int size() {
        return getEnabledIndexCount();
    }

    @Override
    public SubsetItem getSubsetItemByTicket(int ticket) {
        return (SubsetItem) getValueByIndex(ticket);
    }

    @Override
    public Subset getMasterSubset() {
        return masterSubset;
    }

    @Override
    public Subset[] getSlaveSubsetArray() {
        return BdfimplUtils.copy(slaveSubsetArray);
    }

    /**
     * Clears the master link and disables the metadata; fiches already in the map are left in
     * place.
     */
    protected void disable() {
        corpusMetadata.disable();
        this.masterSubset = null;
    }

    protected ListenerList getListenerList() {
        return basedefiches.getListenerList();
    }

    protected void updateFiche(AbregeFiche abregeFiche, Fiche fiche) {
        corpusEditor.updateFiche(abregeFiche, fiche);
    }

    protected void addSlaveCorpus(BdfimplCorpus corpus) {
        this.slaveSubsetArray = BdfimplUtils.addSlaveCorpus(slaveSubsetArray, corpus);
    }

    protected void removeSlaveCorpus(BdfimplCorpus corpus) {
        this.slaveSubsetArray = BdfimplUtils.removeSlaveCorpus(slaveSubsetArray, corpus);
    }

    /**
     * Accepts only summaries of this class that belong to this very corpus; a foreign AbregeFiche
     * implementation causes a ClassCastException, which is turned into the same
     * IllegalArgumentException as a summary from another corpus.
     */
    private BdfimplAbregeFiche testAbregeFiche(AbregeFiche abregeFiche) {
        if (abregeFiche == null) {
            throw new IllegalArgumentException("abregeFiche argument cannot be null");
        }
        try {
            BdfimplAbregeFiche bdfimplFiche = (BdfimplAbregeFiche) abregeFiche;
            if (bdfimplFiche.getCorpus() != this) {
                throw new IllegalArgumentException("abregeFicher argument does not come from this corpus");
            }
            return bdfimplFiche;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("abregeFiche argument does not come from this corpus");
        }
    }

    private class BdfimplCorpusEditor implements CorpusEditor {

        BdfimplCorpusEditor() {
        }

        @Override
        public AbregeFiche createFiche(int idcorpus) throws ExistingIdException, NoMasterIdsubsetException {
            if (masterSubset != null) {
                if (masterSubset.getSubsetItemById(idcorpus) == null) {
                    throw new NoMasterIdsubsetException();
                }
                if (getIndexByKey(idcorpus) != -1) {
                    throw new ExistingIdcorpusException();
                }
            } else {
                if (idcorpus < 0) {
                    idcorpus = availableIdcorpus;
                } else {
                    if (getIndexByKey(idcorpus) != -1) {
                        throw new ExistingIdcorpusException();
                    }
                }
            }
            BdfimplAbregeFiche fiche = new BdfimplAbregeFiche(idcorpus);
            // putFromKey's return value is stored as the summary's ticket, so
            // getSubsetItemByTicket can find it.
            fiche.ticket = putFromKey(idcorpus, fiche);
            if (idcorpus >= availableIdcorpus) {
                availableIdcorpus = idcorpus + 1;
            }
            // Fired only after the summary is in the map, so listeners can already look it up by
            // id or ticket.
            getListenerList().fireFicheCreated(fiche);
            return fiche;
        }

        @Override
        public Corpus getCorpus() {
            return BdfimplCorpus.this;
        }

        @Override
        public CorpusMetadataEditor getCorpusMetadataEditor() {
            return corpusMetadata.getCorpusMetadataEditor();
        }

        @Override
        public boolean removeFiche(AbregeFiche abregeFiche) {
            // A summary that is not removable makes this return false with nothing changed.
            // prepareToRemove runs before the ticket is disabled and the data source drops the
            // fiche, and the chrono change is fired last.
            BdfimplAbregeFiche bdfimplFiche = testAbregeFiche(abregeFiche);
            if (!basedefiches.isRemoveable(bdfimplFiche)) {
                return false;
            }
            basedefiches.prepareToRemove(abregeFiche);
            disable(abregeFiche.getTicket());
            basedefiches.getFicheDataSource().removeFiche(abregeFiche);
            basedefiches.fireChronoChange(corpusKey);
            return true;
        }

        @Override
        public void saveFiche(AbregeFiche abregeFiche, Fiche fiche) {
            // The title is computed first so that updateFiche copies the generated title into the
            // summary and the data source stores it with the fiche.
            titreGeneration(abregeFiche, fiche);
            updateFiche(abregeFiche, fiche);
            basedefiches.getFicheDataSource().saveFiche(abregeFiche, fiche);
            getListenerList().fireFicheSaved(abregeFiche, fiche);
        }

        private void updateFiche(AbregeFiche abregeFiche, Fiche fiche) {
            // Also validates the summary, so saveFiche rejects a foreign summary before anything
            // is stored.
            testAbregeFiche(abregeFiche).update(fiche);
        }

        @Override
        public void setDate(AbregeFiche abregeFiche, int isoDate, boolean modification) {
            testAbregeFiche(abregeFiche).setDate(isoDate, modification);
        }

        private void titreGeneration(AbregeFiche abregeFiche, Fiche fiche) {
            BasedefichesFormatDef ficheFormatDef = corpusMetadata.getFicheFormatDef();
            // With no format definition the fiche keeps whatever title it already carries.
            if (ficheFormatDef == null) {
                return;
            }
            FormatDefErrorHandler errorHandler = new FormatDefErrorHandler();
            BasedefichesFormatter computed = BasedefichesFormatDefEngine.compute(BdfimplCorpus.this, ficheFormatDef, errorHandler);
            // A failed compute marks the title with the handler's last error, for example
            // "#wrongFormatPattern : P#" for a rejected pattern P, or "#error#" when no callback
            // ran.
            if (computed == null) {
                fiche.setTitre("#" + errorHandler.errorKey + "#");
            } else {
                // The pointer is placed on the fiche being saved so the formatter reads this
                // fiche's fields.
                FichePointeur fichePointeur = new FichePointeur(BdfimplCorpus.this, false);
                fichePointeur.setCurrent(abregeFiche, fiche);
                String result = computed.formatToString(fichePointeur, null, null);
                if (result == null) {
                    fiche.setTitre("");
                } else {
                    fiche.setTitre(StringUtils.cleanString(result));
                }
            }
        }

    }

    private class BdfimplAbregeFiche implements AbregeFiche {

        /**
         * Assigned by createFiche right after construction from putFromKey's result.
         */
        private int ticket;
        private int idcorpus;
        /**
         * Replaced by the fiche's value on each update.
         */
        private int langInteger = -1428029440;
        private String titre = "";
        /**
         * Zero means not yet dated; setDate with modification true treats a zero creation date as
         * the first dating.
         */
        private int creationDate = 0;
        private int modificationDate = 0;
        /**
         * Stays false until update runs; update sets it true only when the fiche has no redacteur
         * list at all.
         */
        private boolean removeable = false;
        /**
         * Null whenever no redacteur key was parsed, never an empty array, so both redacteur tests
         * return false early.
         */
        private RedacteurKey[] redacteurKeyArray;

        BdfimplAbregeFiche(int idcorpus) {
            this.idcorpus = idcorpus;
        }

        @Override
        public Corpus getCorpus() {
            return BdfimplCorpus.this;
        }

        @Override
        public Subset getSubset() {
            return BdfimplCorpus.this;
        }

        @Override
        public int getTicket() {
            return ticket;
        }

        @Override
        public String getTitre() {
            return titre;
        }

        @Override
        public int getIdcorpus() {
            return idcorpus;
        }

        @Override
        public int getIdsubset() {
            // The id in this subset is the idcorpus itself.
            return idcorpus;
        }

        @Override
        public int getLangInteger() {
            return langInteger;
        }

        @Override
        public int getModificationDate() {
            return modificationDate;
        }

        @Override
        public int getCreationDate() {
            return creationDate;
        }

        @Override
        public boolean isRemoveable() {
            return removeable;
        }

        @Override
        public boolean hasRedacteur(RedacteurKey redacteurKey) {
            if (redacteurKeyArray == null) {
                return false;
            }
            int length = redacteurKeyArray.length;
            for (int i = 0; i < length; i++) {
                if (redacteurKeyArray[i].equals(redacteurKey)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean hasRedacteurInSphere(SubsetKey sphereKey) {
            if (redacteurKeyArray == null) {
                return false;
            }
            int length = redacteurKeyArray.length;
            for (int i = 0; i < length; i++) {
                if (redacteurKeyArray[i].getSphereKey().equals(sphereKey)) {
                    return true;
                }
            }
            return false;
        }

        void update(Fiche fiche) {
            this.langInteger = fiche.getLangInteger();
            this.titre = fiche.getTitre();
            FicheItemList redacteurs = fiche.getRedacteurs();
            // Even an empty redacteur list makes the fiche non-removable; only a missing list
            // allows removal.
            if (redacteurs == null) {
                this.removeable = true;
                this.redacteurKeyArray = null;
            } else {
                int ficheItemCount = redacteurs.getFicheItemCount();
                this.removeable = false;
                List<RedacteurKey> list = new ArrayList<RedacteurKey>();
                for (int i = 0; i < ficheItemCount; i++) {
                    FicheItem ficheItem = redacteurs.getFicheItem(i);
                    // Only Personne items with a key string count; strings that RedacteurKey.parse
                    // rejects are dropped without error.
                    if (ficheItem instanceof Personne) {
                        String keyString = ((Personne) ficheItem).getRedacteurKeyString();
                        if (keyString != null) {
                            try {
                                RedacteurKey key = RedacteurKey.parse(keyString);
                                list.add(key);
                            } catch (ParseException pe) {
                                // unparseable keys are ignored
                            }
                        }
                    }
                }
                int size = list.size();
                if (size == 0) {
                    this.redacteurKeyArray = null;
                } else {
                    this.redacteurKeyArray = new RedacteurKey[size];
                    for (int i = 0; i < size; i++) {
                        this.redacteurKeyArray[i] = list.get(i);
                    }
                }
            }

        }

        void setDate(int isoDate, boolean modification) {
            // Bit 1 marks a changed creation date and bit 2 a changed modification date, so 3
            // means both changed; any non-zero flag fires one chrono change at the end.
            int flag = 0;
            // When modification is false, isoDate replaces the creation date, and the modification
            // date is raised to it if earlier: with creation 100 and modification 120,
            // setDate(150, false) leaves both at 150 with flag 3.
            if (!modification) {
                if (isoDate != this.creationDate) {
                    flag = 1;
                    this.creationDate = isoDate;
                    if (this.modificationDate < this.creationDate) {
                        this.modificationDate = this.creationDate;
                        flag = 3;
                    }
                }
            } else {
                // A first dating sets both dates: with creation 0, setDate(200, true) gives 200
                // and 200 with flag 3. Afterwards, a modification earlier than the creation date
                // is ignored: with creation 100 and modification 120, setDate(90, true) changes
                // nothing and fires no event.
                if (this.creationDate == 0) {
                    this.creationDate = isoDate;
                    this.modificationDate = isoDate;
                    flag = 3;
                } else if (isoDate != this.modificationDate) {
                    if (isoDate >= this.creationDate) {
                        this.modificationDate = isoDate;
                        flag = 2;
                    }
                }
            }
            if (flag > 0) {
                basedefiches.fireChronoChange(this.getCorpus().getSubsetKey());
            }
        }

    }

    /**
     * Each callback overwrites errorKey, so only the last error the engine reports appears in the
     * title.
     */
    private class FormatDefErrorHandler implements BasedefichesFormatDefEngine.ErrorHandler {

        /**
         * Kept when compute returns null without calling any callback.
         */
        String errorKey = "error";

        FormatDefErrorHandler() {

        }


        @Override
        public void unknownSubfieldKey(SubfieldKey s) {
            errorKey = "unknownSubfieldKey : " + s.toString();
        }

        @Override
        public void illegalSubfieldKey(SubfieldKey s) {
            errorKey = "illegalSubfieldKey : " + s.toString();
        }

        @Override
        public void wrongFormatPattern(String format) {
            errorKey = "wrongFormatPattern : " + format;
        }

        @Override
        public void unknownFieldKey(FieldKey fieldKey) {
            errorKey = "unknownFieldKey : " + fieldKey.toString();
        }

        @Override
        public void unknownSubsetKey(SubsetKey subsetKey) {
            errorKey = "unknownSubsetKey : " + subsetKey.toString();
        }

        @Override
        public void notASlaveCorpusKey(SubsetKey subsetKey) {
            errorKey = "notASlaveCorpusKey : " + subsetKey.toString();
        }

        @Override
        public void illegalFormatSourceKey(String name) {
            errorKey = "illegalFormatSourceKey : " + name;
        }

        @Override
        public void noTypePrefixFieldKey(FieldKey fieldKey) {
            errorKey = "noTypePrefixFieldKey : " + fieldKey.toString();
        }

    }

}
