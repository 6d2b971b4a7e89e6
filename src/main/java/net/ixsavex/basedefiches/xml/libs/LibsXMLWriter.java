/*
 * Writes "libs" XML blocks that pair identifiers with display labels: intitules of corpora and
 * thesauri, corpus field labels, keyword labels, record titles, and language or country names.
 * Each lib element is opened by startLib and given its identifying attributes. It is then finished
 * either by endLib, which writes the holder's label for the writer's langInteger, or by an inline
 * label. Both ways pass false to endOpenTag and closeTag, so the label sits on the same line as
 * its tag. The two static getLibsXML methods build a whole document in a StringBuilder. One works
 * from a subset key and the other from a special key, and each writes an empty libs element with
 * an "unknown" attribute when the key matches nothing.
 */
package net.ixsavex.basedefiches.xml.libs;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.xml.DefaultXMLWriter;

public class LibsXMLWriter extends DefaultXMLWriter {

    /**
     * The only special key the string form of getLibsXML recognises; any other key yields the
     * "unknown" element.
     */
    public static final String SPECIAL_INTITULES = "intitules";
    /**
     * Language code used by endLib to choose which label of a LibelleHolder to write. The language
     * and country methods take their own code and locale instead.
     */
    private int langInteger;

    /**
     * All output goes to the given Appendable at the given indent length, which are fixed here
     * before any append method is called.
     */
    public LibsXMLWriter(int langInteger, Appendable appendable, int indentLength) {
        super();
        setAppendable(appendable);
        setIndentLength(indentLength);
        this.langInteger = langInteger;
    }

