/*
 * Static helpers for the selection layer. They gather the fiches a FicheSelector accepts across
 * its corpora and order them by one of five numeric sort codes. They convert those codes to and
 * from their string names and narrow a Basedefiches to the thesauri, corpora or albums named in
 * select options. They also wrap one or many select options, or none, in the list interfaces. The
 * sort code is the shared contract: sort, sortTypeToShort, sortTypeToString and isValidSortType
 * all accept the same values 0 to 4. The list wrappers and the poids condition are private classes
 * that callers reach only through these factory methods and their interfaces.
 */
package net.ixsavex.basedefiches.selection;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.ixsavex.basedefiches.AlbumList;
import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.CorpusList;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.ThesaurusList;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.selection.util.MutableAlbumList;
import net.ixsavex.basedefiches.selection.util.MutableCorpusList;
import net.ixsavex.basedefiches.selection.util.MutableThesaurusList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.primitives.RangeList;

/**
 * Has only static members; the private constructor below means it is never instantiated.
 */
public class SelectionUtils implements SelectionConstants {

    /**
     * The four empty lists hold no state, so one shared instance of each is returned whenever
     * there is nothing to wrap. Each reports a count of zero and throws IndexOutOfBoundsException
     * for any index.
     */
    public final static FicheSelectOptionsList EMPTY_FICHESELECTOPTIONSLIST = new EmptyFicheSelectOptionsList();
    public final static MotcleSelectOptionsList EMPTY_MOTCLESELECTOPTIONSLIST = new EmptyMotcleSelectOptionsList();
    public final static IllustrationSelectOptionsList EMPTY_ILLUSTRATIONSELECTOPTIONSLIST = new EmptyIllustrationSelectOptionsList();
    public final static DocumentSelectOptionsList EMPTY_DOCUMENTSELECTOPTIONSLIST = new EmptyDocumentSelectOptionsList();

    private SelectionUtils() {
    }

    /**
     * Delegates to getAbregeFicheSortedList with the idcorpus sort constant, so the result holds
     * the selected fiches of every corpus of the selector in idcorpus order.
     */
    public static AbregeFicheSortedList sortByIdcorpus(FicheSelector ficheSelector) {
        return getAbregeFicheSortedList(ficheSelector, AbregeFicheSortedList.IDCORPUS_SORTTYPE);
    }

    /**
     * Collects the same fiches as sortByIdcorpus but with the no-sort constant. The fiches keep
     * the order they were gathered in: corpus by corpus in selector index order, then by ticket.
     */
    public static AbregeFicheSortedList noSort(FicheSelector ficheSelector) {
        return getAbregeFicheSortedList(ficheSelector, AbregeFicheSortedList.NONE_SORTTYPE);
    }

    /**
     * Walks every corpus of the selector and every ticket of each corpus from 0 to
     * getTicketLength() - 1, keeping the fiches the selector accepts. It then hands the list to
     * sort with the selector's language. shortType must be a code sort accepts; otherwise a
     * SwitchException is thrown, but only after the whole scan has run.
     */
    public static AbregeFicheSortedList getAbregeFicheSortedList(FicheSelector ficheSelector, short shortType) {
        List<AbregeFiche> list = new ArrayList<AbregeFiche>();
        for (int count = 0; count < ficheSelector.getCorpusCount(); count++) {
            Corpus corpus = ficheSelector.getCorpus(count);
            for (int i = 0; i < corpus.getTicketLength(); i++) {
                // A null item at a ticket is skipped before isSelected is called, so the selector
                // never receives null.
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(i);
                if (abregeFiche == null) {
                    continue;
                }
                if (ficheSelector.isSelected(abregeFiche)) {
                    list.add(abregeFiche);
                }
            }
        }
        // The language integer only matters for title sorting, code 1; sort ignores it for the
        // other codes.
        return sort(list, shortType, ficheSelector.getLangInteger());
    }

