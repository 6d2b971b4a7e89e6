/*
 * Writes the keywords of a thesaurus as table rows, one row per keyword, with one cell per chosen
 * field key in the order the keys were added. export stores the writer and a snapshot array of
 * field keys in shared fields, walks the roots depth-first, and clears both fields at the end;
 * exportMotcle relies on them being set. With no roots, the walk starts from every first-level
 * keyword; otherwise it starts from each added root in insertion order. getDefault builds an
 * exporter preloaded with the default fields of the thesaurus metadata.
 */
package net.ixsavex.basedefiches.tableexport.thesaurus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;

public class ThesaurusTableExport {

    /**
     * Sets the column order; addThesaurusFieldKey rejects duplicates by equals.
     */
    ArrayList thesaurusFieldKeyList = new ArrayList();
    Thesaurus thesaurus;
    /**
     * Maps each root keyword to whether its own row is written. Insertion order decides export
     * order, and adding a root again replaces its flag but keeps its first position.
     */
    LinkedHashMap rootMap = new LinkedHashMap();
    ThesaurusTableWriter currentThesaurusTableWriter;
    private ThesaurusFieldKey[] currentArray=null;
    

    public ThesaurusTableExport(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }
    
    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public void addThesaurusFieldKey(ThesaurusFieldKey thesaurusFieldKey) {
        if (!thesaurusFieldKeyList.contains(thesaurusFieldKey)) {
            thesaurusFieldKeyList.add(thesaurusFieldKey);
        }
    }
    
    public void addRoot(Motcle motcle, boolean include) {
        rootMap.put(motcle, new Boolean(include));
    }
    
    
    public ThesaurusFieldKey[] getThesaurusFieldKeyArray() {
        int size = thesaurusFieldKeyList.size();
        ThesaurusFieldKey[] array = new ThesaurusFieldKey[size];
        for (int i=0; i < size; i++) {
            array[i] = (ThesaurusFieldKey)thesaurusFieldKeyList.get(i);
        }
        return array;
    }
    
    public void export(ThesaurusTableWriter thesaurusTableWriter) {
        currentThesaurusTableWriter = thesaurusTableWriter;
        currentArray=getThesaurusFieldKeyArray();
        // An empty root map means the whole thesaurus is exported.
        if (rootMap.size()==0) {
            MotcleList firstLevel = thesaurus.getFirstLevelList();
            for (int i=0; i< firstLevel.getMotcleCount(); i++) {
                Motcle motcle = firstLevel.getMotcle(i);
                exportMotcle(motcle, true);
            }
        } else {
            Iterator iclew = rootMap.entrySet().iterator(); 
            while (iclew.hasNext()) {
                Map.Entry entry = (Map.Entry)iclew.next(); 
                Motcle motcle = (Motcle)entry.getKey();
                Boolean bool = (Boolean)entry.getValue();
                exportMotcle(motcle, bool);
            }
        }
        currentThesaurusTableWriter = null;
        currentArray=null;
    }
    
    private void exportMotcle(Motcle motcle, boolean include) {
        // When include is false the keyword gets no row, but its descendants still do, since
        // children are always visited with include true. For example, a root A added with false
        // whose children are B and C gives rows for B, then B's descendants, then C.
        if (include) {
            currentThesaurusTableWriter.startRow(motcle);
            Motcle parent = motcle.getParent();
            // The checks run in a fixed order and the first match writes the cell; a key that
            // matches none of them writes nothing, so that row has fewer cells than columns.
            for (int i=0, length=currentArray.length; i < length; i++) {
                ThesaurusFieldKey key = currentArray[i];
                if (key.equals(ThesaurusFieldKey.IDTHS)) {
                    currentThesaurusTableWriter.addIdthsCell(key, new Integer(motcle.getIdths()));
                } else if (key.equals(ThesaurusFieldKey.PARENT_IDTHS)) {
                    // Parent cells receive null for a first-level keyword, which has no parent.
                    Integer idthsparent =  parent != null ? new Integer(parent.getIdths()) : null;
                    currentThesaurusTableWriter.addIdthsCell(key, idthsparent);
                } else if (key.equals(ThesaurusFieldKey.IDALPHA)) {
                    currentThesaurusTableWriter.addIdalphaCell(key, motcle.getIdalpha());
                } else if (key.equals(ThesaurusFieldKey.PARENT_IDALPHA)) {
                    String parentIdalpha = parent != null ? parent.getIdalpha() : null;
                    currentThesaurusTableWriter.addIdalphaCell(key, parentIdalpha);
                } else if (key.equals(ThesaurusFieldKey.BABELIENLANG)) {
                    int intlang = ThesaurusUtils.getDefaultPreferredLangInteger(motcle);
                    currentThesaurusTableWriter.addBabelienLangCell(intlang);
                } else if (key.equals(ThesaurusFieldKey.BABELIENLIB)) {
                    currentThesaurusTableWriter.addLibCell(key, motcle.getLibelleString(ThesaurusUtils.getDefaultPreferredLangInteger(motcle), true));
                } else if (key.isLibThesaurusFieldKey()) {
                    int langInteger = key.getLangInteger();
                    currentThesaurusTableWriter.addLibCell(key, motcle.getLibelleString(langInteger, false));
                }
            }
            currentThesaurusTableWriter.endRow();
        }
        MotcleList children = motcle.getChildList();
        for (int i=0; i < children.getMotcleCount(); i++) {
            exportMotcle(children.getMotcle(i), true);
        }
    }
    
    public static ThesaurusTableExport getDefault(Thesaurus thesaurus) {
        ThesaurusTableExport thesaurusTableExport = new ThesaurusTableExport(thesaurus);
        ThesaurusFieldKey[] tfk = ThesaurusFieldKey.getDefaultFieldsArray(thesaurus.getThesaurusMetadata());
        for (int i = 0, length= tfk.length; i < length; i++) {
            thesaurusTableExport.addThesaurusFieldKey(tfk[i]);
        }
        return thesaurusTableExport;
    }

}
