package fr.belradex.bdfserver.libscol;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;

/**
 * Names a collection of labels: its type and the subset it belongs to. The only type is
 * "corpusui", the labels of the interface of a corpus; "corpusui_livres" names those of the
 * corpus "livres".
 */
public class LibsColKey {

    public final static String CORPUSUI_TYPE = "corpusui";
    private final String type;
    private final SubsetKey subsetKey;

    private LibsColKey(String type, SubsetKey subsetKey) {
        this.type = type;
        this.subsetKey = subsetKey;
    }

    public String getType() {
        return type;
    }

    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    public static LibsColKey parse(String s) throws ParseException {
        int idx = s.indexOf('_');
        if (idx == -1) {
            throw new ParseException("missing _: " + s, 0);
        }
        String type = s.substring(0, idx);
        if (!type.equals(CORPUSUI_TYPE)) {
            throw new ParseException("unknown type: " + type, 0);
        }
        return new LibsColKey(type, SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, s.substring(idx + 1)));
    }

    @Override
    public String toString() {
        return type + "_" + subsetKey.getSubsetName();
    }

}
