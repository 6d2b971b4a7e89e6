/*
 * Turns the path parameter of the Get servlet into a BdfInstruction. The first directory picks a
 * parser, which splits the rest of the name and looks up the corpus, thesaurus, album, sphere,
 * document or file it names; it returns null as soon as one piece does not match. No response is
 * produced here: each instruction states the user it needs and builds its ResponseHandler only
 * when it runs. AffichageInstruction hands its type and parameters to the Affichage page or
 * content stream, while the resource, output-file, document and illustration instructions send
 * bytes through StreamResponseHandler.
 */
package fr.belradex.bdfserver.get;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands2.CommandInstruction;
import fr.belradex.bdfserver.instruction.BdfInstruction;
import fr.belradex.bdfserver.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.instruction.BdfRequestMap;
import fr.belradex.bdfserver.response.AffichageConstants;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.affichage.contentstreams.AffichageContentStream;
import fr.belradex.bdfserver.servlets.affichage.htmlpages.AffichageHtmlPage;
import fr.belradex.bdfserver.storage.BdfResourceStorage;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.association.VersionName;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.io.DefaultDocStream;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.IOUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Instructions of the lower-case paths, named by their first directory:
 * <ul>
 * <li>fiches/&lt;corpus&gt;-&lt;idcorpus&gt;.&lt;extension&gt; : the fiche in HTML, XML or through
 * the stream transformation of the extension, fiches/compilation.&lt;extension&gt; : the fiches of
 * the user's selection in the same way,</li>
 * <li>motscles/&lt;thesaurus&gt;[_&lt;lang&gt;].html, motscles/&lt;thesaurus&gt;-(lib|nolib|vo|novo)_&lt;lang&gt;.html :
 * the thesaurus list, motscles/&lt;thesaurus&gt;-(table|stats|statssel|inverse).&lt;extension&gt; :
 * its tables, motscles/&lt;thesaurus&gt;-libs[_&lt;lang&gt;].xml : its labels,
 * motscles/&lt;thesaurus&gt;-&lt;idths&gt;.(html|xml) : one motcle,</li>
 * <li>affichage/(languages|countries|geolocalisation|globalstats).html,
 * affichage/&lt;corpus&gt;_&lt;thesaurus&gt;.html : the other pages of Affichage,</li>
 * <li>admin/ui.ods : the labels of the interface, admin/redacteurs[_&lt;sphere&gt;].ods : the
 * redacteurs of all spheres or of one, admin/storageprocesslog.txt : the log of the reading of the
 * base,</li>
 * <li>rsc/, theme/, js/, jquery/ : the resources of the base,</li>
 * <li>pub/, prv/ (administrators), output/logs/ : the files of the output directories,</li>
 * <li>docs/&lt;basename&gt;.&lt;extension&gt; : the version of a document,</li>
 * <li>illustrations/[&lt;dim&gt;/]&lt;album&gt;-&lt;idalbum&gt;.&lt;extension&gt; : the image of an
 * illustration, resized to the dimension of the album if one is named,</li>
 * <li>_exportation.ods : the table of the fiches that the form of Exportation posts (cmd=TableStream).</li>
 * </ul>
 * Null (404) for any other path.
 */
public class GetInstructionFactory implements AffichageConstants {

    /**
     * Not instantiable: the factory is used only through its static methods.
     */
    private GetInstructionFactory() {
    }

    /**
     * The servlet "Get" with parameters: "path" names one of the paths above.
     */
    public static BdfInstruction getBdfInstruction(BdfContext bdfContext, BdfRequestMap requestMap) {
        // A request without a path gives null, the same as an unknown path.
        String path = requestMap.getParameter("path");
        if (path == null) {
            return null;
        }
        int idx = path.indexOf('/');
        // idx < 1 rejects a path with no slash (-1) and a path starting with a slash (0), so
        // dirName is never empty. For example, "fiches/articles-42.html" gives idx 6, dirName
        // "fiches" and filePath "articles-42.html".
        if (idx < 1) {
            return null;
        }
        return getBdfInstruction(bdfContext, requestMap, path.substring(0, idx), path.substring(idx + 1));
    }