    /**
     * Puts the intitules of every corpus, then of every thesaurus, into one libs element. Each lib
     * carries its subset name in a corpus or thesaurus attribute, so entries from different
     * subsets can be told apart.
     */
    public void appendIntituleLibs(Basedefiches baseDeFiches) throws IOException {
        startOpenTag("libs");
        endOpenTag();
        int corpusCount = baseDeFiches.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = baseDeFiches.getCorpus(i);
            appendCorpusIntituleLibs(corpus, true);
        }
        int thesaurusCount = baseDeFiches.getThesaurusCount();
        for (int i = 0; i < thesaurusCount; i++) {
            Thesaurus thesaurus = baseDeFiches.getThesaurus(i);
            appendThesaurusIntituleLibs(thesaurus, true);
        }
        closeTag("libs");
    }

    /**
     * Chooses the writer by the concrete type; a subset that is neither a Thesaurus nor a Corpus
     * produces no output at all.
     */
    public void appendSubsetLibs(Subset subset) throws IOException {
        if (subset instanceof Thesaurus) {
            appendThesaurusLibs((Thesaurus) subset);
        } else if (subset instanceof Corpus) {
            appendCorpusLibs(((Corpus) subset).getCorpusMetadata());
        }

    }

    /**
     * The thesaurus's own intitules come without a subset name, since the libs element already
     * names the thesaurus. Keywords then follow depth-first from the first-level list, with each
     * parent written before its children.
     */
    public void appendThesaurusLibs(Thesaurus thesaurus) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "thesaurus");
        addAttribute("thesaurus", thesaurus.getSubsetKey().getSubsetName());
        endOpenTag();
        appendThesaurusIntituleLibs(thesaurus, false);
        MotcleList firstLevelList = thesaurus.getFirstLevelList();
        for (int i = 0; i < firstLevelList.getMotcleCount(); i++) {
            Motcle motcle = firstLevelList.getMotcle(i);
            appendMotcleLib(motcle, true);
        }
        closeTag("libs");
    }

    /**
     * The subset name is passed as the attribute value only when addSubsetName is true, which is
     * the case when several subsets share one libs element.
     */
    private void appendThesaurusIntituleLibs(Thesaurus thesaurus, boolean addSubsetName) throws IOException {
        String thesaurusName = null;
        if (addSubsetName) {
            thesaurusName = thesaurus.getSubsetKey().getSubsetName();
        }
        appendIntituleLibs(thesaurus.getThesaurusMetadata(), "thesaurus", thesaurusName);
    }

    /**
     * Fields are written in a fixed order: the six core fields, then the propriete, annexe and
     * information fields, each group in the metadata's own order. A core field whose lookup
     * returns null is skipped by appendCorpusFieldLib, so a corpus without, say, a subtitle field
     * simply has no entry for it.
     */
    public void appendCorpusLibs(CorpusMetadata cm) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "metadata");
        addAttribute("corpus", cm.getCorpus().getSubsetKey().getSubsetName());
        endOpenTag();
        Corpus corpus = cm.getCorpus();
        appendCorpusIntituleLibs(corpus, false);
        appendCorpusFieldLib(cm.getCorpusFieldByFieldKey(FieldKey.IDCORPUS));
        appendCorpusFieldLib(cm.getCorpusFieldByFieldKey(FieldKey.LANG));
        appendCorpusFieldLib(cm.getCorpusFieldByFieldKey(FieldKey.REDACTEURS));
        appendCorpusFieldLib(cm.getCorpusFieldByFieldKey(FieldKey.TITRE));
        appendCorpusFieldLib(cm.getCorpusFieldByFieldKey(FieldKey.SOUSTITRE));
        appendCorpusFieldLib(cm.getCorpusFieldByFieldKey(FieldKey.TEXTE));
        int count = cm.getProprieteFieldCount();
        for (int i = 0; i < count; i++) {
            CorpusField pm = cm.getProprieteField(i);
            appendCorpusFieldLib(pm);
        }
        count = cm.getAnnexeFieldCount();
        for (int i = 0; i < count; i++) {
            CorpusField pm = cm.getAnnexeField(i);
            appendCorpusFieldLib(pm);
        }
        count = cm.getInformationFieldCount();
        for (int i = 0; i < count; i++) {
            CorpusField pm = cm.getInformationField(i);
            appendCorpusFieldLib(pm);
        }
        closeTag("libs");
    }

    private void appendCorpusIntituleLibs(Corpus corpus, boolean addSubsetName) throws IOException {
        String corpusName = null;
        if (addSubsetName) {
            corpusName = corpus.getSubsetKey().getSubsetName();
        }
        appendIntituleLibs(corpus.getCorpusMetadata(), "corpus", corpusName);
    }

    /**
     * Writes one lib per intitule of the metadata. Each lib carries the given attribute, the
     * intitule's name, and its label in the writer's language.
     */
    private void appendIntituleLibs(Metadata metadata, String attributeName, String attributeValue) throws IOException {
        int count = metadata.getIntituleCount();
        for (int i = 0; i < count; i++) {
            Intitule pi = metadata.getIntitule(i);
            appendIntituleLib(pi, attributeName, attributeValue);
        }
    }

    /**
     * Writes one lib per code in the array. The label is localised for the given locale rather
     * than the writer's langInteger, and shortLibelle chooses the short form.
     */
    public void appendLangueLibs(int[] langInteger, Locale locale, boolean shortLibelle) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "langue");
        endOpenTag();
        for (int i = 0; i < langInteger.length; i++) {
            appendLangueLib(langInteger[i], locale, shortLibelle);
        }
        closeTag("libs");
    }

    public void appendPaysLibs(int[] langInteger, Locale locale, boolean shortLibelle) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "pays");
        endOpenTag();
        for (int i = 0; i < langInteger.length; i++) {
            appendPaysLib(langInteger[i], locale, shortLibelle);
        }
        closeTag("libs");
    }

    public void appendLangueLib(int langInteger, Locale locale, boolean shortLibelle) throws IOException {
        startLib();
        addAttribute("code", LangInteger.toString(langInteger));
        endOpenTag(false);
        String libelle = LangIntegerLocalisation.getLangLibelle(langInteger, locale, shortLibelle);
        escape(libelle);
        closeTag("lib", false, false);
    }

    /**
     * Every element must be an AbregeFiche, because the typed iterator casts each one on next();
     * the label is the record title, written as it is.
     */
    public void appendFicheLibs(Collection fiches) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "corpus");
        endOpenTag();
        Iterator<AbregeFiche> it = fiches.iterator();
        while (it.hasNext()) {
            AbregeFiche abregeFiche = it.next();
            appendFicheLib(abregeFiche);
        }
        closeTag("libs");
    }

    /**
     * Every element must be a Motcle. Children are not written here, and each lib names its
     * thesaurus because the keywords may come from several thesauri.
     */
    public void appendMotcleLibs(Collection motcles) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "thesaurus");
        endOpenTag();
        Iterator<Motcle> it = motcles.iterator();
        while (it.hasNext()) {
            Motcle motcle = it.next();
            appendMotcleLib(motcle, false);
        }
        closeTag("libs");
    }

    public void appendFicheLib(AbregeFiche abregeFiche) throws IOException {
        startLib();
        addAttribute("corpus", abregeFiche.getCorpus().getSubsetKey().getSubsetName());
        addAttribute("idcorpus", String.valueOf(abregeFiche.getIdcorpus()));
        endOpenTag(false);
        escape(abregeFiche.getTitre());
        closeTag("lib", false, false);
    }

    public void appendPaysLib(int langInteger, Locale locale, boolean shortLibelle) throws IOException {
        startLib();
        addAttribute("code", LangInteger.getCountry(langInteger));
        endOpenTag(false);
        String libelle = LangIntegerLocalisation.getCountryLibelle(langInteger, locale, shortLibelle);
        escape(libelle);
        closeTag("lib", false, false);
    }

    private void appendIntituleLib(Intitule pi, String attributeName, String attributeValue) throws IOException {
        startLib();
        addAttribute(attributeName, attributeValue);
        addAttribute("intitule-name", pi.getName());
        endLib(pi);
    }

    private void appendCorpusFieldLib(CorpusField pm) throws IOException {
        if (pm == null) {
            return;
        }
        startLib();
        addAttribute("field-key", pm.getFieldKey().toString());
        endLib(pm);
    }

    /**
     * When recursivChildren is true, the flag is passed down unchanged, so the whole subtree under
     * the keyword is written in pre-order.
     */
    private void appendMotcleLib(Motcle motcle, boolean recursivChildren) throws IOException {
        startLib();
        addAttribute("idths", String.valueOf(motcle.getIdths()));
        addAttribute("thesaurus", motcle.getThesaurus().getSubsetKey().getSubsetName());
        String idalpha = motcle.getIdalpha();
        if (idalpha != null) {
            addAttribute("idalpha", idalpha);
        }
        endLib(motcle);
        if (recursivChildren) {
            MotcleList children = motcle.getChildList();
            for (int i = 0; i < children.getMotcleCount(); i++) {
                Motcle child = children.getMotcle(i);
                appendMotcleLib(child, recursivChildren);
            }
        }
    }

    private void startLib() throws IOException {
        startOpenTag("lib");
    }

    /**
     * A null label leaves the lib element with no text between its tags.
     */
    private void endLib(LibelleHolder libelleHolder) throws IOException {
        endOpenTag(false);
        String libelle = libelleHolder.getLibelleString(langInteger, false);
        if (libelle != null) {
            escape(libelle);
        }
        closeTag("lib", false, false);
    }

    /**
     * Closes at once as an empty libs element carrying the unrecognised key.
     */
    private void unknonwn(String keyString) throws IOException {
        startOpenTag("libs");
        addAttribute("unknown", keyString);
        closeEmptyTag();
    }

    /**
     * Looks up the subset and writes an XML declaration followed by its libs, or by the unknown
     * element when the key has no subset. The repriseAutorisee flag selects the indent length
     * given to the writer, either 0 or -999. An IOException stops writing, and whatever was
     * appended up to that point is returned.
     */
    public static String getLibsXML(int langInteger, Basedefiches baseDeFiches, SubsetKey subsetKey, boolean repriseAutorisee) {
        StringBuilder buf = new StringBuilder(256);
        try {
            LibsXMLWriter libsXMLWriter = new LibsXMLWriter(langInteger, buf, (repriseAutorisee) ? 0 : -999);
            libsXMLWriter.appendXMLDeclaration();
            Subset subset = baseDeFiches.getSubset(subsetKey);
            if (subset == null) {
                libsXMLWriter.unknonwn(subsetKey.toString());
            } else {
                libsXMLWriter.appendSubsetLibs(subset);
            }
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    /**
     * Calls equals on specialKey, so a null key throws NullPointerException. Only "intitules"
     * leads to output beyond the declaration and the unknown element.
     */
    public static String getLibsXML(int langInteger, Basedefiches baseDeFiches, String specialKey, boolean repriseAutorisee) {
        StringBuilder buf = new StringBuilder(256);
        try {
            LibsXMLWriter libsXMLWriter = new LibsXMLWriter(langInteger, buf, (repriseAutorisee) ? 0 : -999);
            libsXMLWriter.appendXMLDeclaration();
            if (specialKey.equals(SPECIAL_INTITULES)) {
                libsXMLWriter.appendIntituleLibs(baseDeFiches);
            } else {
                libsXMLWriter.unknonwn(specialKey);
            }
        } catch (IOException ioe) {
        }
        return buf.toString();
    }
}
