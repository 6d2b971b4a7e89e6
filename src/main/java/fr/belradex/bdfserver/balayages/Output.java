package fr.belradex.bdfserver.balayages;

import java.util.List;

import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.text.AccoladePattern;

/**
 * Une sortie d'unité de balayage : feuille XSLT, motif du nom de fichier, motif du chemin,
 * paramètres de la transformation.
 */
public class Output {

    private final String name;
    private final String xsltPath;
    private final String mode;
    private final boolean cleanBefore;
    private final short langOption;
    private final boolean includeOutput;
    private final AccoladePattern pattern;
    private final AccoladePattern outputPath;
    private final List<OutputParam> outputParamList;
    private final LocalisationLists localisationLists;

    public Output(String name, String xsltPath, String mode, boolean cleanBefore, short langOption, boolean includeOutput, AccoladePattern pattern, AccoladePattern outputPath, List<OutputParam> outputParamList, LocalisationLists localisationLists) {
        this.name = name;
        this.xsltPath = xsltPath;
        this.mode = mode;
        this.cleanBefore = cleanBefore;
        this.langOption = langOption;
        this.includeOutput = includeOutput;
        this.pattern = pattern;
        this.outputPath = outputPath;
        this.outputParamList = outputParamList;
        this.localisationLists = localisationLists;
    }

    /**
     * Null si la sortie n'indique pas de feuille.
     */
    public String getXsltPath() {
        return xsltPath;
    }

    /**
     * Pour les documents : "ln" ou "ls" pour un lien plutôt qu'une copie ; null sinon.
     */
    public String getMode() {
        return mode;
    }

    public boolean isCleanBefore() {
        return cleanBefore;
    }

    public short getLangOption() {
        return langOption;
    }

    public boolean isIncludeOutput() {
        return includeOutput;
    }

    /**
     * Motif du nom de fichier, null pour le motif par défaut du type de l'unité.
     */
    public AccoladePattern getPattern() {
        return pattern;
    }

    public AccoladePattern getOutputPath() {
        return outputPath;
    }

    public int getOutputParamCount() {
        return outputParamList.size();
    }

    public OutputParam getOutputParam(int i) {
        return outputParamList.get(i);
    }

    /**
     * Null quand la sortie reprend les langues du balayage.
     */
    public LocalisationLists getLocalisationLists() {
        return localisationLists;
    }


    public static class OutputParam {

        private final String name;
        private final String value;

        public OutputParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

    }

}
