/*
 * Holds one fiche as a mutable, serializable record: title, optional subtitle, redacteurs, a
 * language integer, and keyed fields of three kinds, namely informations (item lists), proprietes
 * (one item each) and sections (block lists). Each keyed field is stored twice, in fieldMap under
 * its key's toString() for lookup and in a per-kind ArrayList in insertion order for indexed
 * access, and every setter changes both together. Setters turn empty input into absence, so a
 * stored field or redacteurs list is never empty. set* replaces content while append* adds to it.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.text.StringUtils;

public class Fiche implements Serializable {

    private final static long serialVersionUID = 9L;
    /**
     * Keys are the FieldKey string forms, so two keys with the same toString() share one entry;
     * the values are the same Internal* objects held in the three lists.
     */
    private HashMap<String, Object> fieldMap = new HashMap<String, Object>();
    /**
     * Stays null until the first field of its kind is added; the count methods read null as 0, and
     * the index getters must only be called with an index below that count.
     */
    private ArrayList<InternalInformation> informationList;
    private ArrayList<InternalPropriete> proprieteList;
    private ArrayList<InternalSection> sectionList;
    private DefaultFicheItemList redacteurs = null;
    private String titre = "";
    private Para soustitre = null;
    private int langInteger = -1428029440;

    public void setLangInteger(int langInteger) {
        this.langInteger = langInteger;
    }

    public int getLangInteger() {
        return langInteger;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String string) {
        if (string == null) {
            throw new IllegalArgumentException("argument is null");
        }
        // A null title is rejected, and the stored title is the StringUtils.cleanString result, so
        // getTitre may differ from what was passed.
        this.titre = StringUtils.cleanString(string);
    }

    public Para getSoustitre() {
        return soustitre;
    }

    public void setSoustitre(Para soustitre) {
        // A Para with no text content is stored as null, so getSoustitre gives either null or a
        // non-empty Para.
        if ((soustitre != null) && (soustitre.getTextContentCount() != 0)) {
            this.soustitre = soustitre;
        } else {
            this.soustitre = null;
        }
    }

    public FicheItemList getRedacteurs() {
        return redacteurs;
    }

    public void appendRedacteurs(FicheItemList list) {
        setRedacteurs(list, true);
    }

    public void setRedacteurs(FicheItemList list) {
        setRedacteurs(list, false);
    }

    /**
     * An empty list counts as null: set then clears redacteurs, while append leaves them as they
     * are. Only RedacteurItem instances are copied, and if none remain the field returns to null;
     * e.g. set with a list holding no RedacteurItem clears the existing list, adds nothing, and
     * ends null. Append adds new items after the old ones.
     */
    private void setRedacteurs(FicheItemList list, boolean append) {
        if ((list != null) && (list.getFicheItemCount() == 0)) {
            list = null;
        }
        if (list == null) {
            if (!append) {
                redacteurs = null;
            }
        } else {
            if (redacteurs == null) {
                redacteurs = new DefaultFicheItemList();
            } else {
                if (!append) {
                    redacteurs.innerClear();
                }
            }
            int length = list.getFicheItemCount();
            for (int i = 0; i < length; i++) {
                FicheItem redacteurItem = list.getFicheItem(i);
                if (redacteurItem instanceof RedacteurItem) {
                    redacteurs.innerAddFicheItem(redacteurItem);
                }
            }
            if (redacteurs.getFicheItemCount() == 0) {
                redacteurs = null;
            }
        }
    }

    /**
     * Throws when the key is of another kind; returns null when the fiche has no such field.
     */
    public Information getInformation(FieldKey cFieldKey) {
        if (!cFieldKey.isInformationFieldKey()) {
            throw new IllegalArgumentException("fieldKey is not an InformationFieldKey");
        }
        return (Information) getField(cFieldKey);
    }

    public Propriete getPropriete(FieldKey cFieldKey) {
        if (!cFieldKey.isProprieteFieldKey()) {
            throw new IllegalArgumentException("fieldKey is not an ProprieteFieldKey");
        }
        return (Propriete) getField(cFieldKey);
    }

    public Section getSection(FieldKey cFieldKey) {
        if (!cFieldKey.isSectionFieldKey()) {
            throw new IllegalArgumentException("fieldKey is not an SectionFieldKey");
        }
        return (Section) getField(cFieldKey);
    }

    public int getProprieteCount() {
        if (proprieteList == null) {
            return 0;
        }
        return proprieteList.size();
    }

    /**
     * Index runs from 0 to getProprieteCount()-1, in the order the proprietes were first added.
     */
    public Propriete getPropriete(int index) {
        return proprieteList.get(index);
    }

    public int getInformationCount() {
        if (informationList == null) {
            return 0;
        }
        return informationList.size();
    }

    public Information getInformation(int index) {
        return informationList.get(index);
    }

    public int getSectionCount() {
        if (sectionList == null) {
            return 0;
        }
        return sectionList.size();
    }

    public Section getSection(int index) {
        return sectionList.get(index);
    }

    public void appendInformation(FieldKey fieldKey, FicheItemList list) {
        setInformation(fieldKey, list, true);
    }

    public void setInformation(FieldKey fieldKey, FicheItemList list) {
        setInformation(fieldKey, list, false);
    }

    /**
     * Four cases: no field and no list does nothing; no field creates one, registers it in the map
     * and appends it to the list; an existing field with no list is removed unless appending;
     * otherwise the field is cleared unless appending, then refilled. E.g. set(k, [a]) then
     * append(k, [b]) gives [a, b], and a later set(k, []) removes k.
     */
    private void setInformation(FieldKey fieldKey, FicheItemList list, boolean append) {
        if (!fieldKey.isInformationFieldKey()) {
            throw new IllegalArgumentException("Not a Information FieldKey");
        }
        if ((list != null) && (list.getFicheItemCount() == 0)) {
            list = null;
        }
        InternalInformation information = (InternalInformation) getField(fieldKey);
        if (information == null) {
            if (list == null) {
                return;
            }
            if (informationList == null) {
                informationList = new ArrayList<InternalInformation>();
            }
            information = new InternalInformation(fieldKey);
            information.innerAddFicheItemList(list);
            putField(fieldKey, information);
            // The map and the list must change together; this list order is what
            // getInformation(int) exposes.
            informationList.add(information);
        } else if (list == null) {
            if (!append) {
                removeField(fieldKey);
                informationList.remove(information);
            }
        } else {
            if (!append) {
                information.innerClear();
            }
            information.innerAddFicheItemList(list);
        }
    }

    public void appendSection(FieldKey fieldKey, FicheBlockList list) {
        setSection(fieldKey, list, true);
    }

    public void setSection(FieldKey fieldKey, FicheBlockList list) {
        setSection(fieldKey, list, false);
    }

    /**
     * Applies the same four cases as setInformation, with block lists and sectionList.
     */
    private void setSection(FieldKey fieldKey, FicheBlockList list, boolean append) {
        if (!fieldKey.isSectionFieldKey()) {
            throw new IllegalArgumentException("Not a Section FieldKey");
        }
        if ((list != null) && (list.getFicheBlockCount() == 0)) {
            list = null;
        }
        InternalSection section = (InternalSection) getField(fieldKey);
        if (section == null) {
            if (list == null) {
                return;
            }
            if (sectionList == null) {
                sectionList = new ArrayList<InternalSection>();
            }
            section = new InternalSection(fieldKey);
            section.innerAddFicheBlockList(list);
            putField(fieldKey, section);
            sectionList.add(section);
        } else if (list == null) {
            if (!append) {
                removeField(fieldKey);
                sectionList.remove(section);
            }
        } else {
            if (!append) {
                section.innerClear();
            }
            section.innerAddFicheBlockList(list);
        }
    }

    /**
     * There is no append form: null removes the propriete from map and list, and a non-null item
     * replaces the old one in place, so its position in proprieteList is kept.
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
        } else if (ficheItem == null) {
            removeField(fieldKey);
            proprieteList.remove(propriete);
        } else {
            propriete.setFicheItem(ficheItem);
        }
    }

    /**
     * Resets every field except langInteger, which keeps its value.
     */
    public void clear() {
        titre = "";
        soustitre = null;
        redacteurs = null;
        if (informationList != null) {
            informationList.clear();
            informationList = null;
        }
        if (proprieteList != null) {
            proprieteList.clear();
            proprieteList = null;
        }
        if (sectionList != null) {
            sectionList.clear();
            sectionList = null;
        }
        // The map is emptied too, so key lookups agree with the now null lists.
        clearFieldMap();
    }

    private Object getField(FieldKey fieldKey) {
        return fieldMap.get(fieldKey.toString());
    }

    private void putField(FieldKey fieldKey, Object value) {
        fieldMap.put(fieldKey.toString(), value);
    }

    private void removeField(FieldKey fieldKey) {
        fieldMap.remove(fieldKey.toString());
    }

    private void clearFieldMap() {
        fieldMap.clear();
    }


    /**
     * Private, so only Fiche creates these and fills them through the inner* methods of the
     * default list classes it extends.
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
     * Holds exactly one item; its setter is reached only from Fiche.setPropriete.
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

}