    public static BdfInstruction getBdfInstruction(BdfContext bdfContext, BdfRequestMap requestMap, String dirName, String filePath) {
        // This test comes before the filePath checks, so this name is accepted whatever filePath
        // holds, even an empty one. It runs the Exportation command with the request parameters.
        if (dirName.equals("_exportation.ods")) {
            return new CommandInstruction(bdfContext, requestMap, "Exportation");
        }
        // Every branch below gets filePath only after this test: an empty path, a leading slash,
        // any ".." and any backslash give null before any directory or resource is looked at.
        if ((filePath.length() == 0) || (filePath.startsWith("/")) || (filePath.contains("..")) || (filePath.contains("\\"))) {
            return null;
        }
        BdfServer bdfServer = bdfContext.getBdfServer();
        if (dirName.equals("fiches")) {
            return getFicheInstruction(bdfServer, filePath);
        } else if (dirName.equals("motscles")) {
            return getThesaurusInstruction(bdfServer, filePath);
        } else if (dirName.equals("affichage")) {
            return getAffichageInstruction(bdfServer, filePath);
        } else if (dirName.equals("admin")) {
            return getAdminInstruction(bdfServer, filePath);
        } else if (dirName.equals("rsc")) {
            // The short is passed unchanged to BdfResourceStorage as the kind of resource, and
            // filePath is the path inside it. These four resource instructions need no user.
            return new ResourceInstruction(bdfServer, (short) 11, filePath);
        } else if (dirName.equals("js")) {
            return new ResourceInstruction(bdfServer, (short) 102, filePath);
        } else if (dirName.equals("jquery")) {
            return new ResourceInstruction(bdfServer, (short) 101, filePath);
        } else if (dirName.equals("theme")) {
            return new ResourceInstruction(bdfServer, (short) 103, filePath);
        } else if (dirName.equals("pub")) {
            // pub is open to anyone. prv and output/logs require an administrator, which
            // OutputFileInstruction checks again when it runs.
            return new OutputFileInstruction(bdfServer, "output._pub", filePath, BdfInstructionConstants.NONE_BDFUSER);
        } else if (dirName.equals("prv")) {
            return new OutputFileInstruction(bdfServer, "output._prv", filePath, BdfInstructionConstants.ADMIN_BDFUSER);
        } else if ((dirName.equals("output")) && (filePath.startsWith("logs/"))) {
            // substring(5) removes "logs/": output/logs/run.txt reads run.txt in the directory
            // named output._logs. Any other path under output gives null.
            return new OutputFileInstruction(bdfServer, "output._logs", filePath.substring(5), BdfInstructionConstants.ADMIN_BDFUSER);
        } else if (dirName.equals("docs")) {
            return getVersionInstruction(bdfServer, filePath);
        } else if (dirName.equals("illustrations")) {
            return getIllustrationInstruction(bdfServer, filePath);
        }
        return null;
    }

