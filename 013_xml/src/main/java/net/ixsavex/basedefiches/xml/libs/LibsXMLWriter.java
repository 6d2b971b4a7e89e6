/*
 * Writes "libs" XML documents: lists of "lib" elements, each giving a displayable label for a
 * corpus, thesaurus, motcle, field, fiche, writer, language or country. Each public appendXxxLibs
 * opens a "libs" element, usually with a category attribute, writes one lib per item and closes
 * it. Labels from LibelleHolder objects go through endLib in the language held by the writer.
 * Language, country, writer and fiche labels come from their own sources instead. The static
 * getLibsXML methods build a whole document in a StringBuffer, and write a "libs" element with an
 * "unknown" attribute when the subset or special name is not recognised.
 */
package net.ixsavex.basedefiches.xml.libs;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusIntitule;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.sphere.Idsphere;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusIntitule;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.xml.XMLDestination;
import net.ixsavex.util.xml.XMLDestinationFactory;
import net.ixsavex.util.xml.XMLWriter;

public class LibsXMLWriter extends XMLWriter {

    /**
     * The only special name the String overload of getLibsXML accepts. Any other value gives the
     * "unknown" output.
     */
    public final static String SPECIAL_INTITULES="intitules";
    /**
     * Language in which endLib picks each label. appendLangueLib and appendPaysLib take their own
     * langInteger parameter, which shadows this field.
     */
    private int langInteger;

    public LibsXMLWriter(int langInteger, XMLDestination xmlDestination, int nbredetabulations) {
        super(xmlDestination, nbredetabulations);
        this.langInteger=langInteger;
    }
            
    /**
     * Writes one "libs" element with no category, holding the intitules of every corpus and then
     * of every thesaurus. Because items from several subsets are mixed, each lib carries its
     * corpus or thesaurus name.
     */
    public void appendIntituleLibs(Basedefiches basedefiches) throws IOException {
        startOpenTag("libs");
        endOpenTag();

        List corpusList=basedefiches.getCorpusList();
        Iterator it1=corpusList.iterator();
        while (it1.hasNext()) {
            Corpus corpus=(Corpus)it1.next();
            appendCorpusIntituleLibs(corpus, true);
        }
        
        List thesaurusList=basedefiches.getThesaurusList();
        Iterator it2=thesaurusList.iterator();
        while (it2.hasNext()) {
            Thesaurus thesaurus=(Thesaurus)it2.next();
            appendThesaurusIntituleLibs(thesaurus, true);
        }
        closeTag("libs");
    }
            
    /**
     * Dispatches on the runtime type. An object that is neither a Thesaurus nor a Corpus writes
     * nothing.
     */
    public void appendSubsetLibs(Object obj) throws IOException {
        if (obj instanceof Thesaurus) {
            appendThesaurusLibs((Thesaurus)obj);
        } else if (obj instanceof Corpus) {
            appendCorpusLibs(((Corpus)obj).getCorpusMetadata());
        } 
    }
    
