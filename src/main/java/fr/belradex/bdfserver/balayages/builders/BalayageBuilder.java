/*
 * Collects, through the BalayageDOMReader.Builder callbacks, the settings of one scan definition
 * and turns them into a Balayage. Units and their outputs are gathered in nested builders
 * (UnitBuilder, InternalOutputBuilder) that the reader obtains from the add methods and then
 * fills. toBalayage walks the unit builders in insertion order, and each unit builder walks its
 * output builders the same way. Scalar settings are read only when toBalayage is called, so it
 * belongs after the reader has finished.
 */
package fr.belradex.bdfserver.balayages.builders;

import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.BalayageMode;
import fr.belradex.bdfserver.balayages.BalayageUnit;
import fr.belradex.bdfserver.balayages.Output;
import fr.belradex.bdfserver.balayages.api.SiteMapOption;
import fr.belradex.bdfserver.balayages.xml.BalayageDOMReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.selection.AlbumSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.text.AccoladePattern;

/**
 * Reçoit ce que lit BalayageDOMReader et construit le Balayage. Par défaut : transformation
 * active, option de langue 1 (un fichier sans langue), unités en sélection globale.
 */
public class BalayageBuilder implements BalayageDOMReader.Builder {

    private final String name;
    private String rootName = null;
    private String path = null;
    private boolean withTransformation = true;
    private String postCommand = null;
    /**
     * Starts at UNIQUE_LANGOPTION (1, one file without language); outputs whose own option stays 0
     * take this scan-wide value.
     */
    private short defaultLangOption = 1;
    private LocalisationLists localisationLists = null;
    /**
     * Kept as a list, so a mode name read twice gives two BalayageMode entries.
     */
    private final List<BalayageMode> modeList = new ArrayList<BalayageMode>();
    /**
     * BalayageEngine adds every entry to a single FicheSelector to form the eligibility shared by
     * all units; left empty, no global eligibility is computed.
     */
    private final List<FicheSelectOptions> globalFicheSelectOptionsList = new ArrayList<FicheSelectOptions>();
    private final List<UnitBuilder> unitBuilderList = new ArrayList<UnitBuilder>();
    private SiteMapOption siteMapOption = null;

    public BalayageBuilder(String name) {
        this.name = name;
    }

    /**
     * Each call builds fresh BalayageUnit and Output objects from the current builder state, but
     * they receive the builders' own mode sets, extension lists and parameter lists, so these stay
     * shared.
     */
    public Balayage toBalayage() {
        List<BalayageUnit> unitList = new ArrayList<BalayageUnit>();
        for (UnitBuilder unitBuilder : unitBuilderList) {
            unitList.add(unitBuilder.toBalayageUnit());
        }
        // rootName, path, postCommand and siteMapOption stay null unless the reader set them;
        // BalayageInitializer then falls back to the scan name for a null rootName and adds no
        // subdirectory for a null path.
        return new Balayage(name, rootName, path, withTransformation, postCommand, defaultLangOption, localisationLists, modeList, globalFicheSelectOptionsList, unitList, siteMapOption);
    }

