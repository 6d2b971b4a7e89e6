/*
 * Pairs an IncludeKey with an optional positive weight filter, where -1 means no filter. parse
 * reads either "key_n" or the older "key:n" form, and toString always writes "key_n", so an old
 * form comes back normalized. Both the two-argument constructor and parse reject a filter on a key
 * that does not accept one.
 */
package net.ixsavex.basedefiches.include;

import java.text.ParseException;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;

/**
 * {@link IncludeKey}, qui après le trait de soulignement peut contenir un filtre sur les poids pour définir une fiche ou
 * un groupe de fiche à extraire.
 *
 */
public final class FilteredIncludeKey {

    private IncludeKey includeKey;
    private int poidsFilter = -1;


    public FilteredIncludeKey(IncludeKey includeKey) {
        this.includeKey = includeKey;
    }

    public FilteredIncludeKey(IncludeKey includeKey, int poidsFilter) {
        this.includeKey = includeKey;
        // Valid filters are -1 or at least 1, and any filter other than -1 also requires a key
        // that accepts weight filters.
        if ((poidsFilter == 0) || (poidsFilter < -1)) {
            throw new IllegalArgumentException();
        }
        if ((poidsFilter != -1) && (!includeKey.acceptPoidsFilter())) {
            throw new IllegalArgumentException();
        }
        this.poidsFilter = poidsFilter;
    }

    public IncludeKey getIncludeKey() {
        return includeKey;
    }

    public int getPoidsFilter() {
        return poidsFilter;
    }

    public boolean hasPoidsFilter() {
        return (poidsFilter != -1);
    }

    @Override
    public String toString() {
        return toString(includeKey, poidsFilter);
    }


    public static FilteredIncludeKey parse(String s) throws ParseException {
        int firstU = -1;
        int lastU = -1;
        int length = s.length();
        // The scan hands off to the old form at the first colon. Underscores are tracked so that
        // firstU ends at the last of at most two, and a third underscore throws.
        for (int i = 0; i < length; i++) {
            char carac = s.charAt(i);
            switch (carac) {
                case ':':
                    return oldParse(s, i);
                case '_':
                    if (firstU == -1) {
                        firstU = i;
                    } else if (lastU == -1) {
                        lastU = firstU;
                        firstU = i;
                    } else {
                        throw new ParseException("Too many undescore", i);
                    }
                    break;
            }
        }
        int poidsFilter = -1;
        String keyString = s;
        if (firstU != -1) {
            // Only a numeric tail after that underscore becomes the filter: "abc_4" gives key
            // "abc" and filter 4. A non-numeric tail keeps the whole string as the key, and a
            // numeric tail below 1 throws.
            try {
                poidsFilter = Integer.parseInt(s.substring(firstU + 1));
                if (poidsFilter < 1) {
                    throw new ParseException("negative integer", firstU + 1);
                }
                keyString = s.substring(0, firstU);
            } catch (NumberFormatException nfe) {

            }
        }
        IncludeKey includeKey = IncludeKey.parse(keyString);
        // Checked here so that a key refusing filters raises ParseException rather than the
        // constructor's IllegalArgumentException.
        if ((poidsFilter != -1) && (!includeKey.acceptPoidsFilter())) {
            throw new ParseException("unexpected poids filter", firstU + 1);
        }
        return new FilteredIncludeKey(includeKey, poidsFilter);
    }


    private static FilteredIncludeKey oldParse(String s, int firstColon) throws ParseException {
        String keyString = s.substring(0, firstColon);
        String poidsString = s.substring(firstColon + 1);
        try {
            // The old form counts one lower, so "key:0" gives filter 1 and "key:2" gives 3. A
            // result below 1, or a constructor rejection, becomes a ParseException at the colon
            // position.
            int poidsFilter = Integer.parseInt(poidsString) + 1;
            if (poidsFilter < 1) {
                throw new ParseException(s + " has bad poidsFilter part value", firstColon);
            }
            IncludeKey includeKey = IncludeKey.parse(keyString);
            try {
                return new FilteredIncludeKey(includeKey, poidsFilter);
            } catch (IllegalArgumentException iae) {
                throw new ParseException(s + " has bad poidsFilter part value", firstColon);
            }
        } catch (NumberFormatException nfe) {
            throw new ParseException(s + " has bad poidsFilter part value", firstColon);
        }

    }

    /**
     * Unchecked variant of parse: any ParseException surfaces as IllegalArgumentException with the
     * same message.
     */
    public static FilteredIncludeKey build(String s) {
        try {
            return parse(s);
        } catch (ParseException pe) {
            throw new IllegalArgumentException(pe.getMessage());
        }
    }


    public static String toString(IncludeKey includeKey, int poidsFilter) {
        if (poidsFilter < 1) {
            return includeKey.toString();
        } else {
            return includeKey.toString() + "_" + String.valueOf(poidsFilter);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FilteredIncludeKey)) {
            return false;
        }
        FilteredIncludeKey fik = (FilteredIncludeKey) o;
        if (fik.poidsFilter != this.poidsFilter) {
            return false;
        }
        return fik.includeKey.equals(this.includeKey);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares both the filter and the key.
        return includeKey.hashCode() + poidsFilter;
    }

}