    /**
     * The thesaurus name goes on the enclosing "libs" element, so the intitules below are written
     * without it. Motcles are then listed depth-first from the first level: each motcle is
     * followed by all its descendants.
     */
    public void appendThesaurusLibs(Thesaurus thesaurus) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "thesaurus");
        addAttribute("thesaurus", thesaurus.getSubsetKey().getSubId());
        endOpenTag();
        appendThesaurusIntituleLibs(thesaurus, false);
        List firstLevel=thesaurus.getFirstLevel();
        Iterator it=firstLevel.iterator();
        while (it.hasNext()) {
            Motcle motcle=(Motcle)it.next();
            appendMotcleLib(motcle, true);
        }
        closeTag("libs");
    }
    
    private void appendThesaurusIntituleLibs(Thesaurus thesaurus, boolean withThesaurusName) throws IOException {
        String thesaurusName=null;
        // The name is only read when requested. Otherwise null is passed down as the attribute
        // value.
        if (withThesaurusName) {
            thesaurusName=thesaurus.getSubsetKey().getSubId();
        } 
        List intituleList=thesaurus.getThesaurusMetadata().getIntituleList();
        Iterator it=intituleList.iterator();
        while (it.hasNext()) {
            ThesaurusIntitule thesaurusIntitule=(ThesaurusIntitule)it.next();
            appendIntituleLib(thesaurusIntitule, thesaurusName);
        }        
    }
    
    /**
     * Output order is fixed: intitules, then six core fields in the order listed, then the
     * propriete, annexe and information field lists. Any core field the metadata lacks is skipped
     * by appendCorpusFieldLib.
     */
    public void appendCorpusLibs(CorpusMetadata corpusMetadata) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "metadata");
        addAttribute("corpus", corpusMetadata.getCorpus().getSubsetKey().getSubId());
        endOpenTag();
        appendCorpusIntituleLibs(corpusMetadata.getCorpus(), false);
        appendCorpusFieldLib(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.IDCORPUS));
        appendCorpusFieldLib(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.LANG));
        appendCorpusFieldLib(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.REDACTEURS));
        appendCorpusFieldLib(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.TITRE));
        appendCorpusFieldLib(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.SOUSTITRE));
        appendCorpusFieldLib(corpusMetadata.getCorpusFieldByFieldKey(FieldKey.TEXTE));
        appendCorpusFieldListLib(corpusMetadata.getProprieteFieldList());
        appendCorpusFieldListLib(corpusMetadata.getAnnexeFieldList());
        appendCorpusFieldListLib(corpusMetadata.getInformationFieldList());
        closeTag("libs");
    }
    
    private void appendCorpusIntituleLibs(Corpus corpus, boolean withCorpusName) throws IOException {
        String corpusName=null;
        if (withCorpusName) {
            corpusName=corpus.getSubsetKey().getSubId();
        }
        List intituleList=corpus.getCorpusMetadata().getIntituleList();
        Iterator it=intituleList.iterator();
        while (it.hasNext()) {
            CorpusIntitule corpusIntitule=(CorpusIntitule)it.next();
            appendIntituleLib(corpusIntitule, corpusName);
        }        
    }
    
    /**
     * Writes one lib per array entry, in array order, labelled for the given locale. An empty
     * array gives an empty "libs" element.
     */
    public void appendLangueLibs(int[] langIntegerArray, Locale locale, boolean onlyMain) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "langue");
        endOpenTag();
        for (int i=0;i<langIntegerArray.length;i++) {
            appendLangueLib(langIntegerArray[i], locale, onlyMain);
        }
        closeTag("libs");
    }
    
    /**
     * Same array as appendLangueLibs, but each entry is reduced to its country part by
     * appendPaysLib.
     */
    public void appendPaysLibs(int[] langIntegerArray, Locale locale, boolean onlyMain) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "pays");
        endOpenTag();
        for (int i=0;i<langIntegerArray.length;i++) {
            appendPaysLib(langIntegerArray[i], locale, onlyMain);
        }
        closeTag("libs");
    }
    
    public void appendLangueLib(int langInteger, Locale locale, boolean onlyMain) throws IOException {
        startLib();
        // The code attribute is the language integer turned into its string form by LangInteger.
        addAttribute("code", LangInteger.toString(langInteger));
        endOpenTag(false);
        escape(LangIntegerLocalisation.getLangLibelle(langInteger, locale, onlyMain));
        closeTag("lib", false, false);
    }
    
    
    /**
     * Every element of values is cast to Redacteur. The style is passed unchanged to getNomComplet
     * to choose the name format.
     */
    public void appendRedacteurLibs(Collection values, short style) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "sphere");
        endOpenTag();
        Iterator it=values.iterator();
        while (it.hasNext()) {
            Redacteur redacteur=(Redacteur)it.next();
            appendRedacteurLib(redacteur, style);
        }
        closeTag("libs");
    }
    
    /**
     * The sphere name and the formatted idsphere together identify the writer. The label text is
     * the person's full name.
     */
    public void appendRedacteurLib(Redacteur redacteur, short style) throws IOException {
        RedacteurKey redacteurKey=redacteur.getRedacteurKey();
        startLib();
        addAttribute("sphere", redacteurKey.getSphereKey().getSubId());
        addAttribute("idsphere", Idsphere.toString(redacteurKey.getIdsphere()));
        endOpenTag(false);
        PersonneBean personneBean=redacteur.getPersonneBean();
        escape(personneBean.getNomComplet(style));
        closeTag("lib", false, false);
    }
    
    /**
     * Every element is cast to AbregeFiche. Each lib is identified by its corpus name plus
     * idcorpus and labelled with the fiche title.
     */
    public void appendFicheLibs(Collection values) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "corpus");
        endOpenTag();
        Iterator it=values.iterator();
        while (it.hasNext()) {
            AbregeFiche abregeFiche=(AbregeFiche)it.next();
            appendFicheLib(abregeFiche);
        }
        closeTag("libs");
    }
    
    /**
     * Unlike appendThesaurusLibs, this does not descend into children. Each lib names its
     * thesaurus because the collection may mix thesauri.
     */
    public void appendMotcleLibs(Collection values) throws IOException {
        startOpenTag("libs");
        addAttribute("category", "thesaurus");
        endOpenTag();
        Iterator it=values.iterator();
        while (it.hasNext()) {
            Motcle motcle=(Motcle)it.next();
            appendMotcleLib(motcle, false);
        }
        closeTag("libs");
    }
    
    
    public void appendFicheLib(AbregeFiche abregeFiche) throws IOException {
        startLib();
        addAttribute("corpus", abregeFiche.getCorpus().getSubsetKey().getSubId());
        addAttribute("idcorpus", String.valueOf(abregeFiche.getIdcorpus()));
        endOpenTag(false);
        escape(abregeFiche.getTitre());
        closeTag("lib", false, false);
    }
    
    public void appendPaysLib(int langInteger, Locale locale, boolean onlyMain) throws IOException {
        startLib();
        // The code attribute holds only the country part of the language integer, unlike
        // appendLangueLib, which writes the full code.
        addAttribute("code", LangInteger.getCountry(langInteger));
        endOpenTag(false);
        escape(LangIntegerLocalisation.getCountryLibelle(langInteger, locale, onlyMain));
        closeTag("lib", false, false);
    }
    

    /**
     * The two appendIntituleLib overloads are chosen by the static type of the intitule, and they
     * differ only in the attribute name, "thesaurus" or "corpus".
     */
    private void appendIntituleLib(ThesaurusIntitule thesaurusIntitule, String thesaurusName) throws IOException {
        startLib();
        addAttribute("thesaurus", thesaurusName);
        addAttribute("intitule-name", thesaurusIntitule.getName());
        endLib(thesaurusIntitule);
    }
    
    private void appendIntituleLib(CorpusIntitule corpusIntitule, String corpusName) throws IOException {
        startLib();
        addAttribute("corpus", corpusName);
        addAttribute("intitule-name", corpusIntitule.getName());
        endLib(corpusIntitule);
    }
    
    private void appendCorpusFieldListLib(List list) throws IOException {
        Iterator it=list.iterator();
        while (it.hasNext()) {
            CorpusField corpusField=(CorpusField)it.next();
            appendCorpusFieldLib(corpusField);
        } 
    }
    
    private void appendCorpusFieldLib(CorpusField corpusField) throws IOException {
        // The fixed-key lookups in appendCorpusLibs can return null when a corpus has no such
        // field. Those fields are skipped silently.
        if (corpusField==null) {
            return;
        }
        startLib();
        addAttribute("field-key", corpusField.getFieldKey().toString());
        endLib(corpusField);
    }
    
    /**
     * With recursive true, every descendant follows its parent directly, giving a pre-order walk.
     * appendMotcleLibs passes false, so only the given motcle is written.
     */
    private void appendMotcleLib(Motcle motcle, boolean recursive) throws IOException {
        startLib();
        addAttribute("idths", String.valueOf(motcle.getIdths()));
        addAttribute("thesaurus", motcle.getThesaurus().getSubsetKey().getSubId());
        String idalpha=motcle.getIdalpha();
        if (idalpha!=null) {
            addAttribute("idalpha", idalpha);
        }
        endLib(motcle);
        if (recursive) {
            List children=motcle.getChildren();
            Iterator it=children.iterator();
            while (it.hasNext()) {
                Motcle child=(Motcle)it.next();
                appendMotcleLib(child, recursive);
            }
        }
    }


    private void startLib() throws IOException {
        startOpenTag("lib");
    }
    
    /**
     * Closes the start tag, writes the label in this writer's language, and closes "lib". A holder
     * with no label in that language still gets an empty lib element.
     */
    private void endLib(LibelleHolder libelleHolder) throws IOException {
        endOpenTag(false);
        String lib=libelleHolder.getLibelleString(langInteger, false);
        if (lib!=null) {
            escape(lib);
        }
        closeTag("lib", false, false);
    }

    /**
     * Writes a self-closing "libs" element whose "unknown" attribute holds the key that could not
     * be resolved.
     */
    private void unknonwn(String key) throws IOException {
        startOpenTag("libs");
        addAttribute("unknown", key);
        closeEmptyTag();
    }
    
 /**************************************************
 * Methodes statiques
 *************************************************/

    public static String getLibsXML(int langInteger, Basedefiches basedefiches, SubsetKey subsetKey, boolean withTabs)  {
        // The buffer's initial capacity of 256 is only a starting size; it grows as needed.
        StringBuffer stringBuffer=new StringBuffer(256);
        try {
            XMLDestination destination=XMLDestinationFactory.newInstance(stringBuffer);
            // withTabs picks one of two indent values for the writer.
            LibsXMLWriter libsXMLWriter=new LibsXMLWriter(langInteger, destination, ((withTabs) ? 0 : -999));
            libsXMLWriter.appendXMLDeclaration();
            Object subset=basedefiches.getSubset(subsetKey);
            // A key with no matching subset writes the "unknown" element instead of any labels.
            if (subset==null) {
                libsXMLWriter.unknonwn(subsetKey.toString());
            } else {
                libsXMLWriter.appendSubsetLibs(subset);
            }
        } catch (IOException ioe) {
        }
        // An IOException is caught and dropped, so the method returns whatever the buffer held
        // when writing stopped.
        return stringBuffer.toString();
    }
    
    public static String getLibsXML(int langInteger, Basedefiches basedefiches, String special, boolean withTabs)  {
        StringBuffer stringBuffer=new StringBuffer(256);
        try {
            XMLDestination destination=XMLDestinationFactory.newInstance(stringBuffer);
            LibsXMLWriter libsXMLWriter=new LibsXMLWriter(langInteger, destination, ((withTabs) ? 0 : -999));
            libsXMLWriter.appendXMLDeclaration();
            // Only the intitules listing is supported. Any other name is echoed back in the
            // "unknown" attribute.
            if (special.equals(SPECIAL_INTITULES)) {
                libsXMLWriter.appendIntituleLibs(basedefiches);
            } else {
                libsXMLWriter.unknonwn(special);
            }
        } catch (IOException ioe) {
        }
        return stringBuffer.toString();
    }
    
}