    @Override
    public void addGlobalFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
        globalFicheSelectOptionsList.add(ficheSelectOptions);
    }

    @Override
    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setWithTransformation(boolean transform) {
        this.withTransformation = transform;
    }

    @Override
    public void setPostCommand(String postCommand) {
        this.postCommand = postCommand;
    }

    @Override
    public void setDefaultLangOption(short langOption) {
        this.defaultLangOption = langOption;
    }

    @Override
    public void setLocalisationLists(LocalisationLists localisationLists) {
        this.localisationLists = localisationLists;
    }

    @Override
    public BalayageMode addBalayageMode(String modeName) {
        BalayageMode balayageMode = new BalayageMode(modeName);
        modeList.add(balayageMode);
        return balayageMode;
    }

    @Override
    public void setWithCurrentDateLimit(BalayageMode modeBuilder, boolean withCurrentDateLimit) {
        modeBuilder.setWithCurrentDateLimit(withCurrentDateLimit);
    }

    @Override
    public BalayageDOMReader.BalayageUnitBuilder addBalayageUnitBuilder(short unitTypeId) {
        UnitBuilder unitBuilder = new UnitBuilder(unitTypeId);
        unitBuilderList.add(unitBuilder);
        return unitBuilder;
    }

    @Override
    public void setSiteMapOption(SiteMapOption siteMapOption) {
        this.siteMapOption = siteMapOption;
    }


    private static class UnitBuilder implements BalayageDOMReader.BalayageUnitBuilder {

        private final short type;
        private String name = null;
        private boolean globalSelect = true;
        /**
         * A set, so a mode referenced twice by the same unit is stored once; BalayageUnit.hasMode
         * tests membership in this very set.
         */
        private final Set<String> modeSet = new HashSet<String>();
        private String extractionPath = null;
        private FicheSelectOptions ficheSelectOptions = null;
        private MotcleSelectOptions motcleSelectOptions = null;
        private AlbumSelectOptions albumSelectOptions = null;
        /**
         * Duplicates are kept, in reading order.
         */
        private final List<String> extensionList = new ArrayList<String>();
        private final List<InternalOutputBuilder> outputBuilderList = new ArrayList<InternalOutputBuilder>();

        private UnitBuilder(short type) {
            this.type = type;
        }

        private BalayageUnit toBalayageUnit() {
            List<Output> outputList = new ArrayList<Output>();
            for (InternalOutputBuilder outputBuilder : outputBuilderList) {
                outputList.add(outputBuilder.toOutput());
            }
            return new BalayageUnit(type, name, globalSelect, modeSet, extractionPath, ficheSelectOptions, motcleSelectOptions, albumSelectOptions, extensionList, outputList);
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void setGlobalSelect(boolean globalSelect) {
            this.globalSelect = globalSelect;
        }

        @Override
        public void addMode(String modeRef) {
            modeSet.add(modeRef);
        }

        @Override
        public void setExtractionPath(String extraction) {
            this.extractionPath = extraction;
        }

        @Override
        public void setFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
            this.ficheSelectOptions = ficheSelectOptions;
        }

        @Override
        public void setMotcleSelectOptions(MotcleSelectOptions motcleSelectOptions) {
            this.motcleSelectOptions = motcleSelectOptions;
        }

        @Override
        public void setAlbumSelectOptions(AlbumSelectOptions albumSelectOptions) {
            this.albumSelectOptions = albumSelectOptions;
        }

        @Override
        public void addExtension(String extension) {
            extensionList.add(extension);
        }

        @Override
        public BalayageDOMReader.OutputBuilder addOutputBuilder() {
            InternalOutputBuilder outputBuilder = new InternalOutputBuilder();
            outputBuilderList.add(outputBuilder);
            return outputBuilder;
        }

    }


    private static class InternalOutputBuilder implements BalayageDOMReader.OutputBuilder {

        private String name = null;
        private String xsltPath = null;
        private String mode = null;
        private boolean cleanBefore = false;
        /**
         * 0 is DEFAULT_LANGOPTION, so an output whose definition sets no option follows the scan
         * default above.
         */
        private short langOption = 0;
        private boolean includeOutput = false;
        /**
         * Null makes BalayageUtils.getPattern fall back to the unit-type default, for example
         * "{corpus}-{idcorpus}" for a fiche unit.
         */
        private AccoladePattern pattern = null;
        private AccoladePattern outputPath = null;
        /**
         * Passed as is to Output, so the built output and this builder share the list.
         */
        private final List<Output.OutputParam> paramList = new ArrayList<Output.OutputParam>();
        private LocalisationLists localisationLists = null;

        private Output toOutput() {
            return new Output(name, xsltPath, mode, cleanBefore, langOption, includeOutput, pattern, outputPath, paramList, localisationLists);
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void setXsltPath(String xsltPath) {
            this.xsltPath = xsltPath;
        }

        @Override
        public void setMode(String mode) {
            this.mode = mode;
        }

        @Override
        public void setCleanBefore(boolean clean) {
            this.cleanBefore = clean;
        }

        @Override
        public void setLangOption(short langOption) {
            this.langOption = langOption;
        }

        @Override
        public void setIncludeOutput(boolean includeOutput) {
            this.includeOutput = includeOutput;
        }

        @Override
        public void setPattern(AccoladePattern pattern) {
            this.pattern = pattern;
        }

        @Override
        public void setOutputPathPattern(AccoladePattern output) {
            this.outputPath = output;
        }

        @Override
        public void addOutputParam(String name, String value) {
            paramList.add(new Output.OutputParam(name, value));
        }

        @Override
        public void setLocalisationLists(LocalisationLists localisationLists) {
            this.localisationLists = localisationLists;
        }

    }

}
