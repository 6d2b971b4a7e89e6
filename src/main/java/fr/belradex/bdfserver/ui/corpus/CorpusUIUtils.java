/*
 * Supplies defaults and list helpers for the corpus editing UI: per-field default input options
 * and checks against them, default value and limit options, key-prefix tests, and selections over
 * a ComponentUIList. The default input options are shared static constants. The getters hand out
 * new MutableInputOption wrappers of them, while the equality checks compare a given option
 * against the constant by input type, rows and size. The list helpers walk a ComponentUIList by
 * index and keep IncludeUI or CommentUI components. filter either builds an array-backed list or
 * returns the shared empty list. All members are static.
 */
package fr.belradex.bdfserver.ui.corpus;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.ComponentUIFilter;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.options.DefaultInputOption;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.MutableInputOption;
import fr.belradex.bdfserver.ui.options.MutableLimitOption;
import fr.belradex.bdfserver.ui.options.MutableValueOption;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.include.IncludeSummaryBuilder;
import net.ixsavex.util.exceptions.SwitchException;

public class CorpusUIUtils {

    /**
     * Shared per-category defaults; callers receive them only wrapped in a new MutableInputOption,
     * and the equality helpers compare against them directly.
     */
    private final static InputOption DEFAULT_PROPRIETE = new DefaultInputOption((short) 2, 1, (short) 10);
    private final static InputOption DEFAULT_SECTION = new DefaultInputOption((short) 3, 8, (short) 10);
    private final static InputOption DEFAULT_INFORMATION = new DefaultInputOption((short) 3, 1, (short) 10);
    private final static InputOption DEFAULT_TITRE = new DefaultInputOption((short) 3, 1, (short) 10);
    private final static InputOption DEFAULT_REDACTEURS = new DefaultInputOption((short) 1, 1, (short) 10);
    private final static InputOption DEFAULT_INDEXATION = new DefaultInputOption((short) 3, 1, (short) 10);
    private final static InputOption DEFAULT_LANG = new DefaultInputOption((short) 1, 1, (short) 11);
    /**
     * Shared empty list returned by filter whenever no component survives, so an empty result
     * needs no new object.
     */
    public final static ComponentUIList EMPTY_COMPONENTUILIST = new EmptyComponentUIList();

    /**
     * Private so the class is used only through its static members.
     */
    private CorpusUIUtils() {
    }

