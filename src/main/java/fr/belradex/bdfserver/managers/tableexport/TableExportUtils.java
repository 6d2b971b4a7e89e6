/*
 * Builds the ordered column list for a corpus table export from the corpus UI layout and the
 * export parameters. The public entry point creates a one-shot builder, calls init to fill its
 * list, then copies that list into an array handed to ColDefUtils.fromArray. init adds the corpus
 * id column first, then the two chrono date columns when asked, then one column per field or
 * include component in UI order, with includes filtered by testInclude. When the indexation
 * include type is 2, testInclude also records each accepted indexation include, and init then
 * appends columns for thesauri the summary marks as lacking any poids include.
 */
package fr.belradex.bdfserver.managers.tableexport;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUILibelleMap;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.format.BasedefichesFormatDefBuilder;
import net.ixsavex.basedefiches.format.FormatSourceKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.include.IncludeSummaryBuilder;
import net.ixsavex.basedefiches.tableexport.ColDef;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.basedefiches.tableexport.ColDefUtils;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;

public class TableExportUtils {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private TableExportUtils() {

    }

    /**
     * init must run before toColDefArray, since the builder starts with an empty list; a null
     * localisationInfo gives every column an empty label.
     */
    public static ColDefList getColDefListFromCorpusUI(BdfServer bdfServer, Corpus corpus, TableExportParametersBean tableExportParametersBean, LocalisationInfo localisationInfo) {
        ColDefBuilder colDefBuilder = new ColDefBuilder(bdfServer, corpus, tableExportParametersBean, localisationInfo);
        colDefBuilder.init();
        ColDef[] colDefArray = colDefBuilder.toColDefArray();
        return ColDefUtils.fromArray(colDefArray);
    }


    /**
     * Single-use builder: init appends to one shared list, so a second call would add every column
     * again.
     */
    private static class ColDefBuilder {

        BdfServer bdfServer;
        Corpus corpus;
        CorpusMetadata corpusMetadata;
        TableExportParametersBean tableExportParametersBean;
        CorpusUI corpusUI;
        /**
         * Raw list holding only ColDef objects; toColDefArray casts each element back when
         * copying.
         */
        List colDefList = new ArrayList<ColDef>();
        LocalisationInfo localisationInfo;
        IncludeUILibelleMap bdfServerCorpusInclude;
        /**
         * True when the indexation include type is 0, in which case testInclude drops every
         * indexation include.
         */
        boolean noIndexation;
        /**
         * Non-null only when the indexation include type is 2; it collects accepted indexation
         * includes for the thesaurus pass at the end of init.
         */
        IncludeSummaryBuilder includeSummaryBuilder = null;


        ColDefBuilder(BdfServer bdfServer, Corpus corpus, TableExportParametersBean tableExportParametersBean, LocalisationInfo localisationInfo) {
            this.bdfServer = bdfServer;
            this.corpus = corpus;
            this.localisationInfo = localisationInfo;
            this.corpusMetadata = corpus.getCorpusMetadata();
            this.tableExportParametersBean = tableExportParametersBean;
            this.corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
            this.bdfServerCorpusInclude = bdfServer.getIncludeLibelleManager().getIncludeUILibelleMap(corpus.getSubsetKey());
            // Type 0 disables indexation columns and type 2 adds the summary pass; any other value
            // keeps indexation includes as the UI lists them, with no extra thesaurus columns.
            short indexationIncludeType = tableExportParametersBean.getIndexationIncludeType();
            noIndexation = (indexationIncludeType == 0);
            if (indexationIncludeType == 2) {
                includeSummaryBuilder = new IncludeSummaryBuilder();
            }
        }

        ColDef[] toColDefArray() {
            int size = colDefList.size();
            ColDef[] result = new ColDef[size];
            for (int i = 0; i < size; i++) {
                result[i] = (ColDef) colDefList.get(i);
            }
            return result;
        }

        void init() {
            // The corpus id column comes first whatever the other parameters are.
            colDefList.add(getFieldKeyColDef(FieldKey.IDCORPUS));
            if (tableExportParametersBean.isWithChrono()) {
                colDefList.add(getChronoIncludeKey(IncludeKey.DATE_CREATION));
                colDefList.add(getChronoIncludeKey(IncludeKey.DATE_MODIFICATION));
            }
            // The components returned by getOrderedComponentUIList(0) fix the column order;
            // objects that are neither FieldUI nor IncludeUI are skipped.
            for (Object obj : corpusUI.getOrderedComponentUIList(0)) {
                if (obj instanceof FieldUI) {
                    CorpusField corpusField = ((FieldUI) obj).getCorpusField();
                    // Without textes, fields belonging to the corpsdefiche get no column.
                    if (!tableExportParametersBean.isWithTextes()) {
                        FieldKey fieldKey = corpusField.getFieldKey();
                        if (fieldKey.ownsToCorpsdefiche()) {
                            continue;
                        }
                    }
                    colDefList.add(getFieldKeyColDef(corpusField));
                } else if (obj instanceof IncludeUI) {
                    FilteredIncludeKey fiteredIncludeKey = ((IncludeUI) obj).getFiteredIncludeKey();
                    // testInclude may record the key in the summary builder, so every include has
                    // to pass through here before the thesaurus pass below reads the summary.
                    if (testInclude(fiteredIncludeKey)) {
                        colDefList.add(getFilteredIncludeKeyColDef(fiteredIncludeKey));
                    }
                }
            }
            // Example: with three thesauri, if the summary says thesaurus 0 has a poids include,
            // only thesauri 1 and 2 get an extra unfiltered column, appended in thesaurus order.
            if (includeSummaryBuilder != null) {
                IncludeSummary includeSummary = includeSummaryBuilder.getIncludeSummary();
                Basedefiches basedefiches = bdfServer.getBasedefiches();
                int thesaurusCount = basedefiches.getThesaurusCount();
                for (int i = 0; i < thesaurusCount; i++) {
                    // Unfiltered indexation key built from the thesaurus subset key, used both to
                    // look up the summary and to name the appended column.
                    IncludeKey includeKey = IncludeKey.createIndexationInstance(basedefiches.getThesaurus(i).getSubsetKey());
                    IncludeSummary.IncludeKeyInfo includeKeyInfo = includeSummary.getIncludeKeyInfo(includeKey);
                    if ((includeKeyInfo == null) || (!includeKeyInfo.hasAnyPoidsInclude())) {
                        colDefList.add(getFilteredIncludeKeyColDef(includeKey));
                    }
                }
            }
        }

