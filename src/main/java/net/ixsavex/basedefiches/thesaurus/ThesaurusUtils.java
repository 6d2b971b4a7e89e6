/*
 * Static helpers over the thesaurus interfaces: the type code (1 multi, 2 idalpha, 3 babélien),
 * idalpha checks, choice of a language, depth-first walking of the tree, and editing sequences
 * done through a BasedefichesEditor. The editing helpers build on one another: move creates a
 * mot-clé in the destination, copies the libellés with transfereLibelles and then the indexations
 * with transfereIndexation, empties the source with prepareToRemove (which calls
 * transfereChildren) and finally removes it. getNext and getPrevious rely on getChildIndex
 * matching the position of the mot-clé in the list that getSiblingList returns.
 */
package net.ixsavex.basedefiches.thesaurus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementList;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.text.Libelle;


public class ThesaurusUtils {

    /**
     * Nom de l'intitulé d'un thésaurus.
     */
    public final static String THESAURUS = "thesaurus";

    private ThesaurusUtils() {
    }

    /**
     * Inverse of thesaurusTypeToShort for the three codes that testThesaurusType accepts; any
     * other code, such as 0 or 4, throws.
     */
    public static String thesaurusTypeToString(short thesaurusType) {
        switch (thesaurusType) {
            case 1:
                return "multi";
            case 2:
                return "idalpha";
            case 3:
                return "babelien";
            default:
                throw new IllegalArgumentException("Wrong thesaurusType = " + thesaurusType);
        }
    }

    /**
     * Une chaîne vide donne le type 1 (multilingue) ; une chaîne inconnue lance
     * IllegalArgumentException.
     */
    public static short thesaurusTypeToShort(String thesaurusTypeString) {
        // Null is not accepted, since equals is called on the argument. Trace: "babelien" gives 3,
        // "multi" gives 1, "" passes the length test below and gives 1, and "Multi" throws because
        // the comparisons are case-sensitive.
        if (thesaurusTypeString.equals("idalpha")) {
            return 2;
        }
        if (thesaurusTypeString.equals("babelien")) {
            return 3;
        }
        if ((thesaurusTypeString.length() > 0) && (!thesaurusTypeString.equals("multi"))) {
            throw new IllegalArgumentException("Wrong thesaurusType = " + thesaurusTypeString);
        }
        return 1;
    }

    /**
     * Same range as the codes that thesaurusTypeToString converts.
     */
    public static boolean testThesaurusType(short thesaurusType) {
        return (thesaurusType >= 1) && (thesaurusType <= 3);
    }

    /**
     * The three type tests compare the stored code directly, so a code outside 1 to 3 makes all of
     * them false.
     */
    public static boolean isMultiType(Thesaurus thesaurus) {
        return thesaurus.getThesaurusMetadata().getThesaurusType() == 1;
    }

    public static boolean isIdalphaType(Thesaurus thesaurus) {
        return thesaurus.getThesaurusMetadata().getThesaurusType() == 2;
    }

    public static boolean isBabelienType(Thesaurus thesaurus) {
        return thesaurus.getThesaurusMetadata().getThesaurusType() == 3;
    }

