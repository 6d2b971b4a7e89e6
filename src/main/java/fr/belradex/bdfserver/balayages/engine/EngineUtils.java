/*
 * Helpers shared by the output runners for turning a data object into a pattern ValueResolver and
 * for evaluating an Output's directory and file name patterns. getValueResolver picks a resolver
 * by the object's runtime type. getPath and getFileName then format AccoladePatterns against that
 * resolver, so one resolver decides both the target subdirectory and the file name of an item.
 */
package fr.belradex.bdfserver.balayages.engine;

import fr.belradex.bdfserver.balayages.BalayageUtils;
import fr.belradex.bdfserver.balayages.Output;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.patterns.AlbumDimValueResolver;
import net.ixsavex.basedefiches.patterns.AlbumValueResolver;
import net.ixsavex.basedefiches.patterns.CorpusValueResolver;
import net.ixsavex.basedefiches.patterns.DocumentValueResolver;
import net.ixsavex.basedefiches.patterns.FicheValueResolver;
import net.ixsavex.basedefiches.patterns.MotcleValueResolver;
import net.ixsavex.basedefiches.patterns.ThesaurusValueResolver;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

public class EngineUtils {


    private EngineUtils() {
    }

    /**
     * Dispatches on the runtime type. Null yields the shared default resolver, each listed
     * basedefiches type gets its own wrapping resolver, and any other type returns null, so
     * callers need an object of one of these types to get a usable resolver.
     */
    public static ValueResolver getValueResolver(Object object) {
        if (object == null) {
            return AccoladePattern.DEFAULT_VALUERESOLVER;
        } else if (object instanceof Corpus) {
            return new CorpusValueResolver((Corpus) object);
        } else if (object instanceof AbregeFiche) {
            return new FicheValueResolver((AbregeFiche) object);
        } else if (object instanceof Thesaurus) {
            return new ThesaurusValueResolver((Thesaurus) object);
        } else if (object instanceof Motcle) {
            return new MotcleValueResolver((Motcle) object);
        } else if (object instanceof Document) {
            return new DocumentValueResolver((Document) object);
        } else if (object instanceof Album) {
            return new AlbumValueResolver((Album) object);
        } else if (object instanceof AlbumDim) {
            return new AlbumDimValueResolver((AlbumDim) object);
        }
        return null;
    }

    /**
     * Returns null both when the output has no path pattern and when the pattern formats to an
     * empty string, so callers fall back to the root directory instead of appending an empty
     * segment.
     */
    public static String getPath(Output output, ValueResolver valueResolver) {
        AccoladePattern outputPath = output.getOutputPath();
        if (outputPath != null) {
            String result = outputPath.format(valueResolver);
            if (result.length() == 0) {
                return null;
            }
            return result;
        }
        return null;
    }

    /**
     * The extension is added only when the formatted name contains no dot at all: "fiche-12"
     * becomes "fiche-12.html" when isHTML is true, while "fiche-12.txt" is returned unchanged.
     */
    public static String getFileName(Output output, ValueResolver valueResolver, short type, boolean isHTML) {
        String fileName = BalayageUtils.getPattern(output, type).format(valueResolver);
        if (fileName.lastIndexOf('.') == -1) {
            if (isHTML) {
                fileName = fileName + ".html";
            } else {
                fileName = fileName + ".xml";
            }
        }
        return fileName;
    }


}
