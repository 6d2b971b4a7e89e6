/*
 * Writes HTML links whose href is a javascript: call, each wrapping an icon image, for textarea
 * tools and for the "piocheur" pickers. Each print method builds the call text in a StringBuffer,
 * then writes startA, appendImg and endA through the shared HTMLPrinter, so the output lands
 * wherever that printer is writing. Text tools map a short type from 1 to 3 to a function name and
 * an icon key. Picker links take their function name, arguments, icon and image title from a
 * PiocheParameters object. workingLangInteger selects the language of the corpus or thesaurus
 * title used as the image title.
 */
package fr.belradex.bdfserver.servlets.util;

import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HTMLPrinter;

/**
 * Méthodes qui écrivent les liens javascript (avec leur icone) vers les
 * outils de texte et les piocheurs.
 */
public class AppelantWriter {

    private HTMLPrinter hp;
    private Basedefiches basedefiches;
    private int workingLangInteger;


    public AppelantWriter(Basedefiches basedefiches, HTMLPrinter hp, int workingLangInteger) {
        this.hp = hp;
        this.basedefiches = basedefiches;
        this.workingLangInteger = workingLangInteger;
    }




    /**
     * For type 1 and textarea id "t", this writes javascript:zoomEdit('t') around
     * theme/icons/16x16/global_link_zoomedit.png. A type other than 1, 2 or 3 throws
     * SwitchException in getTextToolFunction before the anchor is started.
     */
    public void printTextTool(TextToolParameters textToolParameters) {
        short type = textToolParameters.getType();
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:");
        buf.append(getTextToolFunction(type));
        buf.append("('");
        buf.append(textToolParameters.getTextareaId());
        buf.append("')");
        hp.startA(buf.toString());
        String key = getTextToolKey(type);
        hp.appendImg("theme/icons/16x16/" + key + ".png", key, null, 16, 16, "Icon");
        hp.endA();
    }