    /**
     * Types de tri : 0 = aucun, 1 = titre, 2 = idcorpus, 3 = date de création,
     * 4 = date de modification.
     */
    public static AbregeFicheSortedList sort(Collection<AbregeFiche> collection, short sortType, int langInteger) {
        // Maps the code to the matching AbregeFicheSortedList factory, and only code 1 uses
        // langInteger, to order titles for that language. Any other value, such as 5 or -1, throws
        // SwitchException, so callers given codes from outside should check isValidSortType first.
        switch (sortType) {
            case 0:
                return AbregeFicheSortedList.noSort(collection);
            case 1:
                return AbregeFicheSortedList.sortByTitre(collection, langInteger);
            case 2:
                return AbregeFicheSortedList.sortByIdcorpus(collection);
            case 3:
                return AbregeFicheSortedList.sortByCreationDate(collection);
            case 4:
                return AbregeFicheSortedList.sortByModificationDate(collection);
            default:
                throw new SwitchException("sortType=" + sortType);
        }
    }

    /**
     * Same dispatch as the langInteger overload, except that title sorting (code 1) compares with
     * the given Collator. The other codes ignore the collator.
     */
    public static AbregeFicheSortedList sort(Collection<AbregeFiche> collection, short sortType, Collator collator) {
        switch (sortType) {
            case 0:
                return AbregeFicheSortedList.noSort(collection);
            case 1:
                return AbregeFicheSortedList.sortByTitre(collection, collator);
            case 2:
                return AbregeFicheSortedList.sortByIdcorpus(collection);
            case 3:
                return AbregeFicheSortedList.sortByCreationDate(collection);
            case 4:
                return AbregeFicheSortedList.sortByModificationDate(collection);
            default:
                throw new SwitchException("sortType=" + sortType);
        }
    }

    /**
     * Returns the whole base when the options or their thesaurus key array are null, meaning no
     * restriction. Otherwise it builds a new list holding only the thesauri named by the keys, in
     * key order. A non-null but empty array therefore yields an empty list, not the whole base:
     * null means all, empty means none.
     */
    public static ThesaurusList getThesaurusList(Basedefiches basedefiches, MotcleSelectOptions motcleSelectOptions) {
        if (motcleSelectOptions == null) {
            return basedefiches;
        }
        SubsetKey[] subsetKeyArray = motcleSelectOptions.getThesaurusKeyArray();
        if (subsetKeyArray == null) {
            return basedefiches;
        }
        MutableThesaurusList thesaurusList = new MutableThesaurusList();
        for (SubsetKey subsetKey : subsetKeyArray) {
            if (subsetKey == null) {
                continue;
            }
            // Keys of other subset kinds are dropped, so the cast below is only reached for
            // thesaurus keys. A thesaurus key whose subset getSubset does not find (null) is
            // dropped as well.
            if (subsetKey.isThesaurusSubset()) {
                Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(subsetKey);
                if (thesaurus != null) {
                    thesaurusList.add(thesaurus);
                }
            }
        }
        return thesaurusList;
    }

    /**
     * Applies the getThesaurusList rule to corpus keys: null options or a null key array return
     * the whole base, otherwise only the named corpora present in the base, in key order. Example:
     * keys [corpus A, null, thesaurus T, corpus B] give a list of A then B, provided both exist in
     * the base.
     */
    public static CorpusList getCorpusList(Basedefiches basedefiches, FicheSelectOptions ficheSelectOptions) {
        if (ficheSelectOptions == null) {
            return basedefiches;
        }
        SubsetKey[] subsetKeyArray = ficheSelectOptions.getCorpusKeyArray();
        if (subsetKeyArray == null) {
            return basedefiches;
        }
        MutableCorpusList corpusList = new MutableCorpusList();
        for (SubsetKey subsetKey : subsetKeyArray) {
            if (subsetKey == null) {
                continue;
            }
            if (subsetKey.isCorpusSubset()) {
                Corpus corpus = (Corpus) basedefiches.getSubset(subsetKey);
                if (corpus != null) {
                    corpusList.add(corpus);
                }
            }
        }
        return corpusList;
    }

