/*
 * Prints a link with an icon that calls a client-side motcle picker function. printPiocheur
 * assembles a javascript: URL from a PiocheParameters and writes the anchor and image through the
 * HtmlPrinter given at construction. The subset list chooses both the icon resource key and, for a
 * single corpus or thesaurus, its localized title in the working language. getSubsetsString is
 * also exposed statically to render subset names as a comma list.
 */
package fr.belradex.bdfserver.servlets.util;

import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HtmlPrinter;

public class AppelantWriter {

    private HtmlPrinter htmlPrinter;
    private Basedefiches basedefiches;
    private int workingLangInteger;

    public AppelantWriter(Basedefiches basedefiches, HtmlPrinter htmlPrinter, int workingLangInteger) {
        this.htmlPrinter = htmlPrinter;
        this.basedefiches = basedefiches;
        this.workingLangInteger = workingLangInteger;
    }

    /**
     * The href has the form function('motcle','appelantId','subsets',limite,'prefix'[,'param']).
     * For example, with id inputfusion, limit 1, param Idths and a null path and subset list, it
     * becomes javascript:piocheFusion('motcle','inputfusion','',1,'','Idths').
     */
    public void printPiocheur(PiocheParameters piocheParameters) {
        String javascriptFunction = piocheParameters.getJavascriptFunction();
        if (javascriptFunction == null) {
            javascriptFunction = "pioche";
        }
        String path = piocheParameters.getPath();
        String prefixe;
        // A null path gives an empty prefix. Otherwise a slash is appended, so a path "x" yields
        // the icon source x/theme/icons/32x16/pioche_motcle_one.png for a single subset.
        if (path == null) {
            prefixe = "";
        } else {
            prefixe = path + "/";
        }
        List subsetList = piocheParameters.getSubsetList();
        StringBuffer buf = new StringBuffer();
        buf.append("javascript:");
        buf.append(javascriptFunction);
        buf.append("('");
        buf.append("motcle");
        buf.append("','");
        buf.append(piocheParameters.getAppelantId());
        buf.append("','");
        buf.append(getSubsetsString(subsetList));
        buf.append("',");
        buf.append(piocheParameters.getLimite());
        buf.append(",'");
        buf.append(prefixe);
        buf.append("'");
        // The sixth argument is added only when a param is set, using its toString value.
        Object param = piocheParameters.getParam();
        if (param != null) {
            buf.append(",'");
            buf.append(param.toString());
            buf.append("'");
        }
        buf.append(")");
        HTMLAttributes atts = new HTMLAttributes();
        atts.setHref(buf.toString());
        atts.setId(piocheParameters.getLinkId());
        htmlPrinter.startA(atts);
        String rscKey = getRscKey(piocheParameters);
        String iconPath = "theme/icons/32x16/" + rscKey + ".png";
        // The image uses the prefixed icon path, the key global_link_ plus the resource key, and
        // the single-subset title or null, at 32 by 16 pixels.
        htmlPrinter.appendImg(prefixe + iconPath, "global_link_" + rscKey, getValue(subsetList), 32, 16, "Icon");
        htmlPrinter.endA();
    }

    /**
     * Joins subset names with commas and no spaces, so two subsets named a and b give "a,b". A
     * null or empty list gives "".
     */
    public static String getSubsetsString(List subsetList) {
        if (subsetList == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        int length = subsetList.size();
        for (int i = 0; i < length; i++) {
            Subset subset = (Subset) subsetList.get(i);
            if (i > 0) {
                buf.append(",");
            }
            buf.append(subset.getSubsetKey().getSubsetName());
        }
        return buf.toString();
    }

    /**
     * A null list means all motcles and more than one subset means a selection. Every other size,
     * including an empty list, falls to the single-subset key.
     */
    private String getRscKey(PiocheParameters piocheParameters) {
        List subsetList = piocheParameters.getSubsetList();
        if (subsetList == null) {
            return "pioche_motcle_all";
        } else if (subsetList.size() > 1) {
            return "pioche_motcle_selection";
        } else {
            return "pioche_motcle_one";
        }
    }

    /**
     * Returns a title only for a list of exactly one subset that is a Corpus or a Thesaurus. Any
     * other size or subset type gives null.
     */
    private String getValue(List subsetList) {
        if (subsetList == null) {
            return null;
        }
        if (subsetList.size() != 1) {
            return null;
        }
        Subset subset = (Subset) subsetList.get(0);
        if (subset instanceof Corpus) {
            return CorpusMetadataUtils.getCorpusIntituleString((Corpus) subset, workingLangInteger);
        } else if (subset instanceof Thesaurus) {
            return ThesaurusUtils.getThesaurusIntitule((Thesaurus) subset, workingLangInteger);
        } else {
            return null;
        }
    }

}