    /**
     * docs/&lt;basename&gt;.&lt;extension&gt; : the version of a document, as the association pages link it.
     */
    private static BdfInstruction getVersionInstruction(BdfServer bdfServer, String filePath) {
        // The basename selects the document and the extension selects its version. A missing
        // document or version gives null before any stream is opened.
        VersionName.ParseResult parseResult = VersionName.parse(filePath, false);
        Document document = ((DocumentSubset) bdfServer.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET)).getDocumentByBasename(parseResult.getBasename());
        final Version version = (document == null) ? null : document.getVersionByExtension(parseResult.getExtension());
        if (version == null) {
            return null;
        }
        // The MIME type is resolved once, from the requested name, when the instruction is
        // created.
        final String mimeType = bdfServer.getBdfResourceStorage().getMimeTypeResolver().getMimeTypeFromFileName(filePath);
        return new BdfInstruction() {

            @Override
            public short getBdfUserNeed() {
                return BdfInstructionConstants.MANDATORY_BDFUSER;
            }

            @Override
            public ResponseHandler runInstruction(BdfUser bdfUser) {
                // The version's stream is opened only when the instruction runs, and the handler
                // reports 0 as the last modification.
                return new StreamResponseHandler(new DefaultDocStream(version.getInputStream(), mimeType), null, mimeType, 0);
            }

        };
    }

    /**
     * illustrations/[&lt;dim&gt;/]&lt;album&gt;-&lt;idalbum&gt;.&lt;extension&gt;, as TEMPLATE_ILLUSTRATIONURL
     * of the XSLT writes it.
     */
    private static BdfInstruction getIllustrationInstruction(BdfServer bdfServer, String filePath) {
        int slashIdx = filePath.indexOf('/');
        // With no slash, slashIdx is -1, dimName stays null and substring(0) keeps the whole path
        // as fileName. "small/photos-12.png" gives dimName "small" and fileName "photos-12.png".
        String dimName = (slashIdx == -1) ? null : filePath.substring(0, slashIdx);
        String fileName = filePath.substring(slashIdx + 1);
        int dotIdx = fileName.lastIndexOf('.');
        // The dash is searched backwards from the dot, so only the last dash before the extension
        // splits the name. In "photos-12.png", dotIdx is 9 and dashIdx is 6, giving album
        // "photos", idalbum "12" and extension "png". With no dot, the search starts at -1 and
        // also returns -1.
        int dashIdx = fileName.lastIndexOf('-', dotIdx);
        // dashIdx < 1 also refuses an empty album name, such as "-12.png".
        if ((dotIdx == -1) || (dashIdx < 1)) {
            return null;
        }
        Album album = (Album) getSubset(bdfServer, SubsetKey.CATEGORY_ALBUM, fileName.substring(0, dashIdx));
        if (album == null) {
            return null;
        }
        final Illustration illustration;
        try {
            // A non-numeric or empty idalbum, as in "photos-.png", throws NumberFormatException
            // and gives null.
            illustration = album.getIllustrationByIdalbum(Integer.parseInt(fileName.substring(dashIdx + 1, dotIdx)));
        } catch (NumberFormatException nfe) {
            return null;
        }
        final AlbumDim albumDim = (dimName == null) ? null : album.getAlbumMetadata().getAlbumDimByName(dimName);
        // The extension must be exactly the one for the illustration's format, so an image stored
        // as png and asked for as .jpg is not found. A dimension name unknown to the album's
        // metadata also gives null.
        if ((illustration == null) || ((dimName != null) && (albumDim == null)) || (!fileName.substring(dotIdx + 1).equals(AlbumUtils.imageTypeToString(illustration.getFormatType())))) {
            return null;
        }
        final String mimeType = AlbumUtils.getMimeType(illustration.getFormatType());
        return new BdfInstruction() {

            @Override
            public short getBdfUserNeed() {
                return BdfInstructionConstants.MANDATORY_BDFUSER;
            }

            @Override
            public ResponseHandler runInstruction(BdfUser bdfUser) {
                // Without a dimension, the stream of kind 202 is read; with one, the stream for
                // that AlbumDim is read. A null stream becomes a null handler at run time.
                InputStream inputStream = (albumDim == null) ? illustration.getInputStream((short) 202) : illustration.getInputStream(albumDim);
                if (inputStream == null) {
                    return null;
                }
                return new StreamResponseHandler(new DefaultDocStream(inputStream, mimeType), null, mimeType, 0);
            }

        };
    }

    private static BdfInstruction getFicheInstruction(BdfServer bdfServer, String filePath) {
        int dotIdx = filePath.lastIndexOf('.');
        // This is checked before the corpus form, because "compilation.<ext>" has no dash and
        // would otherwise be refused below. html and xml have their own types; any other extension
        // selects the octet stream and is passed on as a parameter.
        if ((dotIdx != -1) && (filePath.substring(0, dotIdx).equals("compilation"))) {
            String extension = filePath.substring(dotIdx + 1);
            short type = (extension.equals("html")) ? COMPILATION_HTML_STREAM : ((extension.equals("xml")) ? COMPILATION_XML_STREAM : COMPILATION_OCTET_STREAM);
            AffichageInstruction instruction = new AffichageInstruction(bdfServer, type, BdfInstructionConstants.MANDATORY_BDFUSER);
            instruction.putParameter(EXTENSION_PARAMNAME, extension);
            return instruction;
        }
        // The split is the same as for illustrations. "articles-42.html" gives dotIdx 11, dashIdx
        // 8, corpus "articles" and idcorpus 42, then FICHE_HTML_STREAM. A path with no dot is
        // refused on the next line.
        int dashIdx = filePath.lastIndexOf('-', dotIdx);
        if ((dotIdx == -1) || (dashIdx < 1)) {
            return null;
        }
        Corpus corpus = (Corpus) getSubset(bdfServer, SubsetKey.CATEGORY_CORPUS, filePath.substring(0, dashIdx));
        if (corpus == null) {
            return null;
        }
        AbregeFiche abregeFiche;
        try {
            // A non-numeric idcorpus gives null, and so does a number with no fiche in the corpus.
            abregeFiche = corpus.getAbregeFicheByIdcorpus(Integer.parseInt(filePath.substring(dashIdx + 1, dotIdx)));
        } catch (NumberFormatException nfe) {
            return null;
        }
        if (abregeFiche == null) {
            return null;
        }
        // Any extension other than html or xml is accepted and selects the octet stream, leaving
        // the extension itself to the stream.
        String extension = filePath.substring(dotIdx + 1);
        short type;
        if (extension.equals("html")) {
            type = FICHE_HTML_STREAM;
        } else if (extension.equals("xml")) {
            type = FICHE_XML_STREAM;
        } else {
            type = FICHE_OCTET_STREAM;
        }
        AffichageInstruction instruction = new AffichageInstruction(bdfServer, type, BdfInstructionConstants.MANDATORY_BDFUSER);
        // The fiche, its corpus and the extension are passed to the stream as response parameters.
        instruction.putParameter(ABREGEFICHE_OBJ, abregeFiche);
        instruction.putParameter(CORPUS_OBJ, corpus);
        instruction.putParameter(EXTENSION_PARAMNAME, extension);
        return instruction;
    }

    /**
     * The name is the thesaurus, then after "-" the table or the filter, after "_" the language.
     */
    private static BdfInstruction getThesaurusInstruction(BdfServer bdfServer, String filePath) {
        int dotIdx = filePath.lastIndexOf('.');
        if (dotIdx == -1) {
            return null;
        }
        String extension = filePath.substring(dotIdx + 1);
        String name = filePath.substring(0, dotIdx);
        String lang = null;
        // The language is cut off first, at the last underscore, and then the suffix at the last
        // dash of what remains. An index of 0 keeps a leading "_" or "-" as part of the name.
        // "geo-lib_fr.html" gives name "geo", suffix "lib" and lang "fr"; "geo-stats.ods" gives
        // suffix "stats" and no language.
        int underscoreIdx = name.lastIndexOf('_');
        if (underscoreIdx > 0) {
            lang = name.substring(underscoreIdx + 1);
            name = name.substring(0, underscoreIdx);
        }
        String suffix = null;
        int dashIdx = name.lastIndexOf('-');
        if (dashIdx > 0) {
            suffix = name.substring(dashIdx + 1);
            name = name.substring(0, dashIdx);
        }
        Thesaurus thesaurus = (Thesaurus) getSubset(bdfServer, SubsetKey.CATEGORY_THESAURUS, name);
        if (thesaurus == null) {
            return null;
        }
        // A suffix that starts with a digit, with no language, names a motcle: "geo-12.html" asks
        // for motcle 12. With a language, as in "geo-12_fr.html", the suffix falls through to
        // getThesaurusType, which returns 0 for it.
        if ((suffix != null) && (suffix.length() > 0) && (Character.isDigit(suffix.charAt(0))) && (lang == null)) {
            return getMotcleInstruction(bdfServer, thesaurus, suffix, extension);
        }
        short type = getThesaurusType(suffix, extension);
        if (type == 0) {
            return null;
        }
        AffichageInstruction instruction = new AffichageInstruction(bdfServer, type, BdfInstructionConstants.MANDATORY_BDFUSER);
        instruction.putParameter(THESAURUS_OBJ, thesaurus);
        // The thesaurus is stored under both THESAURUS_OBJ and SUBSET_OBJ.
        instruction.putParameter(SUBSET_OBJ, thesaurus);
        // Only the filtered page and the labels XML take a language. Its text goes through
        // LangInteger.parse, and an unparsable language gives null. Any other type given a
        // language gives null in the else branch.
        if ((type == FILTEREDTHESAURUS_PAGE) || (type == THS_LIBS_XML_STREAM)) {
            if (lang != null) {
                try {
                    instruction.putParameter("langInteger", LangInteger.parse(lang));
                } catch (LangIntegerException lie) {
                    return null;
                }
            }
            // Only the filter suffixes (lib, nolib, vo, novo) reach this point with the
            // filtered-page type, so eligibility is always one of them. "libs" has its own type
            // and is not stored.
            if ((suffix != null) && (type == FILTEREDTHESAURUS_PAGE)) {
                instruction.putParameter("eligibility", suffix);
            }
        } else if (lang != null) {
            return null;
        }
        return instruction;
    }

    private static BdfInstruction getMotcleInstruction(BdfServer bdfServer, Thesaurus thesaurus, String idths, String extension) {
        Motcle motcle;
        try {
            // The suffix is only known to start with a digit: "12a" throws NumberFormatException
            // and gives null.
            motcle = thesaurus.getMotcleByIdths(Integer.parseInt(idths));
        } catch (NumberFormatException nfe) {
            return null;
        }
        // Passing 0 as the ods type leaves only html and xml valid for a single motcle.
        short type = getByExtension(extension, MOTCLE_HTML_STREAM, MOTCLE_XML_STREAM, (short) 0);
        if ((motcle == null) || (type == 0)) {
            return null;
        }
        AffichageInstruction instruction = new AffichageInstruction(bdfServer, type, BdfInstructionConstants.MANDATORY_BDFUSER);
        instruction.putParameter(MOTCLE_OBJ, motcle);
        return instruction;
    }

    /**
     * The pages of Affichage that no action shows: the lists of languages and countries, the map
     * and the statistics of the base, the table of a corpus and a thesaurus.
     */
    private static BdfInstruction getAffichageInstruction(BdfServer bdfServer, String filePath) {
        if (!filePath.endsWith(".html")) {
            return null;
        }
        // Removes the five characters of ".html".
        String name = filePath.substring(0, filePath.length() - 5);
        AffichageInstruction instruction;
        if ((name.equals(LANGUAGES)) || (name.equals(COUNTRIES))) {
            instruction = new AffichageInstruction(bdfServer, ISO_PAGE, BdfInstructionConstants.MANDATORY_BDFUSER);
            // The name itself, LANGUAGES or COUNTRIES, tells the ISO page which list to show.
            instruction.putParameter(STRING_OBJ, name);
        } else if (name.equals("geolocalisation")) {
            instruction = new AffichageInstruction(bdfServer, GEOLOCALISATION_PAGE, BdfInstructionConstants.MANDATORY_BDFUSER);
        } else if (name.equals("globalstats")) {
            instruction = new AffichageInstruction(bdfServer, GLOBALSTATS_PAGE, BdfInstructionConstants.MANDATORY_BDFUSER);
        } else {
            // The first underscore splits the corpus from the thesaurus, unlike the thesaurus
            // paths, which use the last one. "articles_geo.html" gives corpus "articles" and
            // thesaurus "geo", and both must exist.
            int underscoreIdx = name.indexOf('_');
            if (underscoreIdx < 1) {
                return null;
            }
            Corpus corpus = (Corpus) getSubset(bdfServer, SubsetKey.CATEGORY_CORPUS, name.substring(0, underscoreIdx));
            Thesaurus thesaurus = (Thesaurus) getSubset(bdfServer, SubsetKey.CATEGORY_THESAURUS, name.substring(underscoreIdx + 1));
            if ((corpus == null) || (thesaurus == null)) {
                return null;
            }
            instruction = new AffichageInstruction(bdfServer, CORPUSTHESAURUS_PAGE, BdfInstructionConstants.MANDATORY_BDFUSER);
            instruction.putParameter(OBJECTARRAY_OBJ, new Object[]{corpus, thesaurus});
        }
        return instruction;
    }

    /**
     * admin/ui.ods, admin/redacteurs.ods (all spheres), admin/redacteurs_&lt;sphere&gt;.ods,
     * admin/storageprocesslog.txt.
     */
    private static BdfInstruction getAdminInstruction(BdfServer bdfServer, String filePath) {
        if (filePath.equals("ui.ods")) {
            // Admin entries need an administrator, which AffichageInstruction checks again at run
            // time.
            return new AffichageInstruction(bdfServer, UI_ODS_STREAM, BdfInstructionConstants.ADMIN_BDFUSER);
        } else if (filePath.equals("storageprocesslog.txt")) {
            return new AffichageInstruction(bdfServer, STORAGEPROCESSLOG_TXT_STREAM, BdfInstructionConstants.ADMIN_BDFUSER);
        } else if ((filePath.startsWith("redacteurs")) && (filePath.endsWith(".ods"))) {
            // substring(10) drops the ten characters of "redacteurs", and the end index drops
            // ".ods". "redacteurs.ods" leaves an empty name, meaning all spheres;
            // "redacteurs_equipe.ods" leaves "_equipe", meaning sphere "equipe".
            String name = filePath.substring(10, filePath.length() - 4);
            AffichageInstruction instruction = new AffichageInstruction(bdfServer, SPHERE_ODS_STREAM, BdfInstructionConstants.ADMIN_BDFUSER);
            if (name.length() > 0) {
                // A remainder that does not start with an underscore, or that names no sphere,
                // gives null.
                Object sphere = (name.startsWith("_")) ? getSubset(bdfServer, SubsetKey.CATEGORY_SPHERE, name.substring(1)) : null;
                if (sphere == null) {
                    return null;
                }
                instruction.putParameter(SPHERE_OBJ, sphere);
            }
            return instruction;
        }
        return null;
    }

    /**
     * Returns 0 when the suffix and extension do not go together, and the caller turns that into
     * null. With no suffix, only html is valid. ("stats", "xml") gives THS_STATS_XML_STREAM, while
     * ("table", "html") gives 0.
     */
    static short getThesaurusType(String suffix, String extension) {
        if (suffix == null) {
            return (extension.equals("html")) ? FILTEREDTHESAURUS_PAGE : 0;
        }
        switch (suffix) {
            case "lib":
            case "nolib":
            case "vo":
            case "novo":
                return (extension.equals("html")) ? FILTEREDTHESAURUS_PAGE : 0;
            case "table":
                return (extension.equals("ods")) ? THESAURUS_ODS_STREAM : 0;
            case "libs":
                return (extension.equals("xml")) ? THS_LIBS_XML_STREAM : 0;
            case "stats":
                return getByExtension(extension, THS_STATS_HTML_STREAM, THS_STATS_XML_STREAM, THS_STATS_ODS_STREAM);
            case "statssel":
                return getByExtension(extension, THS_STATSSEL_HTML_STREAM, THS_STATSSEL_XML_STREAM, THS_STATSSEL_ODS_STREAM);
            case "inverse":
                return getByExtension(extension, THS_INVERSE_HTML_STREAM, THS_INVERSE_XML_STREAM, THS_INVERSE_ODS_STREAM);
            default:
                return 0;
        }
    }

    /**
     * 0 marks an unsupported extension, so a caller can pass 0 as one of the types to refuse that
     * extension.
     */
    private static short getByExtension(String extension, short htmlType, short xmlType, short odsType) {
        switch (extension) {
            case "html":
                return htmlType;
            case "xml":
                return xmlType;
            case "ods":
                return odsType;
            default:
                return 0;
        }
    }

    private static Object getSubset(BdfServer bdfServer, short category, String name) {
        try {
            // A name that SubsetKey.parse refuses gives null, the same as a subset that does not
            // exist, so callers test only for null.
            return bdfServer.getBasedefiches().getSubset(SubsetKey.parse(category, name));
        } catch (ParseException pe) {
            return null;
        }
    }


    /**
     * A page (1001-2000) or a stream (above 2000) of the Affichage pages and streams.
     */
    private static class AffichageInstruction implements BdfInstruction {

        private final BdfServer bdfServer;
        private final short type;
        private final short bdfUserNeed;
        /**
         * LinkedHashMap keeps the order in which the parsers put parameters, and that order is
         * kept when they are copied at run time. Putting the same name twice keeps the last value.
         */
        private final Map<String, Object> parameterMap = new LinkedHashMap<String, Object>();

        private AffichageInstruction(BdfServer bdfServer, short type, short bdfUserNeed) {
            this.bdfServer = bdfServer;
            this.type = type;
            this.bdfUserNeed = bdfUserNeed;
        }

        private void putParameter(String name, Object value) {
            parameterMap.put(name, value);
        }

        @Override
        public short getBdfUserNeed() {
            return bdfUserNeed;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            // The administrator requirement is checked here as well, and a user who is not an
            // administrator gets null.
            if ((bdfUserNeed == BdfInstructionConstants.ADMIN_BDFUSER) && (!BdfUserUtils.isAdmin(bdfUser))) {
                return null;
            }
            BdfResponseParameters responseParameters = new BdfResponseParameters(bdfServer, bdfUser);
            responseParameters.setType(type);
            for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
                responseParameters.putParameter(entry.getKey(), entry.getValue());
            }
            // A language taken from the path takes precedence; otherwise the user's working
            // language is used.
            if (!parameterMap.containsKey("langInteger")) {
                responseParameters.putParameter("langInteger", bdfUser.getWorkingLangInteger());
            }
            // Types above 2000 are streams. Pages get setProfondeur(1) before they are built.
            if (type > 2000) {
                return AffichageContentStream.getInstance(responseParameters);
            } else {
                responseParameters.setProfondeur(1);
                return AffichageHtmlPage.getInstance(responseParameters);
            }
        }

    }


    private static class ResourceInstruction implements BdfInstruction {

        private final BdfServer bdfServer;
        private final short resourceType;
        private final String resourcePath;

        private ResourceInstruction(BdfServer bdfServer, short resourceType, String resourcePath) {
            this.bdfServer = bdfServer;
            this.resourceType = resourceType;
            this.resourcePath = resourcePath;
        }

        @Override
        public short getBdfUserNeed() {
            return BdfInstructionConstants.NONE_BDFUSER;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            BdfResourceStorage bdfResourceStorage = bdfServer.getBdfResourceStorage();
            // A resource the storage does not have gives null.
            DocStream docStream = bdfResourceStorage.getBdfResourceDocStream(resourceType, resourcePath);
            if (docStream == null) {
                return null;
            }
            String mimeType = docStream.getMimeType();
            String charset = docStream.getCharset();
            // A charset is appended only when the stream knows one, for example
            // "text/css;charset=UTF-8".
            if (charset != null) {
                mimeType = mimeType + ";charset=" + charset;
            }
            // Resources report 0 as the last modification.
            return new StreamResponseHandler(docStream, null, mimeType, 0);
        }

    }


    private static class OutputFileInstruction implements BdfInstruction {

        private final BdfServer bdfServer;
        private final String directoryName;
        private final String filePath;
        private final short bdfUserNeed;

        private OutputFileInstruction(BdfServer bdfServer, String directoryName, String filePath, short bdfUserNeed) {
            this.bdfServer = bdfServer;
            this.directoryName = directoryName;
            this.filePath = filePath;
            this.bdfUserNeed = bdfUserNeed;
        }

        @Override
        public short getBdfUserNeed() {
            return bdfUserNeed;
        }

        @Override
        public ResponseHandler runInstruction(BdfUser bdfUser) {
            if ((bdfUserNeed == BdfInstructionConstants.ADMIN_BDFUSER) && (!BdfUserUtils.isAdmin(bdfUser))) {
                return null;
            }
            // filePath is resolved inside the output directory configured under directoryName. It
            // must be a regular file, so a directory or a missing file gives null.
            File file = new File(bdfServer.getConfigurationManager().getOutputDirectory(directoryName), filePath);
            if (!file.isFile()) {
                return null;
            }
            String mimeType = bdfServer.getBdfResourceStorage().getMimeTypeResolver().getMimeTypeFromFileName(file.getName());
            // Text types get UTF-8 as their charset. The file's modification time is passed to the
            // handler, which reports it through getLastModified.
            if (mimeType.startsWith("text/")) {
                mimeType = mimeType + ";charset=UTF-8";
            }
            return new StreamResponseHandler(null, file, mimeType, file.lastModified());
        }

    }


    /**
     * Sends either a file or a DocStream: a non-null file is used first; otherwise docStream must
     * be non-null.
     */
    private static class StreamResponseHandler implements ResponseHandler {

        private final DocStream docStream;
        private final File file;
        private final String mimeType;
        private final long lastModified;

        private StreamResponseHandler(DocStream docStream, File file, String mimeType, long lastModified) {
            this.docStream = docStream;
            this.file = file;
            this.mimeType = mimeType;
            this.lastModified = lastModified;
        }

        @Override
        public long getLastModified() {
            return lastModified;
        }

        @Override
        public void handleResponse(HttpServletResponse response) throws IOException {
            response.setContentType(mimeType);
            InputStream inputStream;
            // For a file, the length is known and is set as the content length. A DocStream length
            // of -1 means unknown, and then no length is set.
            if (file != null) {
                response.setContentLength((int) file.length());
                inputStream = new FileInputStream(file);
            } else {
                if (docStream.getLength() > -1) {
                    response.setContentLength(docStream.getLength());
                }
                inputStream = docStream.getInputStream();
            }
            // try-with-resources closes the input stream even if the copy fails. The servlet
            // output stream is only flushed, not closed.
            try (InputStream is = inputStream) {
                OutputStream outputStream = response.getOutputStream();
                IOUtils.copy(is, outputStream);
                outputStream.flush();
            }
        }

    }

}
