/*
 * Reorders the children of a Motcle, or the first-level Motcles when given null, by idalpha
 * through ThesaurusEditor.setChildIndex. The setters choose the options before sort is called:
 * recursion into children, descending order, and ignoring case or punctuation in the sort key.
 * Each sibling is wrapped in a MotcleBundle, which caches a cleaned key; a TreeSet orders the
 * bundles and the loop assigns consecutive child indexes.
 */
package net.ixsavex.basedefiches.tools.thesaurus;

import java.util.TreeSet;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;

public class ThesaurusIdalphaSort {

    private ThesaurusEditor thesaurusEditor;
    private boolean recursive = false;
    private boolean descending = false;
    private boolean ignoreCase = false;
    private boolean ignorePunctuation = false;

    public ThesaurusIdalphaSort(ThesaurusEditor thesaurusEditor) {
        this.thesaurusEditor = thesaurusEditor;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void setIgnorePunctuation(boolean ignorePunctuation) {
        this.ignorePunctuation = ignorePunctuation;
    }

    public void sort(Motcle motcle) {
        MotcleList motcleList;
        if (motcle != null) {
            motcleList = motcle.getChildList();
        } else {
            motcleList = thesaurusEditor.getThesaurus().getFirstLevelList();
        }
        int size = motcleList.getMotcleCount();
        if (size == 0) {
            return;
        }
        // A lone child needs no reordering, but its own children may still need sorting.
        if (size == 1) {
            if (recursive) {
                sort(motcleList.getMotcle(0));
            }
            return;
        }
        TreeSet<MotcleBundle> treeSet = new TreeSet<MotcleBundle>();
        for (int i = 0; i < size; i++) {
            Motcle soustem = motcleList.getMotcle(i);
            treeSet.add(new MotcleBundle(soustem));
        }
        // Descending order starts at the last index and counts down, so the smallest key ends up
        // last.
        int index = 0;
        if (descending) {
            index = size - 1;
        }
        for (MotcleBundle ab : treeSet) {
            Motcle ast = ab.motcle;
            // setChildIndex is only called for a Motcle not already at its target position.
            if (ast.getChildIndex() != index) {
                thesaurusEditor.setChildIndex(ast, index);
            }
            if (descending) {
                index--;
            } else {
                index++;
            }
        }
        // Children are sorted after this level has been reordered, each one visited by index.
        if (recursive) {
            for (int i = 0; i < size; i++) {
                sort(motcleList.getMotcle(i));
            }
        }
    }

    /**
     * Builds the case and punctuation view of the key; with both options, "a-1.b" becomes "A1B",
     * since only letters and digits are kept.
     */
    private String charcleanIdalpha(String idalpha) {
        if (ignorePunctuation) {
            int length = idalpha.length();
            StringBuilder buf = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                char carac = idalpha.charAt(i);
                if (Character.isLetterOrDigit(carac)) {
                    if (ignoreCase) {
                        carac = Character.toUpperCase(carac);
                    }
                    buf.append(carac);
                }
            }
            return buf.toString();
        } else {
            if (ignoreCase) {
                return idalpha.toUpperCase();
            } else {
                return idalpha;
            }
        }

    }

    private String cleanIdalpha(String idalpha) {
        String cleaned = charcleanIdalpha(idalpha);
        try {
            // parseInt accepts a leading sign, so "-5" parses and is returned as it stands,
            // without padding.
            int id = Integer.parseInt(cleaned);
            if (id < 0) {
                return cleaned;
            }
            // Non-negative numbers are zero-padded so they sort numerically
            StringBuilder buf = new StringBuilder(16);
            int l = cleaned.length();
            // Pads to 11 characters: "9" becomes "00000000009" and "10" becomes "00000000010", so
            // the string comparison matches the numeric order; keys already 11 or more characters
            // long are not padded.
            for (int i = 0; i < 11 - l; i++) {
                buf.append('0');
            }
            buf.append(cleaned);
            return buf.toString();
        } catch (NumberFormatException nfe) {
            // Not a number: keep the cleaned value
        }
        return cleaned;
    }


    /**
     * Orders by the cleaned key and breaks ties on the raw idalpha; with ignoreCase, "a" and "A"
     * both clean to "A", then "A" sorts before "a".
     */
    private class MotcleBundle implements Comparable {

        Motcle motcle;
        String idalpha;
        String cleanedIdalpha;

        MotcleBundle(Motcle motcle) {
            this.motcle = motcle;
            this.idalpha = motcle.getIdalpha();
            this.cleanedIdalpha = cleanIdalpha(this.idalpha);
        }

        /**
         * Hash and equality use the raw idalpha, matching the case where compareTo returns zero.
         */
        @Override
        public int hashCode() {
            return idalpha.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MotcleBundle)) {
                return false;
            }
            MotcleBundle bundle = (MotcleBundle) obj;
            return (bundle.idalpha.equals(idalpha));
        }

        @Override
        public int compareTo(Object obj) {
            MotcleBundle ab = (MotcleBundle) obj;
            int comp = cleanedIdalpha.compareTo(ab.cleanedIdalpha);
            if (comp != 0) {
                return comp;
            }
            return idalpha.compareTo(ab.idalpha);
        }

    }


}
