/*
 * Builds the ordered column definitions (ColDef) for a table export of one corpus, following the
 * export parameters and the order of the corpus UI. The public entry point creates a
 * ColDefBuilder. Its constructor gathers the metadata, UI, label source and indexation mode, init
 * fills colDefList, and toColDefArray copies the list out. Columns come in this order: the
 * IDCORPUS field, the two chrono dates if requested, each UI component that passes the filters,
 * then extra indexation columns per thesaurus. testInclude feeds includeSummaryBuilder as it runs,
 * and init reads that summary only after the UI loop, so the two steps must keep this order.
 */
package fr.belradex.bdfserver.managers.tableexport;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.BdfServerLibelleSource;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.include.IncludeSummaryBuilder;
import net.ixsavex.basedefiches.tableexport.corpus.ColDef;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;

public class TableExportUtils {

    private TableExportUtils() {

    }

    /**
     * init must run before toColDefArray, or the array is empty. A null localisationInfo gives
     * columns with no label set.
     */
    public static ColDef[] getColDefArrayFromCorpusUI(BdfServer bdfServer, Corpus corpus, TableExportParametersBean tableExportParametersBean, LocalisationInfo localisationInfo) {
        ColDefBuilder colDefBuilder = new ColDefBuilder(bdfServer, corpus, tableExportParametersBean, localisationInfo);
        colDefBuilder.init();
        return colDefBuilder.toColDefArray();
    }


    /**
     * Holds the state of one column build: the inputs read in the constructor, and colDefList,
     * which init appends to in column order.
     */
    private static class ColDefBuilder {

        BdfServer bdfServer;
        Corpus corpus;
        CorpusMetadata corpusMetadata;
        TableExportParametersBean tableExportParametersBean;
        CorpusUI corpusUI;
        /**
         * Raw list of ColDef; its order is the column order of the export.
         */
        List colDefList = new ArrayList();
        LocalisationInfo localisationInfo;
        BdfServerLibelleSource.BdfServerCorpusInclude bdfServerCorpusInclude;
        /**
         * True only when indexationIncludeType is 0; testInclude then refuses every indexation
         * include.
         */
        boolean noIndexation;
        /**
         * Non-null only when indexationIncludeType is 2. For any other nonzero value, indexation
         * includes are kept but not summarised, and init adds no thesaurus columns.
         */
        IncludeSummaryBuilder includeSummaryBuilder;

        ColDefBuilder(BdfServer bdfServer, Corpus corpus, TableExportParametersBean tableExportParametersBean, LocalisationInfo localisationInfo) {
            this.bdfServer = bdfServer;
            this.corpus = corpus;
            this.localisationInfo = localisationInfo;
            this.corpusMetadata = corpus.getCorpusMetadata();
            this.tableExportParametersBean = tableExportParametersBean;
            this.corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
            this.bdfServerCorpusInclude = bdfServer.getBdfServerLibelleSource().getBdfServerCorpusInclude(corpus.getSubsetKey());
            short indexationIncludeType = tableExportParametersBean.getIndexationIncludeType();
            noIndexation = (indexationIncludeType == 0);
            if (indexationIncludeType == 2) {
                this.includeSummaryBuilder = new IncludeSummaryBuilder();
            }
        }

        /**
         * Copies the raw list into a typed array in the same order; an empty list gives a
         * zero-length array.
         */
        ColDef[] toColDefArray() {
            int size = colDefList.size();
            ColDef[] result = new ColDef[size];
            for (int i = 0; i < size; i++) {
                result[i] = (ColDef) colDefList.get(i);
            }
            return result;
        }