    /**
     * Un idalpha valide est non vide et n'est fait que de lettres, de chiffres et des caractères
     * '-', '_', '.', ':' et '/'.
     */
    public static boolean isValidIdalpha(String idalpha) {
        // Null and empty fail first, so the loop always sees at least one character.
        // isLetterOrDigit accepts Unicode letters and digits, not only ASCII: "géo:75/a-b" passes,
        // while "a b" fails on the space and "a+b" on the plus.
        if ((idalpha == null) || (idalpha.length() == 0)) {
            return false;
        }
        int length = idalpha.length();
        for (int i = 0; i < length; i++) {
            char carac = idalpha.charAt(i);
            if (Character.isLetterOrDigit(carac)) {
                continue;
            }
            switch (carac) {
                case '-':
                case '_':
                case '.':
                case ':':
                case '/':
                    continue;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Throwing form of isValidIdalpha; the error offset is always 0, not the position of the bad
     * character.
     */
    public static void testIdalpha(String idalpha) throws ParseException {
        if (!isValidIdalpha(idalpha)) {
            throw new ParseException("Wrong idalpha : " + idalpha, 0);
        }
    }

    /**
     * Never returns null: both a missing intitulé and an intitulé with no string fall back to the
     * subset name.
     */
    public static String getThesaurusIntitule(Thesaurus thesaurus, int langInteger) {
        Intitule intitule = thesaurus.getThesaurusMetadata().getIntituleByName(THESAURUS);
        // Sans intitulé, le nom du thésaurus en tient lieu.
        if (intitule == null) {
            return thesaurus.getSubsetKey().getSubsetName();
        }
        // The string is asked with fallback on, so another language can answer; a null result is
        // then treated like a missing intitulé.
        String result = intitule.getLibelleString(langInteger, true);
        if (result == null) {
            return thesaurus.getSubsetKey().getSubsetName();
        }
        return result;
    }

    /**
     * La langue si le thésaurus l'autorise (toujours pour un thésaurus babélien), sinon la
     * première langue autorisée.
     */
    public static int checkLangIntegerDisponibility(Thesaurus thesaurus, int langInteger) {
        // A null array (babélien thesaurus) or an empty one means no restriction, so the requested
        // language is kept. Otherwise, with authorized languages {3, 7}, asking for 7 returns 7
        // and asking for 5 returns 3, the first entry.
        int[] langArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        if ((langArray == null) || (langArray.length == 0)) {
            return langInteger;
        }
        for (int lang : langArray) {
            if (lang == langInteger) {
                return langInteger;
            }
        }
        return langArray[0];
    }

    /**
     * Première langue autorisée qui a un libellé, à défaut la langue du premier libellé, à défaut
     * la première langue autorisée (-1 pour un thésaurus babélien sans libellé).
     */
    public static int getDefaultPreferredLangInteger(Motcle motcle) {
        // Three tries in order. With authorized {3, 7} and libellés only in 7 and 9, the loop
        // returns 7; with a libellé only in 9 it returns 9 from the first libellé; with no libellé
        // it returns 3. A babélien thesaurus has a null array, so it goes straight to the first
        // libellé or to -1.
        int[] langArray = motcle.getThesaurus().getThesaurusMetadata().getAuthorizedLangIntegerArray();
        if (langArray != null) {
            for (int lang : langArray) {
                if (motcle.getLibelleByLang(lang) != null) {
                    return lang;
                }
            }
        }
        if (motcle.getLibelleCount() > 0) {
            return motcle.getLibelleByIndex(0).getLangInteger();
        }
        if ((langArray != null) && (langArray.length > 0)) {
            return langArray[0];
        }
        return -1;
    }

    /**
     * Delegates to the size of the thesaurus as a Subset.
     */
    public static int getMotcleCount(Thesaurus thesaurus) {
        return thesaurus.size();
    }

    /**
     * Keys come in the order of the basedefiches thesaurus indexes.
     */
    public static List<SubsetKey> getBabelienThesaurusList(Basedefiches basedefiches) {
        List<SubsetKey> result = new ArrayList<SubsetKey>();
        int count = basedefiches.getThesaurusCount();
        for (int i = 0; i < count; i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            if (isBabelienType(thesaurus)) {
                result.add(thesaurus.getSubsetKey());
            }
        }
        return result;
    }

    /**
     * Keeps every thesaurus whose type is not 2, so multi and babélien thesauri both end up in the
     * list.
     */
    public static List<SubsetKey> getNoIdalphaThesaurusList(Basedefiches basedefiches) {
        List<SubsetKey> result = new ArrayList<SubsetKey>();
        int count = basedefiches.getThesaurusCount();
        for (int i = 0; i < count; i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            if (!isIdalphaType(thesaurus)) {
                result.add(thesaurus.getSubsetKey());
            }
        }
        return result;
    }

    /**
     * Vrai si motcle est un descendant (enfant, petit-enfant…) de ascendant.
     */
    public static boolean isDescendant(Motcle motcle, Motcle ascendant) {
        // The walk starts at the parent, so isDescendant(m, m) is false; it stops at a first-level
        // mot-clé, whose parent is null.
        Motcle parent = motcle.getParent();
        while (parent != null) {
            if (parent.equals(ascendant)) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Null for an empty thesaurus; otherwise the starting point for a walk with getNext.
     */
    public static Motcle getFirst(Thesaurus thesaurus) {
        MotcleList firstLevel = thesaurus.getFirstLevelList();
        if (firstLevel.getMotcleCount() == 0) {
            return null;
        }
        return firstLevel.getMotcle(0);
    }

    /**
     * Suivant dans l'ordre de l'arbre (parent, puis ses enfants, puis le frère suivant) ; null à
     * la fin.
     */
    public static Motcle getNext(Motcle motcle) {
        // A mot-clé with children goes down to its first child. Otherwise the loop climbs, trying
        // the next sibling at each level before moving to the parent. Trace with A (children A1,
        // A2) and B at the first level: getNext(A2) finds nothing after A2, climbs to A and
        // returns B; getNext(B) climbs past the first level, current becomes null and the result
        // is null.
        MotcleList childList = motcle.getChildList();
        if (childList.getMotcleCount() > 0) {
            return childList.getMotcle(0);
        }
        Motcle current = motcle;
        while (current != null) {
            MotcleList siblings = getSiblingList(current);
            int index = current.getChildIndex();
            if (index + 1 < siblings.getMotcleCount()) {
                return siblings.getMotcle(index + 1);
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * Précédent dans l'ordre de l'arbre ; null pour le premier.
     */
    public static Motcle getPrevious(Motcle motcle) {
        // Index 0 means no earlier sibling, so the parent comes just before; for the first
        // first-level mot-clé the parent is null, which ends a backward walk.
        int index = motcle.getChildIndex();
        if (index == 0) {
            return motcle.getParent();
        }
        // From the previous sibling the loop goes down through last children to the deepest last
        // descendant, which is what getNext reaches just before this mot-clé. With A (A1, A2
        // (A2a)) then B, getPrevious(B) goes A, A2, A2a and returns A2a.
        Motcle previous = getSiblingList(motcle).getMotcle(index - 1);
        while (true) {
            MotcleList childList = previous.getChildList();
            int count = childList.getMotcleCount();
            if (count == 0) {
                return previous;
            }
            previous = childList.getMotcle(count - 1);
        }
    }

    /**
     * First-level mot-clés have no parent, so their siblings are the thesaurus first-level list.
     */
    private static MotcleList getSiblingList(Motcle motcle) {
        Motcle parent = motcle.getParent();
        if (parent == null) {
            return motcle.getThesaurus().getFirstLevelList();
        }
        return parent.getChildList();
    }

    /**
     * Un mot-clé est supprimable s'il n'a ni enfant ni indexation.
     */
    public static boolean isRemoveable(Motcle motcle) {
        // A child blocks removal before any croisement is read. Then each croisement that
        // CroisementUtils.getCroisementWithCorpusArray gives for the thesaurus is searched for
        // this mot-clé ticket, and one linked item in any of them is enough to refuse.
        if (motcle.getChildList().getMotcleCount() > 0) {
            return false;
        }
        Croisement[] croisementArray = CroisementUtils.getCroisementWithCorpusArray(motcle.getThesaurus());
        SubsetKey thesaurusKey = motcle.getThesaurus().getSubsetKey();
        for (Croisement croisement : croisementArray) {
            if (croisement.getCroisementItem(thesaurusKey, motcle.getTicket()).getCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Le libellé unique d'un mot-clé de thésaurus babélien, avec son commentaire ; null sans
     * libellé.
     */
    public static MotcleLibelle getBabelienLibelle(Motcle motcle) {
        // Only the first libellé is taken, since a babélien mot-clé carries one; the commentaire
        // is read once here, in that libellé's language, and the returned object keeps both values
        // from this call.
        if (motcle.getLibelleCount() == 0) {
            return null;
        }
        final Libelle libelle = motcle.getLibelleByIndex(0);
        final FicheBlockList commentaire = motcle.getCommentaire(libelle.getLangInteger());
        return new MotcleLibelle() {

            public String getLibelleString() {
                return libelle.getLibelleString();
            }

            public boolean isVo() {
                return libelle.isVo();
            }

            public int getLangInteger() {
                return libelle.getLangInteger();
            }

            public FicheBlockList getCommentaire() {
                return commentaire;
            }

        };
    }

    /**
     * Same result as Motcle.getCommentaire, null when that language has no commentaire.
     */
    public static FicheBlockList getCommentaire(Motcle motcle, int langInteger) {
        return motcle.getCommentaire(langInteger);
    }

    /**
     * Rend le mot-clé supprimable : ses enfants passent à son parent et ses indexations sont
     * retirées.
     */
    public static void prepareToRemove(BasedefichesEditor basedefichesEditor, Motcle motcle) {
        // Children move up to the mot-clé's own parent, or to the first level when it has none.
        // That parent is above those children, not among their descendants, so a
        // ParentRecursivityException is turned into an ImplementationException instead of being
        // declared.
        try {
            transfereChildren(basedefichesEditor, motcle, motcle.getParent());
        } catch (ParentRecursivityException pre) {
            throw new ImplementationException(pre);
        }
        Basedefiches basedefiches = motcle.getThesaurus().getBasedefiches();
        CroisementEditor croisementEditor = basedefichesEditor.getCroisementEditor();
        SubsetKey thesaurusKey = motcle.getThesaurus().getSubsetKey();
        // For every corpus, the croisement with this thesaurus is read from the mot-clé side to
        // find the fiches it indexes.
        int count = basedefiches.getCorpusCount();
        for (int i = 0; i < count; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            Croisement croisement = basedefiches.getCroisement(corpus.getSubsetKey(), thesaurusKey);
            CroisementItem croisementItem = croisement.getCroisementItem(thesaurusKey, motcle.getTicket());
            // The tickets are copied into an array before any removal, so the removal loop does
            // not depend on whether croisementItem follows the changes made by removeCroisement.
            int[] tickets = new int[croisementItem.getCount()];
            for (int j = 0; j < tickets.length; j++) {
                tickets[j] = croisementItem.getTicket(j);
            }
            for (int ticket : tickets) {
                // Each ticket is turned back into the fiche of that corpus before its link to the
                // mot-clé is removed.
                croisementEditor.removeCroisement(motcle, corpus.getSubsetItemByTicket(ticket));
            }
        }
    }

    /**
     * Les enfants de motcle deviennent enfants de newParent (du premier niveau si newParent est
     * null).
     */
    public static void transfereChildren(BasedefichesEditor basedefichesEditor, Motcle motcle, Motcle newParent) throws ParentRecursivityException {
        ThesaurusEditor thesaurusEditor = basedefichesEditor.getThesaurusEditor(motcle.getThesaurus().getSubsetKey());
        MotcleList childList = motcle.getChildList();
        // Children are copied first, so the loop does not depend on whether the live child list
        // shrinks as setParent moves them.
        Motcle[] children = new Motcle[childList.getMotcleCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = childList.getMotcle(i);
        }
        for (Motcle child : children) {
            // A ParentRecursivityException from one child stops the loop, leaving the children
            // before it already moved.
            thesaurusEditor.setParent(child, newParent);
        }
    }

    /**
     * Indexe par targetMotcle les fiches indexées par motcle (le poids le plus fort est gardé), puis
     * retire à motcle ses indexations.
     */
    public static void transfereIndexation(BasedefichesEditor basedefichesEditor, Motcle motcle, Motcle targetMotcle) {
        Basedefiches basedefiches = motcle.getThesaurus().getBasedefiches();
        CroisementEditor croisementEditor = basedefichesEditor.getCroisementEditor();
        SubsetKey thesaurusKey = motcle.getThesaurus().getSubsetKey();
        // Corpora where the mot-clé indexes nothing are skipped.
        int count = basedefiches.getCorpusCount();
        for (int i = 0; i < count; i++) {
            SubsetKey corpusKey = basedefiches.getCorpus(i).getSubsetKey();
            Croisement croisement = basedefiches.getCroisement(corpusKey, thesaurusKey);
            CroisementItem croisementItem = croisement.getCroisementItem(thesaurusKey, motcle.getTicket());
            if (croisementItem.getCount() > 0) {
                // The target receives the source links with APPEND_AND_POIDS_MAX, so its own links
                // stay and the higher weight wins; then an empty list with CLEAR_EXISTING empties
                // the source in that corpus. The copy must come first, as croisementItem was read
                // from the source.
                CroisementList croisementList = CroisementUtils.toCroisementList(corpusKey, croisementItem);
                croisementEditor.updateCroisement(targetMotcle, croisementList, CroisementEditor.APPEND_AND_POIDS_MAX);
                croisementEditor.updateCroisement(motcle, CroisementUtils.toCroisementList(corpusKey, new ArrayList<Integer>(), new ArrayList<Integer>()), CroisementEditor.CLEAR_EXISTING);
            }
        }
    }

    /**
     * Les libellés de motcle complètent ceux de targetMotcle, sans remplacer ceux qui existent.
     */
    public static void transfereLibelles(BasedefichesEditor basedefichesEditor, Motcle motcle, Motcle targetMotcle) {
        ThesaurusEditor thesaurusEditor = basedefichesEditor.getThesaurusEditor(targetMotcle.getThesaurus().getSubsetKey());
        // The type of the target thesaurus decides: a babélien target takes a single libellé of
        // any language, the others one libellé per language.
        boolean babelien = isBabelienType(targetMotcle.getThesaurus());
        int count = motcle.getLibelleCount();
        for (int i = 0; i < count; i++) {
            Libelle libelle = motcle.getLibelleByIndex(i);
            if (babelien) {
                // The check runs before each libellé, so once the target has one the remaining
                // ones are skipped, and a target that already had a libellé receives none.
                if (targetMotcle.getLibelleCount() == 0) {
                    thesaurusEditor.setLibelle(targetMotcle, libelle.getLibelleString(), libelle.getLangInteger());
                }
            } else if (targetMotcle.getLibelleByLang(libelle.getLangInteger()) == null) {
                // A language the target already has keeps its libellé; only missing languages are
                // filled from motcle.
                thesaurusEditor.setLibelle(targetMotcle, libelle.getLibelleString(), libelle.getLangInteger());
            }
        }
    }

    /**
     * Déplace le mot-clé dans le thésaurus destination : un nouveau mot-clé y reçoit ses libellés
     * et ses indexations, ses enfants passent à son parent et il est supprimé.
     */
    public static Motcle move(BasedefichesEditor basedefichesEditor, Motcle motcle, Thesaurus destination) {
        ThesaurusEditor destinationEditor = basedefichesEditor.getThesaurusEditor(destination.getSubsetKey());
        Motcle newMotcle;
        try {
            // A negative idths asks the editor for the next free identifier, and no idalpha is
            // given; the checked exceptions are not expected for such a request and become
            // ImplementationException.
            newMotcle = destinationEditor.createMotcle(-1, null);
        } catch (ExistingIdException | ParseException e) {
            throw new ImplementationException(e);
        }
        // Order matters: libellés and indexations are copied while the source still has them, then
        // prepareToRemove empties the source so that removeMotcle meets no children and no
        // indexations.
        transfereLibelles(basedefichesEditor, motcle, newMotcle);
        transfereIndexation(basedefichesEditor, motcle, newMotcle);
        prepareToRemove(basedefichesEditor, motcle);
        // Removal goes through the editor of the source thesaurus, which may differ from the
        // destination editor.
        basedefichesEditor.getThesaurusEditor(motcle.getThesaurus().getSubsetKey()).removeMotcle(motcle);
        return newMotcle;
    }

}
