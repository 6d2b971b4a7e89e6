/*
 * Converts a ScrutariExport to and from its serializable RchfExportBean form. toBean walks every
 * corpus and thesaurus of the export's base and turns each one's export definition into a nested
 * bean, or records just the subset name when there is none; it also turns patterns into their
 * text. fill goes the other way: it resolves subset names against the base, builds new export
 * definitions from the nested beans and parses pattern text back into AccoladePattern objects. All
 * methods are static, and the private constructor keeps the class from being instantiated.
 */
package net.ixsavex.basedefiches.scrutariexport.beans;

import java.text.ParseException;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.include.IncludeUtils;
import net.ixsavex.basedefiches.scrutariexport.CorpusExportDef;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusExportDef;
import net.ixsavex.basedefiches.selection.beans.FicheSelectOptionsBean;
import net.ixsavex.basedefiches.selection.beans.SelectionBeanStorage;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.AccoladePattern;

public class ScrutariExportBeanStorage {

    private ScrutariExportBeanStorage() {

    }

    /**
     * Builds a bean whose corpus and thesaurus arrays have one slot per corpus or thesaurus of the
     * base, with slot i for item i. For example, with three corpora where only the second has an
     * export definition, slots 0 and 2 hold beans carrying only the subset name, with null
     * complement keys and null date key, and slot 1 holds the full conversion.
     */
    public static RchfExportBean toBean(ScrutariExport scrutariExport) {
        Basedefiches basedefiches = scrutariExport.getBasedefiches();
        RchfExportBean rchfExportBean = new RchfExportBean();
        rchfExportBean.setName(scrutariExport.getName());
        rchfExportBean.setBaseName(scrutariExport.getBaseName());
        rchfExportBean.setFicheSelectOptionsBean(SelectionBeanStorage.toBean(scrutariExport.getFicheSelectOptions()));
        rchfExportBean.setLangUiArray(scrutariExport.getLangUiArray());
        int corpusCount = basedefiches.getCorpusCount();
        CorpusRchfInfoBean[] corpusRchfInfoBeanArray = new CorpusRchfInfoBean[corpusCount];
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            CorpusExportDef corpusExportDef = scrutariExport.getCorpusExportDef(corpus.getSubsetKey());
            if (corpusExportDef == null) {
                CorpusRchfInfoBean corpusRchfInfoBean = new CorpusRchfInfoBean();
                corpusRchfInfoBean.setCorpusSubId(corpus.getSubsetKey().getSubsetName());
                corpusRchfInfoBeanArray[i] = corpusRchfInfoBean;
            } else {
                corpusRchfInfoBeanArray[i] = toBean(corpusExportDef);
            }
        }
        rchfExportBean.setCorpusRchfInfoBeanArray(corpusRchfInfoBeanArray);
        int thesaurusCount = basedefiches.getThesaurusCount();
        ThesaurusRchfInfoBean[] thesaurusRchfInfoBeanArray = new ThesaurusRchfInfoBean[thesaurusCount];
        for (int i = 0; i < thesaurusCount; i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            ThesaurusExportDef thesaurusExportDef = scrutariExport.getThesaurusExportDef(thesaurus.getSubsetKey());
            if (thesaurusExportDef == null) {
                ThesaurusRchfInfoBean thesaurusRchfInfoBean = new ThesaurusRchfInfoBean();
                thesaurusRchfInfoBean.setThesaurusSubId(thesaurus.getSubsetKey().getSubsetName());
                thesaurusRchfInfoBeanArray[i] = thesaurusRchfInfoBean;
            } else {
                thesaurusRchfInfoBeanArray[i] = toBean(thesaurusExportDef);
            }
        }
        rchfExportBean.setThesaurusRchfInfoBeanArray(thesaurusRchfInfoBeanArray);
        // A null pattern leaves the bean field null, which fill reads as keeping the current
        // value.
        AccoladePattern ficheGlobalPattern = scrutariExport.getFicheGlobalPattern();
        if (ficheGlobalPattern != null) {
            rchfExportBean.setFicheGlobalPattern(ficheGlobalPattern.toString());
        }
        AccoladePattern motcleGlobalPattern = scrutariExport.getMotcleGlobalPattern();
        if (motcleGlobalPattern != null) {
            rchfExportBean.setMotcleGlobalPattern(motcleGlobalPattern.toString());
        }
        rchfExportBean.setBaseIcon(scrutariExport.getBaseIcon());
        return rchfExportBean;
    }

    /**
     * The complement key list is raw, so each element is stored through toString; fill reads these
     * strings back with IncludeUtils.parseKey, and the date key text with
     * CorpusExportDef.parseDateKey.
     */
    private static CorpusRchfInfoBean toBean(CorpusExportDef corpusExportDef) {
        CorpusRchfInfoBean corpusRchfInfoBean = new CorpusRchfInfoBean();
        corpusRchfInfoBean.setCorpusSubId(corpusExportDef.getCorpusKey().getSubsetName());
        List complementKeyList = corpusExportDef.getComplementKeyList();
        int size = complementKeyList.size();
        String[] complementKeyArray = new String[size];
        for (int i = 0; i < size; i++) {
            complementKeyArray[i] = complementKeyList.get(i).toString();
        }
        corpusRchfInfoBean.setComplementKeyArray(complementKeyArray);
        corpusRchfInfoBean.setDateKey(corpusExportDef.getDateKey().toString());
        return corpusRchfInfoBean;
    }

    /**
     * Copies the selected flag as it is; the label pattern is kept as text only when the
     * definition has one.
     */
    private static ThesaurusRchfInfoBean toBean(ThesaurusExportDef thesaurusExportDef) {
        ThesaurusRchfInfoBean thesaurusRchfInfoBean = new ThesaurusRchfInfoBean();
        thesaurusRchfInfoBean.setThesaurusSubId(thesaurusExportDef.getThesaurusKey().getSubsetName());
        thesaurusRchfInfoBean.setSelected(thesaurusExportDef.isSelected());
        AccoladePattern libellePattern = thesaurusExportDef.getLibellePattern();
        if (libellePattern != null) {
            thesaurusRchfInfoBean.setLibellePattern(libellePattern.toString());
        }
        return thesaurusRchfInfoBean;
    }

    /**
     * Applies a bean to an existing export. Base name, UI languages and base icon are passed on
     * even when null, while the selection options, the two arrays and the two patterns are used
     * only when present. Parse failures are caught one field at a time, so a bad base name or
     * pattern does not stop the remaining fields from being applied.
     */
    public static void fill(ScrutariExport scrutariExport, RchfExportBean rchfExportBean) {
        try {
            scrutariExport.setBaseName(rchfExportBean.getBaseName());
        } catch (ParseException pe) {

        }
        scrutariExport.setLangUiArray(rchfExportBean.getLangUiArray());
        FicheSelectOptionsBean ficheSelectOptionsBean = rchfExportBean.getFicheSelectOptionsBean();
        if (ficheSelectOptionsBean != null) {
            SelectionBeanStorage.fill(scrutariExport.getFicheSelectOptions(), ficheSelectOptionsBean);
        }
        // For each usable entry, a new CorpusExportDef is created for the resolved corpus and
        // handed to putCorpusExportDef. A null bean, a null sub id or a sub id naming no corpus of
        // the base is passed over, and fill removes no definitions of its own.
        CorpusRchfInfoBean[] corpusRchfInfoBeanArray = rchfExportBean.getCorpusRchfInfoBeanArray();
        if (corpusRchfInfoBeanArray != null) {
            for (int i = 0; i < corpusRchfInfoBeanArray.length; i++) {
                CorpusRchfInfoBean corpusRchfInfoBean = corpusRchfInfoBeanArray[i];
                if (corpusRchfInfoBean != null) {
                    String subId = corpusRchfInfoBean.getCorpusSubId();
                    if (subId != null) {
                        Corpus corpus = BasedefichesUtils.getCorpus(scrutariExport.getBasedefiches(), subId);
                        if (corpus != null) {
                            CorpusExportDef corpusExportDef = new CorpusExportDef(corpus.getSubsetKey());
                            fill(corpusExportDef, corpusRchfInfoBean);
                            scrutariExport.putCorpusExportDef(corpusExportDef);
                        }
                    }
                }
            }
        }
        // Same resolution as for corpora, keyed by the thesaurus sub id.
        ThesaurusRchfInfoBean[] thesaurusRchfInfoBeanArray = rchfExportBean.getThesaurusRchfInfoBeanArray();
        if (thesaurusRchfInfoBeanArray != null) {
            for (int i = 0; i < thesaurusRchfInfoBeanArray.length; i++) {
                ThesaurusRchfInfoBean thesaurusRchfInfoBean = thesaurusRchfInfoBeanArray[i];
                if (thesaurusRchfInfoBean != null) {
                    String subId = thesaurusRchfInfoBean.getThesaurusSubId();
                    if (subId != null) {
                        Thesaurus thesaurus = BasedefichesUtils.getThesaurus(scrutariExport.getBasedefiches(), subId);
                        if (thesaurus != null) {
                            ThesaurusExportDef thesaurusExportDef = new ThesaurusExportDef(thesaurus.getSubsetKey());
                            fill(thesaurusExportDef, thesaurusRchfInfoBean);
                            scrutariExport.putThesaurusExportDef(thesaurusExportDef);
                        }
                    }
                }
            }
        }
        String ficheGlobalPattern = rchfExportBean.getFicheGlobalPattern();
        if (ficheGlobalPattern != null) {
            // If the text does not parse, the constructor throws before setFicheGlobalPattern
            // runs, so the export keeps the pattern it had.
            try {
                scrutariExport.setFicheGlobalPattern(new AccoladePattern(ficheGlobalPattern));
            } catch (ParseException pe) {
            }
        }
        String motcleGlobalPattern = rchfExportBean.getMotcleGlobalPattern();
        if (motcleGlobalPattern != null) {
            try {
                scrutariExport.setMotcleGlobalPattern(new AccoladePattern(motcleGlobalPattern));
            } catch (ParseException pe) {
            }
        }
        scrutariExport.setBaseIcon(rchfExportBean.getBaseIcon());
    }

    /**
     * Each complement key string goes through IncludeUtils.parseKey and is added only when that
     * returns an object, so unparseable entries are dropped and the rest are still added; a null
     * array adds nothing.
     */
    private static void fill(CorpusExportDef corpusExportDef, CorpusRchfInfoBean corpusRchfInfoBean) {
        String[] complementKeyArray = corpusRchfInfoBean.getComplementKeyArray();
        if (complementKeyArray != null) {
            for (int i = 0; i < complementKeyArray.length; i++) {
                Object keyObject = IncludeUtils.parseKey(complementKeyArray[i]);
                if (keyObject != null) {
                    corpusExportDef.addComplementKey(keyObject);
                }
            }
        }

        String dateKey = corpusRchfInfoBean.getDateKey();

        // setDateKey is called only for a non-null string that CorpusExportDef.parseDateKey
        // accepts; otherwise the new definition keeps whatever date key its constructor gave it.
        if (dateKey != null) {
            Object keyObject = CorpusExportDef.parseDateKey(dateKey);
            if (keyObject != null) {
                corpusExportDef.setDateKey(keyObject);
            }
        }
    }

    /**
     * The selected flag is always copied, false included; the label pattern is set only when its
     * text is present and parses into an AccoladePattern.
     */
    private static void fill(ThesaurusExportDef thesaurusExportDef, ThesaurusRchfInfoBean thesaurusRchfInfoBean) {
        thesaurusExportDef.setSelected(thesaurusRchfInfoBean.isSelected());
        String libellePatternString = thesaurusRchfInfoBean.getLibellePattern();
        if (libellePatternString != null) {
            try {
                thesaurusExportDef.setLibellePattern(new AccoladePattern(libellePatternString));
            } catch (ParseException pe) {

            }
        }
    }

}
