package net.ixsavex.basedefiches.format.compute;

import java.util.List;

import net.ixsavex.basedefiches.include.IncludeSummaryMap;
import net.ixsavex.basedefiches.pointeurs.SubsetItemPointeur;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Formateur générique construit à partir d'une description de format
 * {@link net.ixsavex.basedefiches.format.BasedefichesFormatDef}.
 * <p>
 * Pour recevoir les informations, il a besoin d'un {@link SubsetItemPointeur} et
 * d'un {@link IncludeSummaryMap}.
 *
 */
public interface BasedefichesFormatter {


    /**
     * No documented contract; implementations define it.
     */
    public boolean isLineSeparator();

    /**
     * Renvoie le type de valeurs renvoyé par une opération de formatage.
     */
    public short getCastType();

    /**
     * Same inputs as formatToString, but each value is returned as a list element instead of a
     * single String.
     */
    public List<String> formatToList(SubsetItemPointeur subsetItemPointeur, IncludeSummaryMap includeSummaryMap, LocalisationInfo localisationInfo);

    public String formatToString(SubsetItemPointeur subsetItemPointeur, IncludeSummaryMap includeSummaryMap, LocalisationInfo localisationInfo);

}
