/*
 * HTML flavour of FichePattern. Each hook writes HTML elements with CSS classes around the
 * curly-brace instructions. It uses the paragraph, span and list helpers at the bottom, which map
 * straight to PatternBuffer's HTML writers.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

public class XslFichePattern extends FichePattern {

    public XslFichePattern() {
    }

    @Override
    public boolean insertComment() {
        return true;
    }

    @Override
    public void appendEntete(boolean soustitreExist) {
        openDiv("entete");
        // When built as multiple, which is the compilation case in XSLTPatternBuilder, the title
        // uses h2; otherwise it uses h1.
        String headTag = (isMultiple()) ? "h2" : "h1";
        openTag(headTag, null, false);
        appendModeInstruction("titre", "_intitule", null, null);
        closeTag(headTag, true);
        // The subtitle paragraph sits inside an {IF soustitre}…{FI} pair, and is written only when
        // the caller reports that a subtitle exists.
        if (soustitreExist) {
            startIf("soustitre");
            openP("soustitre");
            appendInstruction("soustitre");
            closeP();
            endIf();
        }
        closeDiv();
    }

    @Override
    public void appendChrono() {
        openP("chrono");
        appendLibInstruction("date_creation");
        append(" : ");
        appendInstruction("date_creation");
        append(" — ");
        appendLibInstruction("date_modification");
        append(" : ");
        appendInstruction("date_modification");
        closeP();
    }

    @Override
    public void appendInLine(ComponentInfo componentInfo) {
        String cle = componentInfo.getVariableString();
        openP("champ");
        openSpan("intitule");
        appendLibInstruction(cle);
        append(" : ");
        closeSpan();
        appendInstruction(cle);
        closeP();
    }

    @Override
    public void appendListItem(ComponentInfo componentInfo) {
        String cle = componentInfo.getVariableString();
        appendIntituleP(cle, "intitule");
        openUl("block");
        appendModeInstruction(cle, "_listitem", null, null);
        closeUl();
    }

    @Override
    public void appendBlock(ComponentInfo componentInfo) {
        appendBlock(componentInfo.getVariableString(), "intitule", "block", "_block");
    }

    @Override
    public void appendTexte(ComponentInfo componentInfo) {
        appendBlock(componentInfo.getVariableString(), "intituletexte", "texte", null);
    }

    /**
     * A null mode writes the plain {cle} instruction, as texte fields do; block fields pass
     * "_block" and get {cle; mode=_block}. The newline before closeDiv puts the closing tag on its
     * own line.
     */
    private void appendBlock(String cle, String classIntitule, String classContenu, String mode) {
        appendIntituleP(cle, classIntitule);
        openDiv(classContenu);
        if (mode == null) {
            appendInstruction(cle);
        } else {
            appendModeInstruction(cle, mode, null, null);
        }
        newLine();
        closeDiv();
    }

    private void appendIntituleP(String cle, String classIntitule) {
        openP(classIntitule);
        appendLibInstruction(cle);
        append(" :");
        closeP();
    }


    public void openP(String typeCSS) {
        openHtmlP(typeCSS);
    }

    public void closeP() {
        closeHtmlP();
    }

    public void openSpan(String typeCSS) {
        openHtmlSpan(typeCSS);
    }

    public void closeSpan() {
        closeHtmlSpan();
    }

    public void openUl(String typeCSS) {
        openHtmlUl(typeCSS);
    }

    public void closeUl() {
        closeHtmlUl();
    }
}