    /**
     * Same pattern for albums, driven by getAlbumKeyArray. A null argument or null array returns
     * the whole base, while any array, even an empty one, yields only the named albums found in
     * the base.
     */
    public static AlbumList getAlbumList(Basedefiches basedefiches, AlbumSelectOptions illustrationSelectOptions) {
        if (illustrationSelectOptions == null) {
            return basedefiches;
        }
        SubsetKey[] subsetKeyArray = illustrationSelectOptions.getAlbumKeyArray();
        if (subsetKeyArray == null) {
            return basedefiches;
        }
        MutableAlbumList albumList = new MutableAlbumList();
        for (SubsetKey subsetKey : subsetKeyArray) {
            if (subsetKey == null) {
                continue;
            }
            if (subsetKey.isAlbumSubset()) {
                Album album = (Album) basedefiches.getSubset(subsetKey);
                if (album != null) {
                    albumList.add(album);
                }
            }
        }
        return albumList;
    }

    /**
     * Retourne le type de tri (shortType) qui correspond à la chaine
     * ("none", "titre", "idcorpus", "creationdate" ou "modificationdate").
     */
    public static short sortTypeToShort(String type) {
        // Matching is exact and case-sensitive, so "Titre" or " titre" throws
        // IllegalArgumentException, and a null argument throws NullPointerException at the first
        // equals call. Example: "creationdate" gives 3, which sort maps to sortByCreationDate.
        if (type.equals("idcorpus")) {
            return 2;
        } else if (type.equals("titre")) {
            return 1;
        } else if (type.equals("creationdate")) {
            return 3;
        } else if (type.equals("modificationdate")) {
            return 4;
        } else if (type.equals("none")) {
            return 0;
        } else {
            throw new IllegalArgumentException("wrong shortType value");
        }
    }

    /**
     * Inverse of sortTypeToShort over the five codes, so sortTypeToString(sortTypeToShort(s))
     * returns s for each accepted name; for example, 4 gives "modificationdate". An unknown code
     * throws IllegalArgumentException here, while sort throws SwitchException for the same code.
     */
    public static String sortTypeToString(short type) {
        switch (type) {
            case 2:
                return "idcorpus";
            case 0:
                return "none";
            case 1:
                return "titre";
            case 3:
                return "creationdate";
            case 4:
                return "modificationdate";
            default:
                throw new IllegalArgumentException("wrong shortType value");
        }
    }

