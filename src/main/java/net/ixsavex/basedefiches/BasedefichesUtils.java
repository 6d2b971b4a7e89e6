/*
 * Static helpers over a Basedefiches. They resolve a subset's label by key category and copy the
 * indexed sphere, thesaurus and corpus lists into arrays. They find subsets by bare name through
 * SubsetKey.parse, turn a token string into a deduplicated SubsetKey array, fetch or create an
 * Intitule, and wrap subset items in a SubsetItemList. Failed lookups return null or "?" rather
 * than throwing.
 */
package net.ixsavex.basedefiches;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.text.StringUtils;

public class BasedefichesUtils {

    /**
     * Private constructor, so instances can't be made from outside the class.
     */
    private BasedefichesUtils() {
    }

    /**
     * Chooses the label helper by key category and passes intituleType through unchanged. Album
     * and document keys, keys whose name is one character long (they fail every is...Subset test),
     * and a null subset all yield "?".
     */
    public static String getSubsetIntitule(Basedefiches basedefiches, SubsetKey subsetKey, int intituleType) {
        if (subsetKey.isCorpusSubset()) {
            Corpus subset = (Corpus) basedefiches.getSubset(subsetKey);
            if (subset == null) {
                return "?";
            }
            return CorpusMetadataUtils.getCorpusIntituleString(subset, intituleType);
        } else if (subsetKey.isThesaurusSubset()) {
            Thesaurus subset = (Thesaurus) basedefiches.getSubset(subsetKey);
            if (subset == null) {
                return "?";
            }
            return ThesaurusUtils.getThesaurusIntitule(subset, intituleType);
        } else if (subsetKey.isSphereSubset()) {
            Sphere subset = (Sphere) basedefiches.getSubset(subsetKey);
            if (subset == null) {
                return "?";
            }
            return SphereUtils.getSphereIntitule(subset, intituleType);
        } else {
            return "?";
        }
    }

    public static boolean isRemoveable(Subset subset) {
        return subset.getBasedefiches().isRemoveable(subset);
    }

    /**
     * Sized by getSphereCount(), so an empty base gives a zero-length array, not null; the
     * thesaurus and corpus variants below work the same way.
     */
    public static Sphere[] getSphereArray(Basedefiches basedefiches) {
        int sphereCount = basedefiches.getSphereCount();
        Sphere[] spheres = new Sphere[sphereCount];
        for (int i = 0; i < sphereCount; i++) {
            spheres[i] = basedefiches.getSphere(i);
        }
        return spheres;
    }

    public static Thesaurus[] getThesaurusArray(Basedefiches basedefiches) {
        int thesaurusCount = basedefiches.getThesaurusCount();
        Thesaurus[] thesaurusArray = new Thesaurus[thesaurusCount];
        for (int i = 0; i < thesaurusCount; i++) {
            thesaurusArray[i] = basedefiches.getThesaurus(i);
        }
        return thesaurusArray;
    }

    public static Corpus[] getCorpusArray(Basedefiches basedefiches) {
        int corpusCount = basedefiches.getCorpusCount();
        Corpus[] corpusArray = new Corpus[corpusCount];
        for (int i = 0; i < corpusCount; i++) {
            corpusArray[i] = basedefiches.getCorpus(i);
        }
        return corpusArray;
    }

    /**
     * A name rejected by SubsetKey.parse gives null instead of an exception.
     */
    public static Corpus getCorpus(Basedefiches basedefiches, String subsetname) {
        try {
            return (Corpus) basedefiches.getSubset(SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, subsetname));
        } catch (ParseException pe) {
            return null;
        }
    }

    public static Thesaurus getThesaurus(Basedefiches basedefiches, String subsetname) {
        try {
            return (Thesaurus) basedefiches.getSubset(SubsetKey.parse(SubsetKey.CATEGORY_THESAURUS, subsetname));
        } catch (ParseException pe) {
            return null;
        }
    }

    public static Sphere getSphere(Basedefiches basedefiches, String subsetname) {
        try {
            return (Sphere) basedefiches.getSubset(SubsetKey.parse(SubsetKey.CATEGORY_SPHERE, subsetname));
        } catch (ParseException pe) {
            return null;
        }
    }

    /**
     * Keeps first-seen order and drops repeated tokens and tokens that SubsetKey.parse rejects.
     * Returns null, not an empty array, when there are no tokens or none parse. Example: tokens
     * alpha, beta, alpha and a fourth that fails to parse end with solidLen 2 < len 4, so a
     * two-element copy is returned.
     */
    public static SubsetKey[] toSubsetKeyArray(short category, String value) {
        // Tokens already seen; a repeat is skipped even when its first occurrence failed to parse.
        Set<String> stringSet = new HashSet<String>();
        String[] stringArray = StringUtils.getTechnicalTokens(value, true);
        int len = stringArray.length;
        if (len == 0) {
            return null;
        }
        SubsetKey[] subsetKeyArray = new SubsetKey[len];
        int solidLen = 0;
        for (int i = 0; i < len; i++) {
            String s = stringArray[i];
            if (!stringSet.contains(s)) {
                stringSet.add(s);
                try {
                    // solidLen advances only on a successful parse, keeping accepted keys packed
                    // at the front.
                    subsetKeyArray[solidLen] = SubsetKey.parse(category, s);
                    solidLen++;
                } catch (ParseException pe) {
                }
            }
        }
        if (solidLen == 0) {
            return null;
        }
        // Trims the slots left empty by repeats or parse failures.
        if (solidLen < len) {
            SubsetKey[] newArray = new SubsetKey[solidLen];
            System.arraycopy(subsetKeyArray, 0, newArray, 0, solidLen);
            return newArray;
        }
        return subsetKeyArray;
    }

    /**
     * Looks the name up on the editor's metadata and calls createIntitule only when that lookup
     * gives null.
     */
    public static Intitule getOrCreateIntitule(MetadataEditor metadataEditor, String name) {
        Intitule intituleTarget = metadataEditor.getMetadata().getIntituleByName(name);
        if (intituleTarget == null) {
            intituleTarget = metadataEditor.createIntitule(name);
        }
        return intituleTarget;
    }

    /**
     * Scans tickets 0 to getTicketLength()-1 and keeps non-null items in ticket order. The array
     * is sized by size() and wrapped whole, without trimming, so this assumes the count of
     * non-null tickets equals size().
     */
    public static SubsetItemList toSubsetItemList(Subset subset) {
        int l = subset.getTicketLength();
        SubsetItem[] subsetItemArray = new SubsetItem[subset.size()];
        int solidlength = 0;
        for (int id = 0; id < l; id++) {
            SubsetItem subsetItem = subset.getSubsetItemByTicket(id);
            if (subsetItem != null) {
                subsetItemArray[solidlength] = subsetItem;
                solidlength++;
            }
        }
        return toSubsetItemList(subsetItemArray);
    }

    /**
     * Wraps the given array without copying, so later changes to it show through the list.
     */
    public static SubsetItemList toSubsetItemList(SubsetItem[] subsetItemArray) {
        return new ArraySubsetItemList(subsetItemArray);
    }


    /**
     * Fixed-size list backed by an array; an out-of-range index throws
     * ArrayIndexOutOfBoundsException from the array access.
     */
    private static class ArraySubsetItemList implements SubsetItemList {

        private SubsetItem[] array;

        private ArraySubsetItemList(SubsetItem[] array) {
            this.array = array;
        }

        public int getSubsetItemCount() {
            return array.length;
        }

        public SubsetItem getSubsetItem(int idx) {
            return array[idx];
        }

    }

}
