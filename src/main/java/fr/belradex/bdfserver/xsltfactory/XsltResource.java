/*
 * Parses a flat resource name into a descriptor holding its resource type and parsed key parts.
 * parse checks the name's shape and splits it at the last dot into base and suffix. It then
 * dispatches on the suffix and base prefix to helpers that parse the rest into a
 * TransformationKey, LocaleBundle, LocalisationInfo, SubsetKey or LibsColKey. Malformed names or
 * parts yield null rather than an exception. Each private constructor sets only the fields its
 * resource type uses, leaving the rest null for the getters.
 */
package fr.belradex.bdfserver.xsltfactory;

import fr.belradex.bdfserver.l10n.LocaleBundle;
import fr.belradex.bdfserver.libscol.LibsColKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.LocalisationInfo;

public class XsltResource {

    /**
     * Type codes stored in resourceType. For example, LIBS_RESOURCE carries subsetKey and
     * localisationInfo, SPECIALLIBS_RESOURCE carries subname and localisationInfo, and the default
     * kinds carry a transformationKey.
     */
    public final static short IMPORT_RESOURCE = 1;
    public final static short FORMATS_RESOURCE = 2;
    public final static short XSLCOMMON_RESOURCE = 3;
    public final static short DEFAULT_RESOURCE = 4;
    public final static short LIBS_RESOURCE = 5;
    public final static short LOCALESTRINGS_RESOURCE = 6;
    public final static short SPECIALLIBS_RESOURCE = 7;
    public final static short DEFAULT_PATTERN_RESOURCE = 8;
    public final static short LIBSCOL_RESOURCE = 9;
    private LocalisationInfo localisationInfo;
    private LocaleBundle localeBundle;
    private short resourceType;
    private String subname;
    private String path;
    private TransformationKey transformationKey;
    private SubsetKey subsetKey;
    private LibsColKey libsColKey;

    private XsltResource(short resourceType) {
        this.resourceType = resourceType;
    }

    private XsltResource(short resourceType, LocalisationInfo localisationInfo, String subname) {
        this.resourceType = resourceType;
        this.subname = subname;
        this.localisationInfo = localisationInfo;
    }

    private XsltResource(LibsColKey libsColKey, LocalisationInfo localisationInfo) {
        this.resourceType = LIBSCOL_RESOURCE;
        this.libsColKey = libsColKey;
        this.localisationInfo = localisationInfo;
    }


    private XsltResource(short resourceType, TransformationKey transformationKey) {
        this.resourceType = resourceType;
        this.transformationKey = transformationKey;
    }

    private XsltResource(short resourceType, String subname) {
        this.resourceType = resourceType;
        this.subname = subname;
    }

    private XsltResource(short resourceType, LocalisationInfo localisationInfo) {
        this.localisationInfo = localisationInfo;
        this.resourceType = resourceType;
    }

    private XsltResource(short resourceType, LocaleBundle localeBundle) {
        this.localeBundle = localeBundle;
        this.resourceType = resourceType;
    }

    private XsltResource(short resourceType, SubsetKey subsetKey, LocalisationInfo localisationInfo) {
        this.localisationInfo = localisationInfo;
        this.resourceType = resourceType;
        this.subsetKey = subsetKey;
    }

    private XsltResource(short resourceType, String subname, String path) {
        this.resourceType = resourceType;
        this.subname = subname;
        this.path = path;
    }

    public TransformationKey getTransformationKey() {
        return transformationKey;
    }

    public String getSubname() {
        return subname;
    }

    public LocalisationInfo getLocalisationInfo() {
        return localisationInfo;
    }

    public short getResourceType() {
        return resourceType;
    }

    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    public LibsColKey getLibsColKey() {
        return libsColKey;
    }

