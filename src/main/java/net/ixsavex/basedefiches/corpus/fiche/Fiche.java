/*
 * A record made of a title, an optional subtitle, a language code, body text, a list of authors
 * and any number of keyed fields of four kinds: propriete (one item), information (an item list),
 * and annexe and section (block lists). Each keyed field lives both in fieldMap, under its key's
 * string, and in the ordered list for its kind, and every keyed setter keeps the two in step. All
 * setters share one rule: an empty list counts as null, setting null removes the field, and
 * appending null does nothing. The kind lists are created on first use and stay null until then.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.text.StringUtils;

public class Fiche implements Serializable {

    private static final long serialVersionUID = 8L;
    /**
     * Maps FieldKey.toString() to the field object, so two keys with the same string share one
     * entry; the kind lists hold the same objects in creation order.
     */
    private HashMap<String, Object> fieldMap = new HashMap<String, Object>();
    private ArrayList<InternalInformation> informationList;
    private ArrayList<InternalPropriete> proprieteList;
    private ArrayList<InternalAnnexe> annexeList;
    private ArrayList<InternalSection> sectionList;
    private DefaultFicheBlockList texte = null;
    private DefaultFicheItemList redacteurs = null;
    private String titre = "";
    private Para soustitre = null;
    private int langInteger = -1428029440;

    public Fiche() {
    }

    public void setLangInteger(int langInteger) {
        this.langInteger = langInteger;
    }

    public int getLangInteger() {
        return langInteger;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        if (titre == null) {
            throw new IllegalArgumentException("argument is null");
        }
        // Stored after StringUtils.cleanString; null is refused rather than turned into an empty
        // title.
        this.titre = StringUtils.cleanString(titre);
    }

    public Para getSoustitre() {
        return soustitre;
    }

    public void setSoustitre(Para soustitreParam) {
        // A subtitle with no text content is stored as null, so getSoustitre returns either null
        // or a non-empty Para.
        if ((soustitreParam == null) || (soustitreParam.getTextContentCount() == 0)) {
            soustitre = null;
        } else {
            soustitre = soustitreParam;
        }
    }

    /**
     * Null until non-empty text is set, and again after a set with null or an empty list, or after
     * clear().
     */
    public FicheBlockList getTexte() {
        return texte;
    }

    /**
     * Null rather than empty when no author is held.
     */
    public FicheItemList getRedacteurs() {
        return redacteurs;
    }

    public void appendRedacteurs(FicheItemList ficheItemList) {
        setRedacteurs(ficheItemList, true);
    }

    public void setRedacteurs(FicheItemList ficheItemList) {
        setRedacteurs(ficheItemList, false);
    }

    /**
     * Keeps only RedacteurItem entries, dropping others without error; duplicates are skipped by
     * the list. If nothing is left, the field goes back to null: setting a list holding only a
     * Datation clears the authors, while appending it leaves existing authors as they were.
     */
    private void setRedacteurs(FicheItemList ficheItemList, boolean append) {
        if ((ficheItemList != null) && ficheItemList.getFicheItemCount() == 0) {
            ficheItemList = null;
        }
        if (ficheItemList == null) {
            if (!append) {
                redacteurs = null;
            }
            return;
        }
        if (redacteurs == null) {
            redacteurs = new DefaultFicheItemList();
        } else if (!append) {
            redacteurs.innerClear();
        }
        int ficheBlockCount = ficheItemList.getFicheItemCount();
        for (int i = 0; i < ficheBlockCount; i++) {
            FicheItem item = ficheItemList.getFicheItem(i);
            if (item instanceof RedacteurItem) {
                redacteurs.innerAddFicheItem(item);
            }
        }
        if (redacteurs.getFicheItemCount() == 0) {
            redacteurs = null;
        }
    }

    public void appendTexte(FicheBlockList ficheBlockListParam) {
        setTexte(ficheBlockListParam, true);
    }

    public void setTexte(FicheBlockList ficheBlockListParam) {
        setTexte(ficheBlockListParam, false);
    }

    private void setTexte(FicheBlockList ficheBlockListParam, boolean append) {
        if ((ficheBlockListParam != null) && (ficheBlockListParam.getFicheBlockCount() == 0)) {
            ficheBlockListParam = null;
        }
        if (ficheBlockListParam == null) {
            if (!append) {
                texte = null;
            }
            return;
        }
        if (texte == null) {
            texte = new DefaultFicheBlockList();
        } else if (!append) {
            // A non-append set reuses the list: innerClear empties every block it held, and since
            // blocks are stored by reference, any block the caller still holds is emptied too.
            texte.innerClear();
        }
        texte.innerAddFicheBlockList(ficheBlockListParam);
    }

    /**
     * Returns null when the key has no field, and throws if the key is of another kind.
     */
    public Information getInformation(FieldKey fieldKey) {
        if (!fieldKey.isInformationFieldKey()) {
            throw new IllegalArgumentException("fieldKey is not an InformationFieldKey");
        }
        return (Information) getField(fieldKey);
    }

    public Propriete getPropriete(FieldKey fieldKey) {
        if (!fieldKey.isProprieteFieldKey()) {
            throw new IllegalArgumentException("fieldKey is not an ProprieteFieldKey");
        }
        return (Propriete) getField(fieldKey);
    }

    public Annexe getAnnexe(FieldKey fieldKey) {
        if (!fieldKey.isAnnexeFieldKey()) {
            throw new IllegalArgumentException("fieldKey is not an AnnexeFieldKey");
        }
        return (Annexe) getField(fieldKey);
    }

    /**
     * Zero when no property has ever been kept or after clear(), because the list is null then.
     */
    public int getProprieteCount() {
        if (proprieteList == null) {
            return 0;
        } else {
            return proprieteList.size();
        }
    }

    /**
     * Only valid for i below getProprieteCount(); with no properties the list is null and any call
     * throws.
     */
    public Propriete getPropriete(int i) {
        return proprieteList.get(i);
    }

    public int getInformationCount() {
        if (informationList == null) {
            return 0;
        } else {
            return informationList.size();
        }
    }

    public Information getInformation(int i) {
        return informationList.get(i);
    }

    public int getAnnexeCount() {
        if (annexeList == null) {
            return 0;
        } else {
            return annexeList.size();
        }
    }

    public Annexe getAnnexe(int i) {
        return annexeList.get(i);
    }

    /**
     * Adds blocks to the section for fieldKey, creating it if needed; a null or empty list leaves
     * it untouched.
     */
    public void appendSection(FieldKey fieldKey, FicheBlockList ficheBlockListParam) {
        setSection(fieldKey, ficheBlockListParam, true);
    }

    public void setSection(FieldKey fieldKey, FicheBlockList ficheBlockListParam) {
        setSection(fieldKey, ficheBlockListParam, false);
    }

    /**
     * Follows the same rules as setAnnexe.
     */
    private void setSection(FieldKey fieldKey, FicheBlockList ficheBlockListParam, boolean append) {
        if (!fieldKey.isSectionFieldKey()) {
            throw new IllegalArgumentException("Not a Section FieldKey");
        }
        if ((ficheBlockListParam != null) && (ficheBlockListParam.getFicheBlockCount() == 0)) {
            ficheBlockListParam = null;
        }
        InternalSection section = (InternalSection) getField(fieldKey);
        if (section == null) {
            if (ficheBlockListParam == null) {
                return;
            }
            if (sectionList == null) {
                sectionList = new ArrayList<InternalSection>();
            }
            section = new InternalSection(fieldKey);
            section.innerAddFicheBlockList(ficheBlockListParam);
            putField(fieldKey, section);
            sectionList.add(section);
        } else if (ficheBlockListParam == null) {
            if (!append) {
                removeField(fieldKey);
                sectionList.remove(section);
            }
        } else {
            if (!append) {
                section.innerClear();
            }
            section.innerAddFicheBlockList(ficheBlockListParam);
        }
    }

    public void appendInformation(FieldKey fieldKey, FicheItemList ficheItemListParam) {
        setInformation(fieldKey, ficheItemListParam, true);
    }

    public void setInformation(FieldKey fieldKey, FicheItemList ficheItemListParam) {
        setInformation(fieldKey, ficheItemListParam, false);
    }

    private void setInformation(FieldKey fieldKey, FicheItemList ficheItemListParam, boolean append) {
        if (!fieldKey.isInformationFieldKey()) {
            throw new IllegalArgumentException("Not a Information FieldKey");
        }
        if ((ficheItemListParam != null) && (ficheItemListParam.getFicheItemCount() == 0)) {
            ficheItemListParam = null;
        }
        // Three cases: no field yet (create it unless the list is empty), field present with an
        // empty list (remove it unless appending), and field present with items (clear first
        // unless appending, then add). Clearing rather than replacing keeps the field's place in
        // informationList.
        InternalInformation information = (InternalInformation) getField(fieldKey);
        if (information == null) {
            if (ficheItemListParam == null) {
                return;
            }
            if (informationList == null) {
                informationList = new ArrayList<InternalInformation>();
            }
            information = new InternalInformation(fieldKey);
            information.innerAddFicheItemList(ficheItemListParam);
            putField(fieldKey, information);
            informationList.add(information);
        } else {
            if (ficheItemListParam == null) {
                if (!append) {
                    // Removal must touch both fieldMap and informationList, otherwise
                    // getInformationCount and getInformation(int) would still report the field.
                    removeField(fieldKey);
                    informationList.remove(information);
                }
            } else {
                if (!append) {
                    information.innerClear();
                }
                // Items equal to one already present are dropped, so appending [A, B] to a field
                // holding [B] gives [B, A].
                information.innerAddFicheItemList(ficheItemListParam);
            }
        }
    }

    public void appendAnnexe(FieldKey fieldKey, FicheBlockList ficheBlockListParam) {
        setAnnexe(fieldKey, ficheBlockListParam, true);
    }

    public void setAnnexe(FieldKey fieldKey, FicheBlockList ficheBlockListParam) {
        setAnnexe(fieldKey, ficheBlockListParam, false);
    }

    /**
     * Follows the same three cases as setInformation, with blocks instead of items; blocks are not
     * deduplicated, so appending the same block twice stores it twice.
     */
    private void setAnnexe(FieldKey fieldKey, FicheBlockList ficheBlockListParam, boolean append) {
        if (!fieldKey.isAnnexeFieldKey()) {
            throw new IllegalArgumentException("Not a Annexe FieldKey");
        }
        if ((ficheBlockListParam != null) && (ficheBlockListParam.getFicheBlockCount() == 0)) {
            ficheBlockListParam = null;
        }
        InternalAnnexe annexe = (InternalAnnexe) getField(fieldKey);
        if (annexe == null) {
            if (ficheBlockListParam == null) {
                return;
            }
            if (annexeList == null) {
                annexeList = new ArrayList<InternalAnnexe>();
            }
            annexe = new InternalAnnexe(fieldKey);
            annexe.innerAddFicheBlockList(ficheBlockListParam);
            putField(fieldKey, annexe);
            annexeList.add(annexe);
        } else {
            if (ficheBlockListParam == null) {
                if (!append) {
                    removeField(fieldKey);
                    annexeList.remove(annexe);
                }
            } else {
                if (!append) {
                    annexe.innerClear();
                }
                annexe.innerAddFicheBlockList(ficheBlockListParam);
            }
        }
    }

    /**
     * Unlike the list fields, there is no append mode: a non-null item replaces the current one in
     * place, keeping the field's position in proprieteList, and null removes the field.
     */
    public void setPropriete(FieldKey fieldKey, FicheItem ficheItem) {
        if (!fieldKey.isProprieteFieldKey()) {
            throw new IllegalArgumentException("Not a Propriete FieldKey");
        }
        InternalPropriete propriete = (InternalPropriete) getField(fieldKey);
        if (propriete == null) {
            if (ficheItem == null) {
                return;
            }
            if (proprieteList == null) {
                proprieteList = new ArrayList<InternalPropriete>();
            }
            propriete = new InternalPropriete(fieldKey);
            propriete.setFicheItem(ficheItem);
            putField(fieldKey, propriete);
            proprieteList.add(propriete);
        } else {
            if (ficheItem == null) {
                removeField(fieldKey);
                proprieteList.remove(propriete);
            } else {
                propriete.setFicheItem(ficheItem);
            }
        }
    }

    /**
     * Resets every field except langInteger, which keeps its current value. Blocks and items are
     * only dereferenced here, not cleared, unlike the innerClear path used by non-append setters.
     */
    public void clear() {
        titre = "";
        soustitre = null;
        redacteurs = null;
        texte = null;
        if (informationList != null) {
            informationList.clear();
            informationList = null;
        }
        if (proprieteList != null) {
            proprieteList.clear();
            proprieteList = null;
        }
        if (annexeList != null) {
            annexeList.clear();
            annexeList = null;
        }
        if (sectionList != null) {
            sectionList.clear();
            sectionList = null;
        }
        clearFieldMap();
    }

    private Object getField(FieldKey fieldKey) {
        String fieldKeyString = fieldKey.toString();
        return fieldMap.get(fieldKeyString);
    }

    private void putField(FieldKey fieldKey, Object obj) {
        String fieldKeyString = fieldKey.toString();
        fieldMap.put(fieldKeyString, obj);
    }

    private void removeField(FieldKey fieldKey) {
        String fieldKeyString = fieldKey.toString();
        fieldMap.remove(fieldKeyString);
    }

    private void clearFieldMap() {
        fieldMap.clear();
    }

    /**
     * Holds a single item for a key; setFicheItem is private, so only the enclosing Fiche can
     * change it.
     */
    private static class InternalPropriete implements Propriete, Serializable {

        private FieldKey fieldKey;
        private FicheItem item;

        private InternalPropriete(FieldKey fieldKey) {
            this.fieldKey = fieldKey;
        }

        @Override
        public FieldKey getFieldKey() {
            return fieldKey;
        }

        @Override
        public FicheItem getFicheItem() {
            return item;
        }

        private void setFicheItem(FicheItem item) {
            this.item = item;
        }

    }

    /**
     * An item list bound to its key, with the duplicate-free rules of DefaultFicheItemList.
     */
    private static class InternalInformation extends DefaultFicheItemList implements Information, Serializable {

        private FieldKey fieldKey;

        private InternalInformation(FieldKey fieldKey) {
            this.fieldKey = fieldKey;
        }

        @Override
        public FieldKey getFieldKey() {
            return fieldKey;
        }

    }

    /**
     * A block list bound to its key, accepting any non-null block as DefaultFicheBlockList does.
     */
    private static class InternalAnnexe extends DefaultFicheBlockList implements Annexe, Serializable {

        private FieldKey fieldKey;

        private InternalAnnexe(FieldKey fieldKey) {
            this.fieldKey = fieldKey;
        }

        @Override
        public FieldKey getFieldKey() {
            return fieldKey;
        }

    }

    /**
     * A section's block list is bound to its key, as an annexe's.
     */
    private static class InternalSection extends DefaultFicheBlockList implements Section, Serializable {

        private FieldKey fieldKey;

        private InternalSection(FieldKey fieldKey) {
            this.fieldKey = fieldKey;
        }

        @Override
        public FieldKey getFieldKey() {
            return fieldKey;
        }

    }

}
