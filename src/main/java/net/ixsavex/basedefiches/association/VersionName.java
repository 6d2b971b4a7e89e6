package net.ixsavex.basedefiches.association;

import java.io.Serializable;

/**
 * La composante basename d'un objet VersionName est vérifiée selon
 * {@link AssociationUtils#validateBasename(String)}, son extension selon
 * {@link AssociationUtils#validateExtension(String)}.
 *
 *
 */
public final class VersionName implements Serializable {

    private static final long serialVersionUID = 1L;
    private String basename;
    private String extension;

    /**
     * Performs no validation. The factory methods use it to allow the empty extension, which
     * validateExtension refuses.
     */
    VersionName(String basename, String extension) {
        this.basename = basename;
        this.extension = extension;
    }

    /**
     * Instancie un VersionName à extension nulle.
     *
     * @throw IllegalArgumentException si basename est incorrect (null ou ne
     * respecte pas les critères de {@link AssociationUtils#validateBasename(String)}).
     */
    public static VersionName getExtensionEmptyInstance(String basename) {
        if (!AssociationUtils.validateBasename(basename)) {
            throw new IllegalArgumentException("basename is not valid : " + basename);
        }
        return new VersionName(basename, "");
    }

    public static VersionName getExtensionEmptyInstance(int id) {
        if (id < 0) {
            throw new IllegalArgumentException("id = " + id + " < 0");
        }
        // For example, id 42 gives "_42". Its leading '_' fails validateBasename, so it cannot
        // equal any basename that passes that check.
        return new VersionName("_" + String.valueOf(id), "");
    }

    public static VersionName getInstance(String basename, String extension) {
        if (!AssociationUtils.validateBasename(basename)) {
            throw new IllegalArgumentException("basename is not valid : " + basename);
        }
        if (!AssociationUtils.validateExtension(extension)) {
            throw new IllegalArgumentException("extension is not valid : " + extension);
        }
        return new VersionName(basename, extension);
    }

    /**
     * Crée une copie de versionName.
     */
    public VersionName(VersionName versionName) {
        this.basename = versionName.basename;
        this.extension = versionName.extension;
    }

    public VersionName derive(String s) {
        if (!AssociationUtils.validateExtension(s)) {
            throw new IllegalArgumentException("extension is not valid : " + s);
        }
        VersionName dst = new VersionName(this);
        dst.extension = s;
        return dst;
    }

    public VersionName derive(VersionName vn) {
        String extension = vn.getExtension();
        // An empty extension is refused; any other value is taken from vn as it stands.
        if (extension.length() == 0) {
            throw new IllegalArgumentException("versionName.getExtension().length() == 0");
        }
        VersionName dst = new VersionName(this);
        dst.extension = extension;
        return dst;
    }

    public String getBasename() {
        return basename;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // With an empty extension there is no dot: "doc" rather than "doc.".
        if (extension.length() == 0) {
            return basename;
        } else {
            return basename + "." + extension;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the basename, which equals also compares, so the two stay consistent; all
        // versions of one document share a hash.
        return basename.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VersionName)) {
            return false;
        }
        VersionName vn = (VersionName) o;
        return basename.equals(vn.basename) && extension.equals(vn.extension);
    }

    /**
     * Retourne null si &lt;name&gt; est null, ou de longueur nulle. Retourne le
     * couple basename/extension fourni par le paramètre name en testant à la fois
     * que :
     * <ul>
     * <li>le basename n'est pas null et n'est pas de longueur nulle ;</li>
     * <li>si l'extension n'est pas précisée (pas de point), alors son statut est
     * «vide» ;</li>
     * <li>si l'extension est précisée (basename.ext), elle est de longueur non
     * nulle.</li>
     * </ul>
     *
     */
    public static ParseResult parse(String name, boolean force) {
        // A null or empty name returns null, not an empty result.
        if (name == null) {
            return null;
        }
        if (name.length() == 0) {
            return null;
        }
        String basename = null;
        String extension = null;

        // The split happens at the last dot, so "a.tar.gz" gives "a.tar" and "gz".
        int index = name.lastIndexOf('.');

        // With a leading dot (".txt") or a trailing dot ("doc."), the whole name is the basename
        // and the extension is empty.
        if ((index < 1) || (index == (name.length() - 1))) {
            basename = name;
            extension = "";
        } else {
            basename = name.substring(0, index);
            extension = name.substring(index + 1);
        }

        // With force, both parts are lowercased. Neither part is validated here, so callers must
        // still check them with AssociationUtils.
        if (force) {
            basename = basename.toLowerCase();
            extension = extension.toLowerCase();
        }
        return new ParseResult(basename, extension);
    }

    /**
     * Holds the raw split of a name; unlike in VersionName, its parts may break the basename and
     * extension rules.
     */
    public static class ParseResult {

        String basename;
        String extension;

        ParseResult(String basename, String extension) {
            this.basename = basename;
            this.extension = extension;
        }

        public String getBasename() {
            return basename;
        }

        public String getExtension() {
            return extension;
        }

        public boolean hasExtension() {
            return extension.length() != 0;
        }


    }

}
