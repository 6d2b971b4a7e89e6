/*
 * Resolves the objects named by request parameters (corpus, thesaurus, fiche, motcle, document,
 * exports, balayage, role) and builds the reverse forms: query strings, hidden inputs and a
 * listing of document versions. The lookups share two helpers. getMandatory turns an absent
 * parameter into a ParameterException. getSubset turns a name into a subset and gives null when
 * the name does not parse, so an unparseable name and an unknown one end in the same error. Each
 * getter either returns a non-null object or throws.
 */
package fr.belradex.bdfserver.request;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.managers.BalayageManager;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;

import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.FileLength;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationUtils;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.MutableLibelle;
import net.ixsavex.util.xml.XMLUtils;

/**
 * Lecture des objets nommés par les paramètres des anciennes commandes ; un paramètre absent ou
 * qui ne désigne rien lève une ParameterException de code _UNDEFINED ou _NOTEXIST.
 */
public class RequestUtils {

    private RequestUtils() {
    }

    /**
     * An absent "corpus" gives CORPUS_UNDEFINED with no message. A name that does not parse, or
     * that names no corpus, gives CORPUS_NOTEXIST carrying the name.
     */
    public static Corpus getCorpus(RequestMap requestMap, Basedefiches basedefiches) throws ParameterException {
        String name = requestMap.getParameter("corpus");
        if (name == null) {
            throw new ParameterException(ParameterException.CORPUS_UNDEFINED, null);
        }
        Corpus corpus = (Corpus) getSubset(basedefiches, SubsetKey.CATEGORY_CORPUS, name);
        if (corpus == null) {
            throw new ParameterException(ParameterException.CORPUS_NOTEXIST, name);
        }
        return corpus;
    }

    /**
     * Same scheme as getCorpus, with the "thesaurus" parameter and the THESAURUS codes.
     */
    public static Thesaurus getThesaurus(RequestMap requestMap, Basedefiches basedefiches) throws ParameterException {
        String name = requestMap.getParameter("thesaurus");
        if (name == null) {
            throw new ParameterException(ParameterException.THESAURUS_UNDEFINED, null);
        }
        Thesaurus thesaurus = (Thesaurus) getSubset(basedefiches, SubsetKey.CATEGORY_THESAURUS, name);
        if (thesaurus == null) {
            throw new ParameterException(ParameterException.THESAURUS_NOTEXIST, name);
        }
        return thesaurus;
    }

    /**
     * The fiche named by corpus and idcorpus.
     */
    public static AbregeFiche getAbregeFiche(RequestMap requestMap, Basedefiches basedefiches) throws ParameterException {
        // The corpus is resolved first, so a bad corpus is reported before any idcorpus problem.
        Corpus corpus = getCorpus(requestMap, basedefiches);
        String idString = requestMap.getParameter("idcorpus");
        if (idString == null) {
            throw new ParameterException(ParameterException.IDCORPUS_UNDEFINED, null);
        }
        int idcorpus;
        try {
            // The value is not trimmed, so " 12" fails here. A value past the int range, such as
            // "99999999999", also gives IDCORPUS_NOTINTEGER.
            idcorpus = Integer.parseInt(idString);
        } catch (NumberFormatException nfe) {
            throw new ParameterException(ParameterException.IDCORPUS_NOTINTEGER, idString);
        }
        AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
        if (abregeFiche == null) {
            throw new ParameterException(ParameterException.IDCORPUS_NOTEXIST, idString);
        }
        return abregeFiche;
    }

