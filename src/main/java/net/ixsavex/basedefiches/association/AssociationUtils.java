/*
 * Checks and repairs the basenames and extensions of documents. A valid basename is non-empty,
 * uses only lowercase ASCII letters, digits, '.', '-' and '_', and does not start with a digit or
 * one of those signs. An extension uses only lowercase letters and digits. testBasename throws on
 * a bad basename, and validateBasename answers false. checkBasename rewrites disallowed characters
 * and can append a number until no document in the subset holds the name.
 */
package net.ixsavex.basedefiches.association;

import java.text.ParseException;

import net.ixsavex.util.exceptions.ImplementationException;

public class AssociationUtils {

    private AssociationUtils() {
    }

    /**
     * Renvoie la version du document qui correspond à l'extension donnée en
     * argument, la crée si le document ne comporte aucune version ayant
     * l'extension spécifiée.
     */
    public static Version getOrCreateVersion(Document document, DocumentSubsetEditor editor, String extension) {
        Version version = document.getVersionByExtension(extension);
        if (version == null) {
            try {
                version = editor.createVersion(document, extension);
            } catch (ExistingVersionException eve) {
                // createVersion is reached only after the lookup found no version with this
                // extension, so this exception is treated as an implementation error.
                throw new ImplementationException(eve);
            }
        }
        return version;
    }

    public static void testBasename(String basename) throws ParseException {
        // A null or empty basename raises IllegalArgumentException, not ParseException.
        if (basename == null) {
            throw new IllegalArgumentException("basename is null");
        }
        int length = basename.length();
        if (length == 0) {
            throw new IllegalArgumentException("basename is empty");
        }
        for (int i = 0; i < length; i++) {
            char car = basename.charAt(i);
            if (charCharacter(car)) {
                continue;
            }
            if (notBeginCharacter(car)) {
                if (i == 0) {
                    // The error offset is the index of the bad character: "_ab" fails here at 0,
                    // while "ab$c" fails below at 2.
                    throw new ParseException("starting with wrong character = " + car, i);

                }
                continue;
            }
            throw new ParseException("Wrong character = " + car, i);

        }
    }

    private static boolean charCharacter(char car) {
        // 97 to 122 are the ASCII codes of 'a' to 'z', so uppercase letters are rejected.
        if (car > 122) {
            return false;
        }
        if (car < 97) {
            return false;
        }
        return true;

    }

    private static boolean notBeginCharacter(char car) {
        switch (car) {
            case '.':
            case '-':
            case '_':
                return true;
            default:
                // 48 to 57 are the ASCII codes of '0' to '9'.
                if ((car >= 48) && (car <= 57)) {
                    return true;
                }
                return false;

        }
    }

    /**
     * The suffix is appended to the cleaned name each time. If "photo" and "photo1" are taken, the
     * result is "photo2", not "photo12". The loop ends only when getDocumentByBasename returns
     * null.
     */
    public static String checkBasename(String basename, DocumentSubset docSubset) {
        String originalBasename = checkBasename(basename);
        basename = originalBasename;
        int i = 1;
        while (true) {
            Document doc = docSubset.getDocumentByBasename(basename);
            if (doc == null) {
                return basename;
            }
            basename = originalBasename + String.valueOf(i);
            i++;
        }
    }

    public static String checkBasename(String basename) {
        // This flag records whether any character was replaced; only then is the rebuilt buffer
        // returned. An empty or null input gives "_".
        boolean here = false;
        StringBuffer buf = new StringBuffer();
        if ((basename == null) || (basename.length() == 0)) {
            basename = "_";
        } else {
            for (int i = 0; i < basename.length(); i++) {
                char car = basename.charAt(i);
                if (charCharacter(car)) {
                    buf.append(car);
                } else if (notBeginCharacter(car)) {
                    if (i == 0) {
                        // A leading sign or digit is replaced, not prefixed: "_x" becomes "ax".
                        buf.append('a');
                        here = true;
                    } else {
                        buf.append(car);
                    }
                } else {
                    // A leading disallowed character becomes 'a', and later ones become '_':
                    // "Photo" gives "ahoto", and "my file" gives "my_file".
                    if (i == 0) {
                        buf.append('a');
                    } else {
                        buf.append('_');
                    }
                    here = true;
                }
            }
            if (here) {
                basename = buf.toString();
            }
        }
        return basename;
    }

    public static boolean validateExtension(String extension) {
        if (extension == null) {
            return false;
        } else {
            int length = extension.length();
            if (length == 0) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                char car = extension.charAt(i);
                // Only digits (48 to 57) and lowercase letters (97 to 123 exclusive) are allowed,
                // so "tar.gz" and "JPG" are both rejected.
                if ((car > 47) && (car < 58)) {
                    continue;
                } else if ((car > 96) && (car < 123)) {
                    continue;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This applies the same rules as testBasename, but answers false instead of throwing.
     */
    public static boolean validateBasename(String basename) {
        if (basename == null) {
            return false;
        }
        int i = 0;
        int length = basename.length();

        if (length == 0) {
            return false;
        }
        for (; i < length; i++) {
            char car = basename.charAt(i);
            if (charCharacter(car)) {
                continue;
            }
            if (notBeginCharacter(car)) {
                if (i == 0) {
                    return false;
                }
                continue;

            }
            return false;

        }
        return true;
    }

}
