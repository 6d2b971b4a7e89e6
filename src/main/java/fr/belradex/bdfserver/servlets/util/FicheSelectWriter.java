/*
 * Writes the HTML form that lets a user choose fiches, filled from a FicheSelectOptions: an
 * identifier range input, a corpus choice, a redacteur choice and one or more keyword-condition
 * fieldsets. The options must be given through setFicheSelectOptions before any print method,
 * because each fieldset reads them; bdfUser may stay null, and the redacteur parts only use it
 * when set. All markup goes to the shared page hp. The text-input attributes and the subset group
 * printer are fields reused from one fieldset to the next, so each method sets what it needs on
 * them. Every "all / selection" radio pair opens a detail div that the calling method closes after
 * writing its own content.
 */
package fr.belradex.bdfserver.servlets.util;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.html.forms.CommonFormHtml;
import fr.belradex.bdfserver.html.utils.SubsetGroupListPrinter;
import fr.belradex.bdfserver.roles.RoleAndSubsetUtils;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.ui.SubsetGroupList;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.conditions.Condition;
import net.ixsavex.util.conditions.ConditionUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.primitives.RangeUtils;

public class FicheSelectWriter {
    
    public final static String DETAIL_CLASS="FS_Detail";
    public final static String ANDOR_CLASS="FS_AndOr";
    private BdfHtmlPage hp;
    private FicheSelectOptions ficheSelectOptions;
    private Basedefiches basedefiches;
    private BdfServer bdfServer;
    private int workingLangInteger;
    private HTMLAttributes labelAttributes;
    private HTMLAttributes col3Attributes;
    /**
     * Shared by every text input written through addInput; callers that give an input an id set it
     * just before and clear it just after, or the id would repeat on the next input.
     */
    private HTMLAttributes textAttributes;
    private BdfUser bdfUser;
    /**
     * One group-list printer serves both the corpus checkbox list and every thesaurus select; its
     * settings persist between prints, so each caller sets again those it relies on.
     */
    private SubsetGroupListPrinter stw;
    private HTMLAttributes groupTitleAttributes;
    private HTMLAttributes groupDivAttributes;
    
    public FicheSelectWriter(BdfServer bdfServer, BdfHtmlPage hp,int workingLangInteger) {
        this.hp=hp;
        this.basedefiches=bdfServer.getBasedefiches();
        this.workingLangInteger=workingLangInteger;
        this.bdfServer=bdfServer;
        labelAttributes=new HTMLAttributes();
        labelAttributes.setClasses("FS_Label");
        col3Attributes=new HTMLAttributes();
        col3Attributes.setClasses("FS_Col3");
        textAttributes=new HTMLAttributes();
        textAttributes.setClasses("FS_Input");
        groupTitleAttributes=new HTMLAttributes();
        groupTitleAttributes.setClasses("FS_GroupTitle");
        groupDivAttributes=new HTMLAttributes();
        groupDivAttributes.setClasses("FS_GroupDiv");
        stw=new SubsetGroupListPrinter(basedefiches,hp,workingLangInteger);
    }
    