    /**
     * The motcle named by idths, else by idalpha, else by idmtcl (an idths too).
     */
    public static Motcle getMotcle(RequestMap requestMap, Thesaurus thesaurus) throws ParameterException {
        String idths = requestMap.getParameter("idths");
        if (idths != null) {
            // The first parameter present decides, with no fallback. For example, idths="x"
            // alongside a valid idalpha still fails with IDTHS_NOTINTEGER.
            return getMotcleById(thesaurus, idths, ParameterException.IDTHS_NOTINTEGER, ParameterException.IDTHS_NOTEXIST);
        }
        String idalpha = requestMap.getParameter("idalpha");
        if (idalpha != null) {
            Motcle motcle = thesaurus.getMotcleByIdalpha(idalpha);
            if (motcle == null) {
                throw new ParameterException(ParameterException.IDALPHA_NOTEXIST, idalpha);
            }
            return motcle;
        }
        String idmtcl = requestMap.getParameter("idmtcl");
        if (idmtcl != null) {
            // idmtcl is also looked up as an idths, but its errors use the IDMTCL codes.
            return getMotcleById(thesaurus, idmtcl, ParameterException.IDMTCL_NOTINTEGER, ParameterException.IDMTCL_NOTEXIST);
        }
        throw new ParameterException(ParameterException.ALLID_MTCL_UNDEFINED, null);
    }

    /**
     * The two error codes are passed in so that idths and idmtcl each report their own NOTINTEGER
     * and NOTEXIST codes from the same lookup.
     */
    private static Motcle getMotcleById(Thesaurus thesaurus, String idString, short notIntegerType, short notExistType) throws ParameterException {
        int id;
        try {
            id = Integer.parseInt(idString);
        } catch (NumberFormatException nfe) {
            throw new ParameterException(notIntegerType, idString);
        }
        Motcle motcle = thesaurus.getMotcleByIdths(id);
        if (motcle == null) {
            throw new ParameterException(notExistType, idString);
        }
        return motcle;
    }