    /**
     * Accepts exactly the codes 0 to 4 that sort and sortTypeToString handle, so a true result
     * means neither throws because of the code itself.
     */
    public static boolean isValidSortType(short sortType) {
        switch (sortType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds a condition for a single weight: the range list holds one Range whose bounds are both
     * poids, and the exclusion flag is false. Example: poids 3 gives one Range(3, 3), not
     * excluded.
     */
    public static PoidsCondition newPoidsCondition(int poids) {
        RangeList rangeList = new RangeList();
        rangeList.addRange(new Range(poids, poids));
        return new InternalPoidsCondition(rangeList, false);
    }

    /**
     * Wraps the given range list and flag as they are. The condition keeps the reference, so
     * ranges added to rangeList later are seen through getPoidsRangeList.
     */
    public static PoidsCondition newPoidsCondition(RangeList rangeList, boolean exclusion) {
        return new InternalPoidsCondition(rangeList, exclusion);
    }

    /**
     * A null options object maps to the shared empty list; anything else gives a one-element list.
     */
    public static MotcleSelectOptionsList toMotcleSelectOptionsList(MotcleSelectOptions motcleSelectOptions) {
        if (motcleSelectOptions == null) {
            return EMPTY_MOTCLESELECTOPTIONSLIST;
        } else {
            return new SingletonMotcleSelectOptionsList(motcleSelectOptions);
        }
    }

    /**
     * Picks the wrapper by size: the shared empty list for 0, a singleton for 1, and an array for
     * more. The list itself must not be null. Null elements are kept, so a list holding only null
     * gives a singleton of count 1 whose entry is null.
     */
    public static MotcleSelectOptionsList toMotcleSelectOptionsList(List<MotcleSelectOptions> motcleSelectOptionsList) {
        int size = motcleSelectOptionsList.size();
        if (size == 0) {
            return EMPTY_MOTCLESELECTOPTIONSLIST;
        } else if (size == 1) {
            return new SingletonMotcleSelectOptionsList(motcleSelectOptionsList.get(0));
        } else {
            // toArray fills this freshly sized array, so the wrapper owns a snapshot and does not
            // see later changes to the source list.
            MotcleSelectOptions[] motcleSelectOptionsArray = motcleSelectOptionsList.toArray(new MotcleSelectOptions[size]);
            return new ArrayMotcleSelectOptionsList(motcleSelectOptionsArray);
        }
    }

    /**
     * Null handling matches toMotcleSelectOptionsList: null gives EMPTY_FICHESELECTOPTIONSLIST,
     * anything else a singleton.
     */
    public static FicheSelectOptionsList toFicheSelectOptionsList(FicheSelectOptions ficheSelectOptions) {
        if (ficheSelectOptions == null) {
            return EMPTY_FICHESELECTOPTIONSLIST;
        } else {
            return new SingletonFicheSelectOptionsList(ficheSelectOptions);
        }
    }

    /**
     * Same size rule as for motcle options: 0 gives the shared empty list, 1 a singleton, and two
     * or more an array snapshot.
     */
    public static FicheSelectOptionsList toFicheSelectOptionsList(List<FicheSelectOptions> ficheSelectOptionsList) {
        int size = ficheSelectOptionsList.size();
        if (size == 0) {
            return EMPTY_FICHESELECTOPTIONSLIST;
        } else if (size == 1) {
            return new SingletonFicheSelectOptionsList(ficheSelectOptionsList.get(0));
        } else {
            // The array is sized exactly to the list, so toArray fills it in place and the wrapper
            // holds its own copy of the references.
            FicheSelectOptions[] ficheSelectOptionsArray = ficheSelectOptionsList.toArray(new FicheSelectOptions[size]);
            return new ArrayFicheSelectOptionsList(ficheSelectOptionsArray);
        }
    }

    /**
     * Null gives the shared illustration empty list; anything else is wrapped alone.
     */
    public static IllustrationSelectOptionsList toIllustrationSelectOptionsList(IllustrationSelectOptions illustrationSelectOptions) {
        if (illustrationSelectOptions == null) {
            return EMPTY_ILLUSTRATIONSELECTOPTIONSLIST;
        } else {
            return new SingletonIllustrationSelectOptionsList(illustrationSelectOptions);
        }
    }

    /**
     * Same three-way choice by size, here for illustration options.
     */
    public static IllustrationSelectOptionsList toIllustrationSelectOptionsList(List<IllustrationSelectOptions> illustrationSelectOptionsList) {
        int size = illustrationSelectOptionsList.size();
        if (size == 0) {
            return EMPTY_ILLUSTRATIONSELECTOPTIONSLIST;
        } else if (size == 1) {
            return new SingletonIllustrationSelectOptionsList(illustrationSelectOptionsList.get(0));
        } else {
            IllustrationSelectOptions[] illustrationSelectOptionsArray = illustrationSelectOptionsList.toArray(new IllustrationSelectOptions[size]);
            return new ArrayIllustrationSelectOptionsList(illustrationSelectOptionsArray);
        }
    }

    /**
     * Null gives the shared document empty list; anything else is wrapped alone.
     */
    public static DocumentSelectOptionsList toDocumentSelectOptionsList(DocumentSelectOptions documentSelectOptions) {
        if (documentSelectOptions == null) {
            return EMPTY_DOCUMENTSELECTOPTIONSLIST;
        } else {
            return new SingletonDocumentSelectOptionsList(documentSelectOptions);
        }
    }

    /**
     * Same three-way choice by size, here for document options; a list of three entries, for
     * example, becomes an ArrayDocumentSelectOptionsList of count 3.
     */
    public static DocumentSelectOptionsList toDocumentSelectOptionsList(List<DocumentSelectOptions> documentSelectOptionsList) {
        int size = documentSelectOptionsList.size();
        if (size == 0) {
            return EMPTY_DOCUMENTSELECTOPTIONSLIST;
        } else if (size == 1) {
            return new SingletonDocumentSelectOptionsList(documentSelectOptionsList.get(0));
        } else {
            DocumentSelectOptions[] documentSelectOptionsArray = documentSelectOptionsList.toArray(new DocumentSelectOptions[size]);
            return new ArrayDocumentSelectOptionsList(documentSelectOptionsArray);
        }
    }


    private static class ArrayDocumentSelectOptionsList implements DocumentSelectOptionsList {

        private DocumentSelectOptions[] documentSelectOptionsArray;

        private ArrayDocumentSelectOptionsList(DocumentSelectOptions[] documentSelectOptionsArray) {
            this.documentSelectOptionsArray = documentSelectOptionsArray;
        }

        public int getDocumentSelectOptionsCount() {
            return documentSelectOptionsArray.length;
        }

        public DocumentSelectOptions getDocumentSelectOptions(int i) {
            return documentSelectOptionsArray[i];
        }

    }


    /**
     * Holds exactly one entry. Index 0 is the only valid one, and any other index throws
     * IndexOutOfBoundsException, matching the array variant's bounds behaviour.
     */
    private static class SingletonDocumentSelectOptionsList implements DocumentSelectOptionsList {

        private DocumentSelectOptions documentSelectOptions;

        private SingletonDocumentSelectOptionsList(DocumentSelectOptions documentSelectOptions) {
            this.documentSelectOptions = documentSelectOptions;
        }

        public int getDocumentSelectOptionsCount() {
            return 1;
        }

        public DocumentSelectOptions getDocumentSelectOptions(int i) {
            if (i != 0) {
                throw new IndexOutOfBoundsException();
            }
            return documentSelectOptions;
        }

    }


    /**
     * Holds no state, so the single shared EMPTY_DOCUMENTSELECTOPTIONSLIST serves every caller.
     */
    private static class EmptyDocumentSelectOptionsList implements DocumentSelectOptionsList {

        private EmptyDocumentSelectOptionsList() {
        }

        public int getDocumentSelectOptionsCount() {
            return 0;
        }

        public DocumentSelectOptions getDocumentSelectOptions(int i) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Array-backed illustration list for two or more entries; indexing follows the array's bounds,
     * with the same exception family as the other variants.
     */
    private static class ArrayIllustrationSelectOptionsList implements IllustrationSelectOptionsList {

        private IllustrationSelectOptions[] illustrationSelectOptionsArray;

        private ArrayIllustrationSelectOptionsList(IllustrationSelectOptions[] illustrationSelectOptionsArray) {
            this.illustrationSelectOptionsArray = illustrationSelectOptionsArray;
        }

        public int getIllustrationSelectOptionsCount() {
            return illustrationSelectOptionsArray.length;
        }

        public IllustrationSelectOptions getIllustrationSelectOptions(int i) {
            return illustrationSelectOptionsArray[i];
        }

    }


    /**
     * One-entry illustration list; only index 0 is accepted.
     */
    private static class SingletonIllustrationSelectOptionsList implements IllustrationSelectOptionsList {

        private IllustrationSelectOptions illustrationSelectOptions;

        private SingletonIllustrationSelectOptionsList(IllustrationSelectOptions illustrationSelectOptions) {
            this.illustrationSelectOptions = illustrationSelectOptions;
        }

        public int getIllustrationSelectOptionsCount() {
            return 1;
        }

        public IllustrationSelectOptions getIllustrationSelectOptions(int i) {
            if (i != 0) {
                throw new IndexOutOfBoundsException();
            }
            return illustrationSelectOptions;
        }

    }


    /**
     * Stateless empty illustration list, shared through EMPTY_ILLUSTRATIONSELECTOPTIONSLIST.
     */
    private static class EmptyIllustrationSelectOptionsList implements IllustrationSelectOptionsList {

        private EmptyIllustrationSelectOptionsList() {
        }

        public int getIllustrationSelectOptionsCount() {
            return 0;
        }

        public IllustrationSelectOptions getIllustrationSelectOptions(int i) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Array-backed fiche list for two or more entries, holding the snapshot made in
     * toFicheSelectOptionsList.
     */
    private static class ArrayFicheSelectOptionsList implements FicheSelectOptionsList {

        private FicheSelectOptions[] ficheSelectOptionsArray;

        private ArrayFicheSelectOptionsList(FicheSelectOptions[] ficheSelectOptionsArray) {
            this.ficheSelectOptionsArray = ficheSelectOptionsArray;
        }

        public int getFicheSelectOptionsCount() {
            return ficheSelectOptionsArray.length;
        }

        public FicheSelectOptions getFicheSelectOptions(int i) {
            return ficheSelectOptionsArray[i];
        }

    }


    /**
     * One-entry fiche list; any index other than 0 throws.
     */
    private static class SingletonFicheSelectOptionsList implements FicheSelectOptionsList {

        private FicheSelectOptions ficheSelectOptions;

        private SingletonFicheSelectOptionsList(FicheSelectOptions ficheSelectOptions) {
            this.ficheSelectOptions = ficheSelectOptions;
        }

        public int getFicheSelectOptionsCount() {
            return 1;
        }

        public FicheSelectOptions getFicheSelectOptions(int i) {
            if (i != 0) {
                throw new IndexOutOfBoundsException();
            }
            return ficheSelectOptions;
        }

    }


    /**
     * Stateless empty fiche list, shared through EMPTY_FICHESELECTOPTIONSLIST.
     */
    private static class EmptyFicheSelectOptionsList implements FicheSelectOptionsList {

        private EmptyFicheSelectOptionsList() {
        }

        public int getFicheSelectOptionsCount() {
            return 0;
        }

        public FicheSelectOptions getFicheSelectOptions(int i) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Array-backed motcle list for two or more entries, holding the snapshot made in
     * toMotcleSelectOptionsList.
     */
    private static class ArrayMotcleSelectOptionsList implements MotcleSelectOptionsList {

        private MotcleSelectOptions[] motcleSelectOptionsArray;

        private ArrayMotcleSelectOptionsList(MotcleSelectOptions[] motcleSelectOptionsArray) {
            this.motcleSelectOptionsArray = motcleSelectOptionsArray;
        }

        public int getMotcleSelectOptionsCount() {
            return motcleSelectOptionsArray.length;
        }

        public MotcleSelectOptions getMotcleSelectOptions(int i) {
            return motcleSelectOptionsArray[i];
        }

    }


    /**
     * One-entry motcle list; any index other than 0 throws.
     */
    private static class SingletonMotcleSelectOptionsList implements MotcleSelectOptionsList {

        private MotcleSelectOptions motcleSelectOptions;

        private SingletonMotcleSelectOptionsList(MotcleSelectOptions motcleSelectOptions) {
            this.motcleSelectOptions = motcleSelectOptions;
        }

        public int getMotcleSelectOptionsCount() {
            return 1;
        }

        public MotcleSelectOptions getMotcleSelectOptions(int i) {
            if (i != 0) {
                throw new IndexOutOfBoundsException();
            }
            return motcleSelectOptions;
        }

    }


    /**
     * Stateless empty motcle list, shared through EMPTY_MOTCLESELECTOPTIONSLIST.
     */
    private static class EmptyMotcleSelectOptionsList implements MotcleSelectOptionsList {

        private EmptyMotcleSelectOptionsList() {
        }

        public int getMotcleSelectOptionsCount() {
            return 0;
        }

        public MotcleSelectOptions getMotcleSelectOptions(int i) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Stores the range list and exclusion flag and returns them unchanged; it does no matching
     * itself. It is created only by the two newPoidsCondition methods.
     */
    private static class InternalPoidsCondition implements PoidsCondition {

        private boolean exclusion;
        private RangeList poidsRangeList;

        private InternalPoidsCondition(RangeList poidsRangeList, boolean exclusion) {
            this.poidsRangeList = poidsRangeList;
            this.exclusion = exclusion;
        }

        public RangeList getPoidsRangeList() {
            return poidsRangeList;
        }

        public boolean isExclusionRangeList() {
            return exclusion;
        }

    }

}