    public void setFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
        this.ficheSelectOptions=ficheSelectOptions;
    }
    
    public void setBdfUser(BdfUser bdfUser) {
        this.bdfUser=bdfUser;
    }
    
    /**
     * Lays the form out as three FS_Col3 columns: identifiers and corpus together, then
     * redacteurs, then keyword conditions.
     */
    public void printFieldSets() {
        if (hp.isWithJQuery()) {
            // The localisation values for the client-side picker scripts are written once here,
            // ahead of the per-field scripts below that use them.
            CommonFormHtml.printSLCCoreLocValues(hp);
        }
        hp.startDiv(col3Attributes);
        printIdcorpusFieldSet();
        printCorpusFieldSet();
        hp.endDiv();
        hp.startDiv(col3Attributes);
        printRedacteursFieldSet();
        hp.endDiv();
        hp.startDiv(col3Attributes);
        printMotsclesFieldSet();
        hp.endDiv();
        
        
    }
    
    public void printIdcorpusFieldSet() {
        String content="";
        RangeList rangeList = ficheSelectOptions.getRangeList();
        // A null range list means no identifier restriction, so the input stays empty.
        if (rangeList!=null) {
            content=RangeUtils.positiveRangetoString(rangeList);
        }
        HTMLAttributes parAttributes = new HTMLAttributes();
        parAttributes.setClasses("FS_ParIdcorpus");
        hp.startFieldset(parAttributes);
        hp.appendLegend("selection_lib_idcorpus");
        addInput("identifiants",content);
        hp.endFieldset();
    }
    
    
    public void printSeparator() {
        HTMLAttributes attributes=new HTMLAttributes();
        attributes.setClasses("FS_Separator");
        hp.appendHr(attributes);
    }
    
    public void printCorpusFieldSet() {
        SubsetKey[] subsetKeyArray=ficheSelectOptions.getCorpusKeyArray();
        boolean all;
        String listName="corpusList";
        // A null corpus array stands for every corpus: the "all" radio is checked, the detail div
        // is hidden and the selected set stays empty.
        all=(subsetKeyArray==null);
        HTMLAttributes parAttributes = new HTMLAttributes();
        parAttributes.setClasses("FS_ParCorpus");
        hp.startFieldset(parAttributes);
        hp.appendLegend("selection_lib_corpus");
        addRadios("corpus_all",listName,all);
        HashSet set=new HashSet();
        if (!all) {
            int length=subsetKeyArray.length;
            for (int i=0;i<length;i++) {
                set.add(subsetKeyArray[i]);
            }
        }
        SubsetGroupList subsetGroupList=RoleAndSubsetUtils.checkCorpusGroupList(bdfUser, bdfServer.getUIManager().getCorpusSubsetKeyTree());
        stw.setSubsetGroupList(subsetGroupList);
        stw.setSelectedSet(set);
        // The disabled set is cleared explicitly because each keyword fieldset leaves its own set
        // of disabled keys on the shared printer.
        stw.setDisabledSet(null);
        stw.setOnlySubIdValues(true);
        stw.setSubsetStringPrint(false);
        HTMLAttributes selectAtt=new HTMLAttributes();
        selectAtt.setName("corpus_selection");
        stw.printCheckBoxList(selectAtt, labelAttributes, groupTitleAttributes, groupDivAttributes);
        // Closes the detail div that addRadios opened.
        hp.endDiv();
        hp.endFieldset();
    }
    
    public void printRedacteursFieldSet() {
        String paramName="appelantRedacteurs";
        RedacteurKey[] redacteurKeyArray=ficheSelectOptions.getRedacteurKeyArray();
        SubsetKey[] sphereKeyArray=ficheSelectOptions.getSphereKeyArray();
        String listName="redacteursList";
        boolean all;
        // The selection counts as "all" only when both arrays are null; redacteurs alone or
        // spheres alone mean a selection.
        all=((redacteurKeyArray==null)&&(sphereKeyArray==null));
        HTMLAttributes parAttributes = new HTMLAttributes();
        parAttributes.setClasses("FS_ParRedacteurs");
        hp.startFieldset(parAttributes);
        hp.appendLegend("selection_lib_redacteurs");
        addRadios("redacteurs_all",listName,all);
        textAttributes.setId(paramName);
        // The input carries the id appelantRedacteurs only for this call, so the picker script
        // below can find it by that id.
        addInput("redacteurs_selection",getRedacteursString());
        textAttributes.setId(null);
        HTMLAttributes divAtt=new HTMLAttributes();
        divAtt.setClasses("FS_AndOr");
        hp.startDiv(divAtt);
        if (hp.isWithJQuery()) {
            HTMLAttributes span=new HTMLAttributes();
            span.addClass("JQ_SLC_PIOCHE");
            span.setId("ID_JQ_TOOL_"+paramName);
            hp.startSpan(span);
            hp.endSpan();
            // The script attaches a picker to the redacteur input with limit "-1"; when a user is
            // set, it also passes the user's sphere key as the picker parameter.
            hp.startScript(null);
            CommonFormHtml.printSLCPiocheAdd(hp,paramName,"ID_JQ_TOOL_"+paramName);
            CommonFormHtml.printSLCCoreTitleKeyValue(hp,paramName,"global_link_pioche_redacteur");
            CommonFormHtml.printSLCCorePiochePageValue(hp,paramName,"redacteur");
            CommonFormHtml.printSLCCoreLimiteValue(hp,paramName,"-1");
            if (bdfUser!=null) CommonFormHtml.printSLCCoreParamValue(hp,paramName,bdfUser.getRedacteurKey().getSphereKey().toString());
            hp.breakLine();
            hp.endScript();
        }
        // The first endDiv closes the FS_AndOr div, the second the detail div opened by addRadios.
        hp.endDiv();
        hp.endDiv();
        hp.endFieldset();
    }
    
    private boolean containsKey(SubsetKey key,SubsetKey[] array) {
        if (array==null) return false;
        int length=array.length;
        for (int i=0;i<length;i++) {
            if (array[i].equals(key)) return true;
        }
        return false;
    }
    
    
    /**
     * Builds the redacteur text: each redacteur, then each sphere name in brackets, every item
     * followed by "; ". For example, two redacteurs and one sphere give "a; b; [s]; " with its
     * trailing separator; it returns an empty string when both arrays are null.
     */
    private String getRedacteursString() {
         RedacteurKey[] redacteurKeyArray=ficheSelectOptions.getRedacteurKeyArray();
        SubsetKey[] sphereKeyArray=ficheSelectOptions.getSphereKeyArray();
        if ((redacteurKeyArray==null)&&(sphereKeyArray==null)) return "";
        SubsetKey currentSphereKey=null;
        if (bdfUser!=null) {
            currentSphereKey=bdfUser.getRedacteurKey().getSphereKey();
        }
        StringBuffer buf=new StringBuffer();
        int length;
        if (redacteurKeyArray!=null) {
            length=redacteurKeyArray.length;
            for (int i=0;i<length;i++) {
                RedacteurKey key=redacteurKeyArray[i];
            // redacteurs of the user's own sphere are written without the sphere name
            if ((currentSphereKey!=null)&&(currentSphereKey.equals(key.getSphereKey()))) {
                buf.append(key.getIdsphereString());
            }
            else {
                buf.append(key.toString((short) 2));
            }
            buf.append("; ");
            }
        }
        
        if (sphereKeyArray!=null) {
            length=sphereKeyArray.length;
            for (int i=0;i<length;i++) {
                SubsetKey key=sphereKeyArray[i];
                buf.append('[');
                buf.append(key.getSubsetName());
                buf.append(']');
                buf.append("; ");
            }
        }
        return buf.toString();
    }
    
    
    
    public void printMotsclesFieldSet() {
        HTMLAttributes parAttributes = new HTMLAttributes();
        parAttributes.setId("FS_motsclesFieldSets");
        HTMLAttributes scriptAttributes=new HTMLAttributes();
        scriptAttributes.setType("text/javascript");
        hp.startDiv(parAttributes);
        // nbre stays 0 when there are no stored conditions, and in that case one empty fieldset
        // numbered "1" is printed instead.
        short mode=ficheSelectOptions.getMotcleSelectMode();
        MotcleSelectOptions[] array=ficheSelectOptions.getMotcleSelectOptionsArray();
        int nbre=0;
        if ((array==null)||(array.length==0)) {
            printMotcleConditionFieldSet(null,"1");
        }
        else {
            nbre=array.length;
            for (int i=0;i<nbre;i++) {
                printMotcleConditionFieldSet(array[i],String.valueOf(i+1));
            }
        }
        // hidden template used by the script to add new selections
        printMotcleConditionFieldSet(null,"nnn");
        printMotcleMode(mode,nbre);
        hp.startSpan("FS_ScriptLink");
        hp.startA("javascript:SLC_Fiche.addNewSelection()");
        hp.localize("selection_link_motsclesadd");
        hp.endA();
        hp.endSpan();
        hp.endDiv();
        
        
    }
    
    
    /**
     * The global and/or choice only matters when two or more conditions are shown, so it starts
     * hidden when nbre is 0 or 1.
     */
    private void printMotcleMode(short mode,int nbre) {
        HTMLAttributes fieldsetAtt=new HTMLAttributes();
        fieldsetAtt.setClasses("FS_ScriptLink");
        fieldsetAtt.setId("FS_motsclesMode");
        if (nbre<2) {
            fieldsetAtt.setStyle("display: none;");
        }
        hp.startSpan(fieldsetAtt);
        hp.localize("selection_lib_motscles_mode");
        hp.appendBr();
        printAndOr("motcle_mode",mode);
        hp.endSpan();
    }
    
    public void printMotcleConditionFieldSet(MotcleSelectOptions options,String suffix) {
        // Without options or a field condition, the condition defaults to mode 1, which printAndOr
        // shows as "and".
        short conditionMode=1;
        Condition fieldCondition=null;
        boolean all=true;
        List list=null;
        if (options!=null) {
            fieldCondition=options.getFieldCondition();
            if (fieldCondition!=null) conditionMode=fieldCondition.getMode();
            
            SubsetKey[] array=options.getThesaurusKeyArray();
            if (array!=null) {
                all=false;
                list=new ArrayList();
                int length=array.length;
                for (int i=0;i<length;i++) {
                    SubsetKey key=array[i];
                    // Keys that no longer resolve to a subset are skipped; the cast assumes every
                    // resolved key names a thesaurus.
                    Thesaurus thesaurus=(Thesaurus)basedefiches.getSubset(key);
                    if (thesaurus!=null) {
                        list.add(thesaurus);
                    }
                }
                // If no stored thesaurus key still resolves, the fieldset falls back to "all
                // thesauri" rather than show an empty selection.
                if (list.size()==0) {
                    list=null;
                    all=true;
                }
            }
        }
        String listName="thesaurusList_"+suffix;
        HTMLAttributes fieldsetAtt=new HTMLAttributes();
        fieldsetAtt.setId("FS_parMotcle_"+suffix);
        fieldsetAtt.setClasses("FS_ParThesaurus");
        // The "nnn" template is hidden here and gets no picker script in printAndORDiv.
        if (suffix.equals("nnn")) {
            fieldsetAtt.setStyle("display: none");
        }
        hp.startFieldset(fieldsetAtt);
        hp.startLegend(null);
        hp.localize("selection_lib_motscles", suffix);
        hp.endLegend();
        String inputString="";
        if (fieldCondition!=null) inputString=ConditionUtils.conditionToString(fieldCondition);
        // The input id matches the name, so the picker script attached by printAndORDiv can find
        // it as motcle_input_ plus the suffix.
        textAttributes.setId("motcle_input_"+suffix);
        addInput("motcle_input_"+suffix,inputString);
        textAttributes.setId(null);
        printAndORDiv(suffix,conditionMode,list);
        
        hp.startSpan("FS_Lib");
        hp.localize("selection_lib_thesaurus");
        hp.endSpan();
        // The detail div id is FS_thesaurusList_ plus the suffix, while the radios pass the fixed
        // mode "_motscles" to the script.
        addRadios("motcle_all_"+suffix,listName,all,"_motscles");
        
        HashSet set=new HashSet();
        if (!all) {
            HTMLAttributes selectionInputAtt=new HTMLAttributes();
            selectionInputAtt.setName("motcle_selection_"+suffix);
            // Each stored thesaurus appears as a pre-checked checkbox named like the select below,
            // and its key goes into the set disabled in that select.
            selectionInputAtt.setChecked(true);
            selectionInputAtt.setOnClick("SLC_Fiche.checkPiocheurSelection(this);");
            int sz=list.size();
            for (int i=0;i<sz;i++) {
                Thesaurus th=(Thesaurus)list.get(i);
                SubsetKey key=th.getSubsetKey();
                selectionInputAtt.setValue(key.getSubsetName());
                hp.addCheck(selectionInputAtt,ThesaurusUtils.getThesaurusIntitule(th,workingLangInteger),labelAttributes);
                set.add(key);
            }
        }
        

        // The link that reveals the full thesaurus select is only needed when a selection is
        // shown, since the select then starts hidden.
        if (!all) {
        HTMLAttributes linkAtt=new HTMLAttributes();
        linkAtt.setClasses("FS_ScriptLink");
        linkAtt.setId("FS_thesaurusSelectLink_"+suffix);
        linkAtt.setHref("javascript:SLC_Fiche.displayThesaurusSelect('"+suffix+"');");
        hp.startA(linkAtt);
        hp.localize("selection_link_thesaurusselect");
        hp.endA();
        }
        HTMLAttributes selectAtt=new HTMLAttributes();
        selectAtt.setOnChange("SLC_Fiche.checkPiocheurSelection(this);");
        selectAtt.setMultiple(true);
        selectAtt.setSize("10");
        selectAtt.setName("motcle_selection_"+suffix);
        selectAtt.setClasses("FS_ThesaurusSelect");
        selectAtt.setId("FS_thesaurusSelect_"+suffix);
        if (!all) selectAtt.setStyle("display: none");
        // Settings not reset here, such as the selected set, stay as the previous print on this
        // printer left them.
        stw.setSubsetGroupList(bdfServer.getUIManager().getThesaurusSubsetKeyTree());
        stw.setOnlySubIdValues(true);
        // Thesauri already shown as checkboxes are disabled in the select, so they cannot be
        // chosen twice.
        stw.setDisabledSet(set);
        stw.printSelect(selectAtt);
        // Closes the detail div opened by addRadios.
        hp.endDiv();
        
        hp.endFieldset();
    }
    
    
    private void addInput(String name,String value) {
        textAttributes.setName(name);
        textAttributes.setValue(value);
        hp.appendTextInput(textAttributes);
    }
    
    /**
     * Uses the detail id as the script mode as well, e.g. "corpusList" for the corpus radios.
     */
    private void addRadios(String name,String idDetail,boolean isAll) {
        addRadios(name, idDetail, isAll, idDetail);
    }
    
    /**
     * Prints the "all" / "selection" radios and opens the detail div,
     * which the caller has to close.
     */
    private void addRadios(String name,String idDetail,boolean isAll,String forceMode) {
        HTMLAttributes singleRadioAtt=new HTMLAttributes();
        singleRadioAtt.setName(name);
        singleRadioAtt.setChecked(isAll);
        singleRadioAtt.setValue("1");
        singleRadioAtt.setOnClick("SLC_Fiche.displayDetailDivFS(this,'"+forceMode+"')");
        hp.addRadio(singleRadioAtt,"selection_lib_list_all",labelAttributes);


        // The same attribute object is reused for the second radio, so the name and onclick carry
        // over. Only the "selection" radio gets an id, equal to the radio name, because the id is
        // set after the first radio is written.
        singleRadioAtt.setChecked(!(isAll));
        singleRadioAtt.setValue("0");
        singleRadioAtt.setId(name);
        hp.addRadio(singleRadioAtt,"selection_lib_list_selection",labelAttributes);
        
        HTMLAttributes divAtt=new HTMLAttributes();
        divAtt.setId("FS_"+idDetail);
        // The detail div starts visible only when a selection is in force, matching which radio is
        // checked.
        if (isAll) {
            divAtt.setStyle("display: none;");
        }
        else {
            divAtt.setStyle("display: block;");
        }
        divAtt.setClasses(DETAIL_CLASS);
        hp.startDiv(divAtt);
    }
    
    /**
     * Writes the per-condition and/or radios and, with jQuery, a keyword picker for that
     * condition's input. When thesauri are selected, the picker is limited to them as a
     * comma-separated list of subset names, e.g. "geo,themes"; otherwise it covers all thesauri.
     */
    private void printAndORDiv(String suffix, short mode, List<Subset> list) {
        String inputName="motcle_input_"+suffix;
        HTMLAttributes divAtt=new HTMLAttributes();
        divAtt.setClasses(ANDOR_CLASS);
        hp.startDiv(divAtt);
        printAndOr("motcle_mode_"+suffix,mode);
        hp.space();
        if (hp.isWithJQuery()) {
            HTMLAttributes span=new HTMLAttributes();
            span.addClass("JQ_SLC_PIOCHE");
            span.setId("ID_JQ_TOOL_"+inputName);
            hp.startSpan(span);
            hp.endSpan();
            // The template only gets the empty span; its script is added by client code when a
            // copy is made.
            if (!suffix.equals("nnn")) {
                hp.startScript(null);
                CommonFormHtml.printSLCPiocheAdd(hp,inputName,"ID_JQ_TOOL_"+inputName);
                CommonFormHtml.printSLCCorePiochePageValue(hp,inputName,"motcle");
                CommonFormHtml.printSLCCoreLimiteValue(hp,inputName,"-1");
                if (list!=null) {
                    StringBuilder buf=new StringBuilder();
                    int sz=list.size();
                    for (int i=0;i<sz;i++) {
                        Subset subset=list.get(i);
                        if (i>0) {
                            buf.append(",");
                        }
                        buf.append(subset.getSubsetKey().getSubsetName());
                    }
                    CommonFormHtml.printSLCCoreSubsetsValue(hp,inputName,buf.toString());
                    CommonFormHtml.printSLCCoreTitleKeyValue(hp,inputName,"global_link_pioche_motcle_selection");
                }
                else {
                    CommonFormHtml.printSLCCoreTitleKeyValue(hp,inputName,"global_link_pioche_motcle_all");
                }
                hp.breakLine();
                hp.endScript();
            }
        }
        hp.endDiv();
    }
    
    /**
     * Mode 1 checks "and" and mode 2 checks "or"; any other value leaves both unchecked. Both
     * radios share one name, so only one can be chosen.
     */
    private void printAndOr(String name,short defaultMode) {
        HTMLAttributes singleRadioAtt=new HTMLAttributes();
        singleRadioAtt.setChecked(defaultMode==1);
        singleRadioAtt.setValue("and");
        singleRadioAtt.setName(name);
        hp.addRadio(singleRadioAtt,"global_lib_and",null);
        hp.space();
        singleRadioAtt.setChecked(defaultMode==2);
        singleRadioAtt.setValue("or");
        hp.addRadio(singleRadioAtt,"global_lib_or",null);
    }
    
}