    /**
     * Produces javascript:piocheGeocodage('subId','fieldKey') around a fixed 32x16 icon, using the
     * string forms of both keys.
     */
    public void printGeocodagePiocheur(SubsetKey corpusKey, FieldKey fieldKey) {
        String key = "pioche_geocodage";
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:piocheGeocodage('");
        buf.append(corpusKey.getSubId());
        buf.append("','");
        buf.append(fieldKey.toString());
        buf.append("')");
        HTMLAttributes aAtt = new HTMLAttributes();
        aAtt.setHref(buf.toString());
        hp.startA(aAtt);
        hp.appendImg("theme/icons/32x16/pioche_geocodage.png", "global_link_pioche_geocodage", null, 32, 16, "Icon");
        hp.endA();
    }


    /**
     * The call's arguments are, in order: the category string, the appelant id, the comma-joined
     * subset ids, limite as an unquoted number, the path, and an optional param. For example,
     * appelant "a", no subsets, limite -1, no path and param X give
     * javascript:pioche('<category>','a','',-1,'','X').
     */
    public void printPiocheur(PiocheParameters piocheParameters) {
        String javascriptFunction = piocheParameters.getJavascriptFunction();
        if (javascriptFunction == null) {
            javascriptFunction = "pioche";
        }
        String path = piocheParameters.getPath();
        // A non-null path gets a trailing slash because it prefixes both the JS argument and the
        // icon URL. A null path becomes empty, so the icon URL stays relative.
        if (path == null) {
            path = "";
        } else {
            path = path + "/";
        }
        List subsetList = piocheParameters.getSubsetList();
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:");
        buf.append(javascriptFunction);
        buf.append("('");
        buf.append(PiocheParameters.categoryToString(piocheParameters.getCategory()));
        buf.append("','");
        buf.append(piocheParameters.getAppelantId());
        buf.append("','");
        buf.append(getSubsetsString(subsetList));
        buf.append("',");
        buf.append(piocheParameters.getLimite());
        buf.append(",'");
        buf.append(path);
        buf.append("'");
        // The sixth argument is written only when a param is set, and it takes the param's
        // toString.
        Object param = piocheParameters.getParam();
        if (param != null) {
            buf.append(",'");
            buf.append(param.toString());
            buf.append("'");
        }
        buf.append(")");
        HTMLAttributes aAtt = new HTMLAttributes();
        aAtt.setHref(buf.toString());
        aAtt.setId(piocheParameters.getLinkId());
        hp.startA(aAtt);
        // The icon file name and the alt key come from the category and the subset count. The
        // image title is the localized title of a single subset, or null.
        String rscKey = getRscKey(piocheParameters);
        hp.appendImg(path + "theme/icons/32x16/" + rscKey + ".png", "global_link_" + rscKey, getValue(subsetList), 32, 16, "Icon");
        hp.endA();
    }

    /**
     * Joins the subIds with commas and no trailing separator. Subsets a and b give "a,b". A null
     * or empty list gives "". Every element must be a Subset, otherwise the cast fails.
     */
    public static String getSubsetsString(List subsetList) {
        if (subsetList == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        int size = subsetList.size();
        for (int i = 0; i < size; i++) {
            Subset subset = (Subset) subsetList.get(i);
            if (i > 0) {
                buf.append(",");
            }
            buf.append(subset.getSubsetKey().getSubId());
        }
        return buf.toString();
    }

    private String getRscKey(PiocheParameters piocheParameters) {
        short category = piocheParameters.getCategory();
        List subsetList = piocheParameters.getSubsetList();
        // For categories 1 and 2, a null list means "all", more than one subset means "selection",
        // and anything else means "one". Categories 3, 6 and 7 have fixed icons. Any other
        // category throws SwitchException.
        switch (category) {
            case 1:
                if (subsetList == null) {
                    return "pioche_fiche_all";
                } else {
                    if (subsetList.size() > 1) {
                        return "pioche_fiche_selection";
                    } else {
                        return "pioche_fiche_one";
                    }
                }
            case 2:
                if (subsetList == null) {
                    return "pioche_motcle_all";
                } else {
                    if (subsetList.size() > 1) {
                        return "pioche_motcle_selection";
                    } else {
                        return "pioche_motcle_one";
                    }
                }
            case 3:
                return "pioche_redacteur";
            case 6:
                return "pioche_langue";
            case 7:
                return "pioche_pays";
            default:
                throw new SwitchException("category = " + category);
        }
    }

    /**
     * A title is returned only for a list of exactly one subset that is a Corpus or a Thesaurus. A
     * null list or several subsets give null, so the image gets no title.
     */
    private String getValue(List subsetList) {
        if (subsetList == null) {
            return null;
        }
        if (subsetList.size() > 1) {
            return null;
        }
        Subset subset = (Subset) subsetList.get(0);
        if (subset instanceof Corpus) {
            return CorpusMetadataUtils.getCorpusIntituleString((Corpus) subset, workingLangInteger);
        }
        if (subset instanceof Thesaurus) {
            return ThesaurusUtils.getThesaurusIntitule((Thesaurus) subset, workingLangInteger);
        }
        return null;
    }


    /**
     * The type numbers here must stay in step with getTextToolKey, because printTextTool calls
     * both methods with the same type.
     */
    private static String getTextToolFunction(short type) {
        switch (type) {
            case 1:
                return "zoomEdit";
            case 2:
                return "increaseArea";
            case 3:
                return "decreaseArea";
            default:
                throw new SwitchException("type = " + type);
        }
    }

    private static String getTextToolKey(short type) {
        switch (type) {
            case 1:
                return "global_link_zoomedit";
            case 2:
                return "global_link_area_increase";
            case 3:
                return "global_link_area_decrease";
            default:
                throw new SwitchException("type = " + type);
        }
    }



}
