/*
 * Read access to a corpus's field definitions: the field for a key, four indexed groups
 * (propriete, information, annexe, section) read by count and position, and the geolocation field.
 * The default methods turn three of these groups into lists through their count and getter pairs.
 * No default list method exists for sections.
 */
package net.ixsavex.basedefiches.corpus.metadata;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.corpus.Corpus;

/**
 * Interface pour les métadonnées d'un corpus.
 */
public interface CorpusMetadata extends Metadata {

    public Corpus getCorpus();

    public CorpusField getCorpusFieldByFieldKey(FieldKey fieldKey);

    public int getProprieteFieldCount();

    public CorpusField getProprieteField(int idx);

    public int getInformationFieldCount();

    public CorpusField getInformationField(int idx);

    public int getAnnexeFieldCount();

    public CorpusField getAnnexeField(int idx);

    public int getSectionFieldCount();

    public CorpusField getSectionField(int idx);

    public CorpusField getGeolocalisationField();

    /**
     * Builds a new ArrayList on each call and re-reads the count on every pass. Changes to the
     * returned list do not touch the metadata.
     */
    public default List<CorpusField> getProprieteFieldList() {
        List<CorpusField> list = new ArrayList<CorpusField>();
        for (int i = 0; i < getProprieteFieldCount(); i++) {
            list.add(getProprieteField(i));
        }
        return list;
    }

    public default List<CorpusField> getInformationFieldList() {
        List<CorpusField> list = new ArrayList<CorpusField>();
        for (int i = 0; i < getInformationFieldCount(); i++) {
            list.add(getInformationField(i));
        }
        return list;
    }

    public default List<CorpusField> getAnnexeFieldList() {
        List<CorpusField> list = new ArrayList<CorpusField>();
        for (int i = 0; i < getAnnexeFieldCount(); i++) {
            list.add(getAnnexeField(i));
        }
        return list;
    }

}