    /**
     * The propriete, corps de fiche (texte, annexe, section) and information predicates are tested
     * before the exact keys, so a key matching one gets its default. Each call wraps the shared
     * default in a new MutableInputOption rather than returning the constant itself. IDCORPUS has
     * no input option and raises IllegalArgumentException; any other unmatched key raises
     * SwitchException. The branches must stay in step with equalsToDefault.
     */
    public static MutableInputOption getDefaultInputOption(FieldKey fieldKey) {
        if (fieldKey.isProprieteFieldKey()) {
            return new MutableInputOption(DEFAULT_PROPRIETE);
        } else if (fieldKey.ownsToCorpsdefiche()) {
            return new MutableInputOption(DEFAULT_SECTION);
        } else if (fieldKey.isInformationFieldKey()) {
            return new MutableInputOption(DEFAULT_INFORMATION);
        } else if ((fieldKey.equals(FieldKey.TITRE)) || (fieldKey.equals(FieldKey.SOUSTITRE))) {
            return new MutableInputOption(DEFAULT_TITRE);
        } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
            return new MutableInputOption(DEFAULT_REDACTEURS);
        } else if (fieldKey.equals(FieldKey.LANG)) {
            return new MutableInputOption(DEFAULT_LANG);
        } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
            throw new IllegalArgumentException("No InputOption for FieldKey.IDCORPUS");
        } else {
            throw new SwitchException("fieldKey = " + fieldKey.toString());
        }
    }

    /**
     * REDACTEURS, LANG and IDCORPUS get null, so callers must check for it. Every other key gets a
     * new empty MutableValueOption, including keys that getDefaultInputOption rejects with
     * SwitchException.
     */
    public static MutableValueOption getDefaultValueOption(FieldKey fieldKey) {
        if (fieldKey.equals(FieldKey.REDACTEURS)) {
            return null;
        } else if (fieldKey.equals(FieldKey.LANG)) {
            return null;
        } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
            return null;
        } else {
            return new MutableValueOption();
        }
    }

    /**
     * Branches run in the same order as getDefaultInputOption, so a key matching a predicate is
     * compared against that predicate's constant even if it also equals an exact key. TITRE and
     * SOUSTITRE share DEFAULT_TITRE. IDCORPUS raises IllegalArgumentException and unmatched keys
     * raise SwitchException, so callers cannot get false for an unsupported key.
     */
    public static boolean equalsToDefault(FieldKey fieldKey, InputOption option) {
        if (fieldKey.isProprieteFieldKey()) {
            return inputOptionEquality(option, DEFAULT_PROPRIETE);
        } else if (fieldKey.ownsToCorpsdefiche()) {
            return inputOptionEquality(option, DEFAULT_SECTION);
        } else if (fieldKey.isInformationFieldKey()) {
            return inputOptionEquality(option, DEFAULT_INFORMATION);
        } else if ((fieldKey.equals(FieldKey.TITRE)) || (fieldKey.equals(FieldKey.SOUSTITRE))) {
            return inputOptionEquality(option, DEFAULT_TITRE);
        } else if (fieldKey.equals(FieldKey.REDACTEURS)) {
            return inputOptionEquality(option, DEFAULT_REDACTEURS);
        } else if (fieldKey.equals(FieldKey.LANG)) {
            return inputOptionEquality(option, DEFAULT_LANG);
        } else if (fieldKey.equals(FieldKey.IDCORPUS)) {
            throw new IllegalArgumentException("No htmlInputBean for FieldKey.IDCORPUS");
        } else {
            throw new SwitchException("fieldKey = " + fieldKey.toString());
        }
    }

    /**
     * A new MutableInputOption per call, so changes made through one result are not shared with
     * callers of a later call.
     */
    public static MutableInputOption getDefaultIndexationInputOption() {
        return new MutableInputOption(DEFAULT_INDEXATION);
    }

    /**
     * Liage limits start as a plain MutableLimitOption with no setter called; the association
     * variant differs only by setNoNewAllowed(true).
     */
    public static MutableLimitOption getDefaultSpecialLiageLimitOption() {
        return new MutableLimitOption();
    }

    public static MutableLimitOption getDefaultSpecialAssociationLimitOption() {
        MutableLimitOption limitOption = new MutableLimitOption();
        limitOption.setNoNewAllowed(true);
        return limitOption;
    }

    /**
     * Only input type, rows and size take part; any other property of the options is ignored. Both
     * arguments are dereferenced, so neither may be null.
     */
    public static boolean inputOptionEquality(InputOption o1, InputOption o2) {
        if (o1.getInputType() != o2.getInputType()) {
            return false;
        }
        if (o1.getRows() != o2.getRows()) {
            return false;
        }
        if (o1.getSize() != o2.getSize()) {
            return false;
        }
        return true;
    }

    /**
     * Indexation options are checked against DEFAULT_INDEXATION, which has no FieldKey branch in
     * equalsToDefault.
     */
    public static boolean equalstoDefaultIndexation(InputOption option) {
        return inputOptionEquality(option, DEFAULT_INDEXATION);
    }

    /**
     * Plain case-sensitive prefix test: "comment_intro" matches, "Comment_intro" does not. A null
     * keyString raises NullPointerException.
     */
    public static boolean isCommentUIKey(String keyString) {
        return keyString.startsWith("comment_");
    }

    public static boolean isIndexationUIKey(String keyString) {
        return (keyString.startsWith("thesaurus_"));
    }

    public static boolean isLiageUIKey(String keyString) {
        return (keyString.startsWith("corpus_"));
    }

    /**
     * Returns the parsed FieldKey, or null when FieldKey.parse raises ParseException. Callers use
     * the null to mean the path is not a field key.
     */
    public static FieldKey isFieldKey(String path) {
        try {
            return FieldKey.parse(path);
        } catch (ParseException pe) {
            return null;

        }
    }

    /**
     * Keeps list order and appends the IncludeKey of each IncludeUI to the builder; every other
     * component type is skipped.
     */
    public static IncludeSummary getIncludeSummary(ComponentUIList componentUIList) {
        IncludeSummaryBuilder builder = new IncludeSummaryBuilder();
        int length = componentUIList.getComponentUICount();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof IncludeUI) {
                IncludeKey includeKey = ((IncludeUI) componentUI).getIncludeKey();
                builder.append(includeKey);
            }
        }
        return builder.getIncludeSummary();
    }

    /**
     * An empty input returns the immutable Collections.emptyList(), which callers must not modify.
     * Otherwise the result is a new ArrayList, possibly empty, holding in list order each
     * IncludeUI whose subset key is non-null and a corpus subset.
     */
    public static List<IncludeUI> getCorpusIncludeUIList(ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        if (length == 0) {
            return Collections.emptyList();
        }
        List<IncludeUI> resultList = new ArrayList<IncludeUI>();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                SubsetKey subsetKey = includeUI.getIncludeKey().getSubsetKey();
                if ((subsetKey != null) && (subsetKey.isCorpusSubset())) {
                    resultList.add(includeUI);
                }
            }
        }
        return resultList;
    }

    /**
     * Same walk as getCorpusIncludeUIList, keeping include components whose subset key is a
     * thesaurus subset. The same empty-list and null-key rules apply.
     */
    public static List<IncludeUI> getThesaurusIncludeUIList(ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        if (length == 0) {
            return Collections.emptyList();
        }
        List<IncludeUI> resultList = new ArrayList<IncludeUI>();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                SubsetKey subsetKey = includeUI.getIncludeKey().getSubsetKey();
                if ((subsetKey != null) && (subsetKey.isThesaurusSubset())) {
                    resultList.add(includeUI);
                }
            }
        }
        return resultList;
    }

    /**
     * Same walk as getCorpusIncludeUIList, keeping include components whose subset key is an album
     * subset.
     */
    public static List<IncludeUI> getAlbumIncludeUIList(ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        if (length == 0) {
            return Collections.emptyList();
        }
        List<IncludeUI> resultList = new ArrayList<IncludeUI>();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                SubsetKey subsetKey = includeUI.getIncludeKey().getSubsetKey();
                if ((subsetKey != null) && (subsetKey.isAlbumSubset())) {
                    resultList.add(includeUI);
                }
            }
        }
        return resultList;
    }

    /**
     * Keeps the first CommentUI for each key string and drops later ones. For keys "comment_a",
     * "comment_b", "comment_a" the result holds the first two in that order.
     */
    public static List<CommentUI> getCommentUIList(ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        if (length == 0) {
            return Collections.emptyList();
        }
        List<CommentUI> resultList = new ArrayList<CommentUI>();
        // Holds the key strings already taken, despite its name.
        Set<String> subsetList = new HashSet<String>();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof CommentUI) {
                CommentUI commentUI = (CommentUI) componentUI;
                if (!subsetList.contains(commentUI.getKeyString())) {
                    subsetList.add(commentUI.getKeyString());
                    resultList.add(commentUI);
                }
            }
        }
        return resultList;
    }

    /**
     * A null filter returns the very same list instance. Otherwise each component goes through the
     * filter, which may return a replacement to keep or null to drop it, and survivors stay in
     * their original order.
     */
    public static ComponentUIList filter(ComponentUIList componentUIList, ComponentUIFilter componentUIFilter) {
        if (componentUIFilter == null) {
            return componentUIList;
        }
        List<ComponentUI> basicList = new ArrayList<ComponentUI>();
        int length = componentUIList.getComponentUICount();
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            ComponentUI filtered = componentUIFilter.filter(componentUI);
            if (filtered != null) {
                basicList.add(filtered);
            }
        }
        int resultLength = basicList.size();
        // When every component is dropped, the shared empty list is returned instead of a
        // zero-length array list.
        if (resultLength == 0) {
            return EMPTY_COMPONENTUILIST;
        }
        // The array is sized exactly to the survivors and is referenced only by the new list.
        ComponentUI[] componentUIArray = basicList.toArray(new ComponentUI[resultLength]);
        return new ArrayComponentUIList(componentUIArray);
    }



    /**
     * Reports zero components; any call to getComponentUI raises IndexOutOfBoundsException,
     * whatever the position.
     */
    private static class EmptyComponentUIList implements ComponentUIList {

        EmptyComponentUIList() {
        }

        public int getComponentUICount() {
            return 0;
        }

        public ComponentUI getComponentUI(int pos) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Holds the given array without copying it. filter passes a freshly built array, so no other
     * code holds it. A position outside 0 to length minus one raises
     * ArrayIndexOutOfBoundsException.
     */
    private static class ArrayComponentUIList implements ComponentUIList {

        private ComponentUI[] componentUIArray;

        private ArrayComponentUIList(ComponentUI[] componentUIArray) {
            this.componentUIArray = componentUIArray;
        }

        public int getComponentUICount() {
            return componentUIArray.length;
        }

        public ComponentUI getComponentUI(int pos) {
            return componentUIArray[pos];
        }

    }

}