    /**
     * The motcle named by the parameter paramName: its idths, or its idalpha in a thesaurus of
     * idalpha; null when the value is empty. A value that is no number gives
     * PARAMETER_NOTINTEGER, a motcle that does not exist PARAMETER_WRONGVALUE.
     */
    public static Motcle getMtclByIdmtcl(RequestMap requestMap, Thesaurus thesaurus, String paramName) throws ParameterException {
        // Unlike the other getters, the value is trimmed. An absent parameter gives
        // PARAMETER_UNDEFINED with paramName as the message, and a blank value such as "  "
        // returns null rather than failing.
        String value = getMandatory(requestMap, paramName, ParameterException.PARAMETER_UNDEFINED).trim();
        if (value.length() == 0) {
            return null;
        }
        Motcle motcle;
        // In an idalpha thesaurus the trimmed value is looked up as an idalpha and never parsed as
        // a number; otherwise it must parse as an int idths. Errors carry paramName and value, so
        // paramName "p" with value "abc" gives "p = abc".
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            motcle = thesaurus.getMotcleByIdalpha(value);
        } else {
            int idths;
            try {
                idths = Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                throw new ParameterException(ParameterException.PARAMETER_NOTINTEGER, paramName + " = " + value);
            }
            motcle = thesaurus.getMotcleByIdths(idths);
        }
        if (motcle == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, paramName + " = " + value);
        }
        return motcle;
    }

    /**
     * The document named by idsubset.
     */
    public static Document getDocument(RequestMap requestMap, Basedefiches basedefiches) throws ParameterException {
        String idString = requestMap.getParameter("idsubset");
        if (idString == null) {
            throw new ParameterException(ParameterException.IDSUBSET_UNDEFINED, null);
        }
        int id;
        try {
            id = Integer.parseInt(idString);
        } catch (NumberFormatException nfe) {
            throw new ParameterException(ParameterException.IDSUBSET_NOTINTEGER, idString);
        }
        // The id is looked up in the document subset of the base.
        DocumentSubset documentSubset = (DocumentSubset) basedefiches.getSubset(SubsetKey.DOCUMENT_SUBSET);
        Document document = (Document) documentSubset.getSubsetItemById(id);
        if (document == null) {
            throw new ParameterException(ParameterException.IDSUBSET_NOTEXIST, idString);
        }
        return document;
    }

    public static ScrutariExport getScrutariExport(RequestMap requestMap, ScrutariExportManager scrutariExportManager) throws ParameterException {
        // getMandatory is given a specific undefined code here, so that exception carries a null
        // message. The NOTEXIST error carries the name.
        String name = getMandatory(requestMap, "scrutariexport", ParameterException.SCRUTARIEXPORT_UNDEFINED);
        ScrutariExport scrutariExport = scrutariExportManager.getScrutariExport(name);
        if (scrutariExport == null) {
            throw new ParameterException(ParameterException.SCRUTARIEXPORT_NOTEXIST, name);
        }
        return scrutariExport;
    }

    public static SqlExportBean getSqlExport(RequestMap requestMap, SqlExportManager sqlExportManager) throws ParameterException {
        String name = getMandatory(requestMap, "sqlexport", ParameterException.SQLEXPORT_UNDEFINED);
        SqlExportBean sqlExportBean = sqlExportManager.getSqlExportBean(name);
        if (sqlExportBean == null) {
            throw new ParameterException(ParameterException.SQLEXPORT_NOTEXIST, name);
        }
        return sqlExportBean;
    }

    public static Balayage getBalayage(RequestMap requestMap, BalayageManager balayageManager) throws ParameterException {
        // Balayages use the generic codes. An absent parameter gives PARAMETER_UNDEFINED with
        // "balayage" as the message, and an unknown name gives PARAMETER_WRONGVALUE with "balayage
        // = " followed by the name.
        String name = getMandatory(requestMap, "balayage", ParameterException.PARAMETER_UNDEFINED);
        Balayage balayage = balayageManager.getBalayage(name);
        if (balayage == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "balayage = " + name);
        }
        return balayage;
    }

    public static Role getRole(RequestMap requestMap, PermissionManager permissionManager) throws ParameterException {
        // Same scheme as the export getters, with the ROLE codes.
        String name = getMandatory(requestMap, "role", ParameterException.ROLE_UNDEFINED);
        Role role = permissionManager.getRole(name);
        if (role == null) {
            throw new ParameterException(ParameterException.ROLE_NOTEXIST, name);
        }
        return role;
    }

    /**
     * The "confirmpassword" parameter must be the confirmation password of the base.
     */
    public static boolean checkConfirmPassword(RequestMap requestMap, BdfServer bdfServer) {
        String confirmPassword = requestMap.getParameter("confirmpassword");
        // False when the parameter is absent. Otherwise the comparison is exact, case-sensitive
        // and untrimmed, so "abc " does not match "abc".
        return ((confirmPassword != null) && (confirmPassword.equals(bdfServer.getPasswordManager().getConfirmPassword())));
    }

    /**
     * One libelle by language of langArray, from the parameter prefix + language code; null where
     * the parameter is absent.
     */
    public static Libelle[] getLibelleArray(RequestMap requestMap, String prefix, int[] langArray) {
        // The result is index-aligned with langArray: result[i] belongs to langArray[i].
        Libelle[] result = new Libelle[langArray.length];
        for (int i = 0; i < langArray.length; i++) {
            String value = requestMap.getParameter(prefix + LangInteger.toString(langArray[i]));
            // Only an absent parameter gives null. A value that is blank after trimming still
            // yields a libelle with an empty string.
            if (value != null) {
                MutableLibelle libelle = new MutableLibelle();
                libelle.setLangInteger(langArray[i]);
                libelle.setLibelleString(value.trim());
                result[i] = libelle;
            }
        }
        return result;
    }

    /**
     * Fiche 12 of corpus x gives "corpus=x&idcorpus=12", the form that getAbregeFiche reads back.
     */
    public static String toParameterString(AbregeFiche abregeFiche) {
        return "corpus=" + abregeFiche.getCorpus().getSubsetKey().getSubsetName() + "&idcorpus=" + abregeFiche.getIdcorpus();
    }

    public static String toParameterString(SubsetKey corpusKey, int idcorpus) {
        return "corpus=" + corpusKey.getSubsetName() + "&idcorpus=" + idcorpus;
    }

    /**
     * Matches the idsubset parameter read by getDocument.
     */
    public static String toParameterString(Document document) {
        return "idsubset=" + document.getIdsubset();
    }

    /**
     * The versions of the document, as "[pdf (12 Kio), odt (3,5 Kio)]"; with withLink, each
     * extension links to its file (docs/&lt;basename&gt;.&lt;extension&gt;).
     */
    public static void printDocument(PrintWriter pw, Document document, Locale formatLocale, boolean withLink) {
        // The number format follows formatLocale, so a rounded size of 3.5 prints as "3,5" with a
        // French locale and as "3.5" with an English one.
        NumberFormat numberFormat = NumberFormat.getInstance(formatLocale);
        int count = document.getVersionCount();
        pw.print("[");
        // ", " goes before every version but the first, so a document with no versions prints
        // "[]".
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                pw.print(", ");
            }
            Version version = document.getVersion(i);
            String extension = version.getVersionName().getExtension();
            if (withLink) {
                pw.print("<a href=\"docs/");
                pw.print(version.getVersionName().toString());
                pw.print("\">");
                pw.print(extension);
                pw.print("</a>");
            } else {
                pw.print(extension);
            }
            FileLength fileLength = version.getFileLength();
            pw.print(" (");
            pw.print(numberFormat.format(fileLength.getRoundedValue()));
            // The non-breaking space entity keeps the number and its unit together in HTML output.
            pw.print("&nbsp;");
            // MB_ROUND sizes get the mebi unit and every other round type gets the kibi unit, both
            // localised through formatLocale.
            pw.print((fileLength.getRoundType() == FileLength.MB_ROUND) ? LocalisationUtils.getMebiOctet(formatLocale) : LocalisationUtils.getKibiOctet(formatLocale));
            pw.print(")");
        }
        pw.print("]");
    }

    public static String toParameterString(Motcle motcle) {
        // Builds on the thesaurus form, for example "thesaurus=x&idths=5", which getThesaurus and
        // getMotcle read back.
        return toParameterString(motcle.getThesaurus()) + "&idths=" + motcle.getIdths();
    }

    public static String toParameterString(Thesaurus thesaurus) {
        return "thesaurus=" + thesaurus.getSubsetKey().getSubsetName();
    }

    public static String toParameterString(ScrutariExport scrutariExport) {
        return "scrutariexport=" + scrutariExport.getName();
    }

    /**
     * The hidden inputs corpus and idcorpus of the fiche.
     */
    public static String toHiddenParameter(AbregeFiche abregeFiche) {
        return toHidden("corpus", abregeFiche.getCorpus().getSubsetKey().getSubsetName()) + toHidden("idcorpus", String.valueOf(abregeFiche.getIdcorpus()));
    }

    /**
     * Only the value goes through XMLUtils.escapeXML. The name is written as is, and both callers
     * pass literal names.
     */
    private static String toHidden(String name, String value) {
        StringBuffer buf = new StringBuffer();
        buf.append("<input type=\"hidden\" name=\"");
        buf.append(name);
        buf.append("\" value=\"");
        XMLUtils.escapeXML(value, buf);
        buf.append("\">");
        return buf.toString();
    }

    private static String getMandatory(RequestMap requestMap, String name, short undefinedType) throws ParameterException {
        String value = requestMap.getParameter(name);
        if (value == null) {
            // The message carries the parameter name only for the generic PARAMETER_UNDEFINED
            // code; specific codes get null.
            throw new ParameterException(undefinedType, (undefinedType == ParameterException.PARAMETER_UNDEFINED) ? name : null);
        }
        return value;
    }

    private static Object getSubset(Basedefiches basedefiches, short category, String name) {
        try {
            // A ParseException from a malformed name gives null, the same result as a well-formed
            // name for a missing subset.
            return basedefiches.getSubset(SubsetKey.parse(category, name));
        } catch (ParseException pe) {
            return null;
        }
    }

}
