package fr.belradex.bdf.sqlexport;

import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class DefaultTableNameFactory implements TableNameFactory {

    public DefaultTableNameFactory() {
    }

    @Override
    public String getTableName(Croisement croisement) {
        StringBuffer nameBuffer = new StringBuffer();
        SubsetCouple subsetCouple = croisement.getSubsetCouple();
        SubsetKey corpusKey = subsetCouple.getSubsetKey1();
        SubsetKey subsetKey2 = subsetCouple.getSubsetKey2();
        // The prefix depends on the couple kind, followed by the first key's subset name. The
        // second is added only for non-unique couples: names a and b give "xcc_a_b", while a
        // unique couple gives "xcc_a". Any other couple kind throws IllegalArgumentException.
        if (subsetCouple.isCorpusCorpusCouple()) {
            nameBuffer.append("xcc_");
        } else if (subsetCouple.isCorpusThesaurusCouple()) {
            nameBuffer.append("xct_");

        } else {
            throw new IllegalArgumentException();
        }
        nameBuffer.append(corpusKey.getSubsetName());
        if (!subsetCouple.isUnique()) {
            nameBuffer.append("_");
            nameBuffer.append(subsetKey2.getSubsetName());
        }
        return nameBuffer.toString();
    }

    @Override
    public String getTableName(Corpus corpus) {
        StringBuffer nameBuffer = new StringBuffer();
        // Corpus tables are "c_" plus the subset name, and thesaurus tables below are "t_" plus
        // the subset name.
        nameBuffer.append("c_");
        SubsetKey corpusKey = corpus.getSubsetKey();
        nameBuffer.append(corpusKey.getSubsetName());
        return nameBuffer.toString();
    }

    @Override
    public String getTableName(Thesaurus thesaurus) {
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append("t_");
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        nameBuffer.append(thesaurusKey.getSubsetName());
        return nameBuffer.toString();
    }

}