    public LocaleBundle getLocaleBundle() {
        return localeBundle;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns null for names under 5 characters, names with no dot or a trailing dot, and names
     * containing '/'. Example: "_common_ficheitem.xsl" splits into base "_common_ficheitem" and
     * suffix "xsl", giving XSLCOMMON_RESOURCE with subname "ficheitem".
     */
    public static XsltResource parse(String name) {
        int length = name.length();
        if (length < 5) {
            return null;
        }
        int idx = name.lastIndexOf('.');
        if ((idx == -1) || (idx == length - 1)) {
            return null;
        }
        int slash = name.lastIndexOf('/');
        if (slash != -1) {
            return null;
        }
        String suffix = name.substring(idx + 1);
        String base = name.substring(0, idx);
        if (suffix.equals("xsl")) {
            if (base.startsWith("_common_")) {
                // Each substring offset equals its prefix length: "_common_" and "_import_" are 8
                // characters, "_default_" and "_libscol_" are 9, "_libs_" 6 and "_localestrings_"
                // 15.
                return getXslCommonResource(base.substring(8));
            } else if (base.startsWith("_default_")) {
                return getDefaultResource(base.substring(9), "xsl");
            } else if (base.startsWith("_formats_")) {
                // Anything after "_formats_" is ignored; only the type is recorded.
                return new XsltResource(FORMATS_RESOURCE);
            } else if (base.startsWith("_import_")) {
                // "_import_fiche_odt.xsl" gives subname "fiche_odt", the form
                // ImportXSLTWriter.getImportXSLT(String, ...) accepts.
                return new XsltResource(IMPORT_RESOURCE, base.substring(8));
            } else {
                return null;
            }
        } else if (suffix.equals("xml")) {
            if (base.startsWith("_localestrings_")) {
                return getLocaleStringsResource(base.substring(15));
            } else if (base.startsWith("_libs_")) {
                return getLibsResource(base.substring(6));
            } else if (base.startsWith("_libscol_")) {
                return getLibsColResource(base.substring(9));
            } else {
                return null;
            }
        } else if (suffix.equals("txt")) {
            if (base.startsWith("_default_")) {
                return getDefaultResource(base.substring(9), "txt");
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * The name is read as a LangInteger, turned into a Locale and then a LocaleBundle; an
     * unparseable name gives null.
     */
    private static XsltResource getLocaleStringsResource(String localeStringsResourceName) {
        try {
            LocaleBundle localeBundle = LocaleBundle.getLocaleBundle(LangInteger.getLocale(LangInteger.parse(localeStringsResourceName)));
            return new XsltResource(LOCALESTRINGS_RESOURCE, localeBundle);
        } catch (LangIntegerException lie) {
            return null;
        }
    }

    /**
     * Splits at the second underscore. The part after it is the localisation info and the part
     * before is the document directory. Example: "special_abc_X" gives docdir "special_abc" and
     * SPECIALLIBS_RESOURCE with subname "abc". A docdir not starting with "special_" must parse as
     * a SubsetKey, else null.
     */
    private static XsltResource getLibsResource(String libsResourceName) {
        int idx = libsResourceName.indexOf('_');
        if (idx == -1) {
            return null;
        }
        int idx2 = libsResourceName.indexOf('_', idx + 1);
        if (idx2 == -1) {
            return null;
        }
        LocalisationInfo localisationInfo = LocalisationInfo.parse(libsResourceName.substring(idx2 + 1));
        if (localisationInfo == null) {
            return null;
        }
        String docdir = libsResourceName.substring(0, idx2);
        if (docdir.startsWith("special_")) {
            return new XsltResource(SPECIALLIBS_RESOURCE, localisationInfo, docdir.substring(8));
        }
        try {
            SubsetKey subsetKey = SubsetKey.parse(docdir);
            return new XsltResource(LIBS_RESOURCE, subsetKey, localisationInfo);
        } catch (ParseException pe) {
            return null;
        }
    }

    /**
     * Unlike libs names, this splits at the last underscore, so the LibsColKey part may contain
     * underscores but the localisation part cannot.
     */
    private static XsltResource getLibsColResource(String libsColResourceName) {
        int idx = libsColResourceName.lastIndexOf('_');
        if (idx == -1) {
            return null;
        }
        LocalisationInfo localisationInfo = LocalisationInfo.parse(libsColResourceName.substring(idx + 1));
        if (localisationInfo == null) {
            return null;
        }
        try {
            LibsColKey libsColKey = LibsColKey.parse(libsColResourceName.substring(0, idx));
            return new XsltResource(libsColKey, localisationInfo);
        } catch (ParseException pe) {
            return null;
        }
    }

    private static XsltResource getXslCommonResource(String suffix) {
        return new XsltResource(XSLCOMMON_RESOURCE, suffix);
    }

    /**
     * The same "_default_" prefix yields DEFAULT_PATTERN_RESOURCE for .txt and DEFAULT_RESOURCE
     * for .xsl. A key string that TransformationKey cannot parse gives null.
     */
    private static XsltResource getDefaultResource(String transformationKeyString, String extension) {
        XsltResource xsltResource = null;
        TransformationKey transformationKey;
        try {
            transformationKey = TransformationKey.parse(transformationKeyString);
        } catch (ParseException pe) {
            return null;
        }
        if (extension.equals("txt")) {
            xsltResource = new XsltResource(DEFAULT_PATTERN_RESOURCE, transformationKey);
        } else {
            xsltResource = new XsltResource(DEFAULT_RESOURCE, transformationKey);
        }
        return xsltResource;
    }

}