        /**
         * Decides whether an include component becomes a column: special keys follow their own
         * flags, RATTACHEMENT is never exported, and any other special key raises SwitchException.
         */
        boolean testInclude(FilteredIncludeKey fiteredIncludeKey) {
            IncludeKey includeKey = fiteredIncludeKey.getIncludeKey();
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
            }
            // Indexation keys are dropped when the type is 0; otherwise they are accepted and, in
            // summary mode, recorded as a side effect.
            if (includeKey.isIndexationIncludeKey()) {
                if (noIndexation) {
                    return false;
                }
                if (includeSummaryBuilder != null) {
                    includeSummaryBuilder.append(fiteredIncludeKey);
                }
            } else if (includeKey.isLiageIncludeKey()) {
                if (!tableExportParametersBean.isWithLiage()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Resolves the key to its CorpusField through the corpus metadata, which is how init
         * obtains the IDCORPUS column.
         */
        ColDef getFieldKeyColDef(FieldKey fieldKey) {
            return getFieldKeyColDef(corpusMetadata.getCorpusFieldByFieldKey(fieldKey));
        }

        /**
         * The column is named by the field key's string form and takes its values from that field.
         */
        ColDef getFieldKeyColDef(CorpusField corpusField) {
            FieldKey fieldKey = corpusField.getFieldKey();
            BasedefichesFormatDefBuilder basedefichesFormatDef = new BasedefichesFormatDefBuilder();
            basedefichesFormatDef.addSource(new FormatSourceKey(fieldKey));
            // Only the corpus id column gets cast type 1.
            if (fieldKey.equals(FieldKey.IDCORPUS)) {
                basedefichesFormatDef.setCastType((short) 1);
            }
            // Corpsdefiche fields join their values with a newline.
            if (fieldKey.ownsToCorpsdefiche()) {
                basedefichesFormatDef.setSeparator("\n");
            }
            // Item types 8 and 9 use the {lib} pattern; other types keep the builder's default
            // format.
            switch (corpusField.getFicheItemType()) {
                case 8:
                case 9:
                    basedefichesFormatDef.addFormatPattern("{lib}");
                    break;
            }
            // The label stays empty without localisation; otherwise it is the field label in the
            // working language, with true passed as the second argument.
            String libelle = "";
            if (localisationInfo != null) {
                libelle = corpusField.getLibelleString(localisationInfo.getWorkingLangInteger(), true);
            }
            return ColDefUtils.newBasedefichesFormatDefInstance(fieldKey.toString(), libelle, basedefichesFormatDef.toBasedefichesFormatDef());
        }

        /**
         * Wraps a plain include key with no filter, as init does for the appended thesaurus
         * columns.
         */
        ColDef getFilteredIncludeKeyColDef(IncludeKey includeKey) {
            return getFilteredIncludeKeyColDef(new FilteredIncludeKey(includeKey));
        }

        ColDef getFilteredIncludeKeyColDef(FilteredIncludeKey fiteredIncludeKey) {
            return getFilteredIncludeKeyColDef(fiteredIncludeKey, newBasedefichesFormatDefBuilder(fiteredIncludeKey));
        }

        /**
         * Shared by ordinary and chrono include columns, so both start from a builder whose source
         * is the filtered key.
         */
        private BasedefichesFormatDefBuilder newBasedefichesFormatDefBuilder(FilteredIncludeKey fiteredIncludeKey) {
            BasedefichesFormatDefBuilder basedefichesFormatDef = new BasedefichesFormatDefBuilder();
            basedefichesFormatDef.addSource(new FormatSourceKey(fiteredIncludeKey));
            return basedefichesFormatDef;
        }

        /**
         * The column name is the filtered key's string form; the label comes from the corpus
         * include label map in the working language, or stays empty without localisation.
         */
        private ColDef getFilteredIncludeKeyColDef(FilteredIncludeKey fiteredIncludeKey, BasedefichesFormatDefBuilder basedefichesFormatDef) {
            String libelle = "";
            if (localisationInfo != null) {
                libelle = bdfServerCorpusInclude.getLibelleString(fiteredIncludeKey, localisationInfo.getWorkingLangInteger());
            }
            return ColDefUtils.newBasedefichesFormatDefInstance(fiteredIncludeKey.toString(), libelle, basedefichesFormatDef.toBasedefichesFormatDef());
        }

        /**
         * An ordinary include column whose format def has cast type 3 with the {iso} pattern.
         */
        ColDef getChronoIncludeKey(IncludeKey chronoIncludeKey) {
            FilteredIncludeKey fiteredIncludeKey = new FilteredIncludeKey(chronoIncludeKey);
            BasedefichesFormatDefBuilder basedefichesFormatDef = newBasedefichesFormatDefBuilder(fiteredIncludeKey);
            basedefichesFormatDef.setCastType((short) 3);
            basedefichesFormatDef.addFormatPattern("{iso}");
            return getFilteredIncludeKeyColDef(fiteredIncludeKey, basedefichesFormatDef);
        }

    }

}