        void init() {
            // The IDCORPUS field is always the first column, whatever the other parameters.
            colDefList.add(getFieldKeyColDef(FieldKey.IDCORPUS));
            // Both chrono columns go through getChronoIncludeKey, which adds a format pattern to a
            // plain include column.
            if (tableExportParametersBean.isWithChrono()) {
                colDefList.add(getChronoIncludeKey(IncludeKey.DATE_CREATION));
                colDefList.add(getChronoIncludeKey(IncludeKey.DATE_MODIFICATION));
            }
            List uiList = corpusUI.getOrderedComponentUIList(0);
            Iterator it = uiList.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof FieldUI) {
                    FieldUI fieldUI = (FieldUI) obj;
                    CorpusField corpusField = fieldUI.getCorpusField();
                    // When texts are not requested, fields for which ownsToCorpsdefiche is true
                    // are skipped; other fields are always kept.
                    if (!tableExportParametersBean.isWithTextes()) {
                        if (corpusField.getFieldKey().ownsToCorpsdefiche()) {
                            continue;
                        }
                    }
                    colDefList.add(getFieldKeyColDef(corpusField));
                } else if (obj instanceof IncludeUI) {
                    IncludeUI includeUI = (IncludeUI) obj;
                    FilteredIncludeKey filteredIncludeKey = includeUI.getFiteredIncludeKey();
                    // testInclude both decides and, for indexation includes, records the key in
                    // includeSummaryBuilder for the step after the loop.
                    if (testInclude(filteredIncludeKey)) {
                        colDefList.add(getFilteredIncludeKeyColDef(filteredIncludeKey));
                    }
                }
            }
            // For each thesaurus of the base, a column for its indexation include key is appended
            // after the UI columns. It is skipped only when the summary of the includes seen in
            // the loop has info for that key with hasAnyPoidsInclude true. Example: thesaurus A,
            // never seen in the loop, has null info and gets a column; thesaurus B, seen with info
            // whose hasAnyPoidsInclude is true, gets none.
            if (includeSummaryBuilder != null) {
                IncludeSummary includeSummary = includeSummaryBuilder.getIncludeSummary();
                List thesaurusList = bdfServer.getBasedefiches().getThesaurusList();
                Iterator thesaurusIt = thesaurusList.iterator();
                while (thesaurusIt.hasNext()) {
                    Thesaurus thesaurus = (Thesaurus) thesaurusIt.next();
                    IncludeKey includeKey = IncludeKey.createIndexationInstance(thesaurus.getSubsetKey());
                    IncludeSummary.IncludeKeyInfo info = includeSummary.getIncludeKeyInfo(includeKey);
                    if ((info != null) && (info.hasAnyPoidsInclude())) {
                        continue;
                    }
                    colDefList.add(getFilteredIncludeKeyColDef(includeKey));
                }
            }
        }

        /**
         * Returns whether an include UI component becomes a column. LIAGE and ASSOCIATION follow
         * their export flags, RATTACHEMENT is never exported, and any other special key throws
         * SwitchException. Indexation keys are refused when noIndexation is set; otherwise they
         * are appended to the summary and accepted. Liage-type keys follow isWithLiage, and every
         * other key is accepted.
         */
        boolean testInclude(FilteredIncludeKey filteredIncludeKey) {
            IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
            if (includeKey.isSpecialIncludeKey()) {
                if (includeKey.equals(IncludeKey.LIAGE)) {
                    return tableExportParametersBean.isWithLiage();
                } else if (includeKey.equals(IncludeKey.ASSOCIATION)) {
                    return tableExportParametersBean.isWithAssociation();
                } else if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
                    return false;
                } else {
                    throw new SwitchException("unkonwn special key : " + includeKey.toString());
                }
            } else if (includeKey.isIndexationIncludeKey()) {
                if (noIndexation) {
                    return false;
                }
                if (includeSummaryBuilder != null) {
                    includeSummaryBuilder.append(filteredIncludeKey);
                }
            } else if (includeKey.isLiageIncludeKey()) {
                if (!tableExportParametersBean.isWithLiage()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Resolves the key through the corpus metadata, then builds the column from the resulting
         * CorpusField.
         */
        ColDef getFieldKeyColDef(FieldKey fieldKey) {
            return getFieldKeyColDef(corpusMetadata.getCorpusFieldByFieldKey(fieldKey));
        }

        /**
         * The column name is the field key string. The format def is adjusted case by case:
         * IDCORPUS gets cast type 1, fields owned by the corps de fiche get a newline separator,
         * and fiche item types 8 and 9 get the {lib} pattern. Other types get no added pattern.
         */
        ColDef getFieldKeyColDef(CorpusField corpusField) {
            FieldKey fieldKey = corpusField.getFieldKey();
            BasedefichesFormatDef ficheFormatDef = new BasedefichesFormatDef(fieldKey);
            if (fieldKey.equals(FieldKey.IDCORPUS)) {
                ficheFormatDef.setCastType((short) 1);
            }
            if (fieldKey.ownsToCorpsdefiche()) {
                ficheFormatDef.setSeparator("\n");
            }
            int ficheItemType = corpusField.getFicheItemType();
            switch (ficheItemType) {
                case 8:
                case 9:
                    ficheFormatDef.addFormatPattern("{lib}");
                    break;
            }
            ColDef colDef = new ColDef(fieldKey.toString());
            // The label is set only when a localisation is given, in its working language.
            if (localisationInfo != null) {
                String lib = corpusField.getLibelleString(localisationInfo.getWorkingLangInteger(), true);
                colDef.setColLib(lib);
            }
            colDef.setFicheFormatDef(ficheFormatDef);
            return colDef;
        }

        /**
         * Wraps a bare include key in a FilteredIncludeKey, so chrono and thesaurus columns share
         * the filtered-key path.
         */
        ColDef getFilteredIncludeKeyColDef(IncludeKey includeKey) {
            return getFilteredIncludeKeyColDef(new FilteredIncludeKey(includeKey));
        }

        /**
         * The column name is the filtered key's string. When a localisation is given, the label
         * comes from the corpus include label source in the working language.
         */
        ColDef getFilteredIncludeKeyColDef(FilteredIncludeKey filteredIncludeKey) {
            BasedefichesFormatDef ficheFormatDef = new BasedefichesFormatDef(filteredIncludeKey);
            ColDef colDef = new ColDef(filteredIncludeKey.toString());
            colDef.setFicheFormatDef(ficheFormatDef);
            if (localisationInfo != null) {
                colDef.setColLib(bdfServerCorpusInclude.getLibelleString(filteredIncludeKey, localisationInfo.getWorkingLangInteger()));
            }
            return colDef;
        }

        /**
         * Builds a normal include column, then sets cast type 3 and adds the {iso} pattern on the
         * format def read back from that column.
         */
        ColDef getChronoIncludeKey(IncludeKey includeKey) {
            ColDef colDef = getFilteredIncludeKeyColDef(includeKey);
            BasedefichesFormatDef ficheFormatDef = colDef.getFicheFormatDef();
            ficheFormatDef.setCastType((short) 3);
            ficheFormatDef.addFormatPattern("{iso}");
            return colDef;
        }


    }


}
