/*
 * FichePattern that writes OpenDocument text markup. It renders the heading as a level-2 heading
 * and each component as styled paragraphs, spans and lists, passing style names to PatternBuffer's
 * Odt open and close methods. The public openP, openSpan and openUl methods and their closers
 * delegate directly to those methods.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

public class OdtFichePattern extends FichePattern {

    public OdtFichePattern() {

    }

    /**
     * Returning false makes FichePattern skip every comment component, although those components
     * still count toward the 50-component section size.
     */
    @Override
    public boolean insertComment() {
        return false;
    }

    @Override
    public void appendEntete(boolean soustitreExist) {
        // The title goes through the "_intitule" mode. The subtitle paragraph is written only when
        // the corpus has a subtitle field, and its startIf emits a conditional only under the
        // FichePattern rules.
        openOdtH(2);
        appendModeInstruction("titre", "_intitule", null, null);
        closeOdtH();
        if (soustitreExist) {
            startIf("soustitre");
            openP("Bdf_20_Tech_20_Soustitre");
            appendInstruction("soustitre");
            closeP();
            endIf();
        }
    }

    @Override
    public void appendChrono() {
        // Produces "label : value — label : value" for the creation and modification dates in one
        // paragraph.
        openP("Bdf_20_Tech_20_Chrono");
        appendLibInstruction("date_creation");
        append(" : ");
        appendInstruction("date_creation");
        append(" \u2014 ");
        appendLibInstruction("date_modification");
        append(" : ");
        appendInstruction("date_modification");
        closeP();
    }

    @Override
    public void appendInLine(ComponentInfo componentInfo) {
        // Inline layout: a single paragraph holding the label span, followed by the value on the
        // same line.
        String variableString = componentInfo.getVariableString();
        openP("Bdf_20_Tech_20_Champ");
        openSpan("Bdf_20_Tech_20_Intitule");
        append("\u27A2 ");
        appendLibInstruction(variableString);
        append(" : ");
        closeSpan();
        appendInstruction(variableString);
        closeP();
    }

    @Override
    public void appendListItem(ComponentInfo componentInfo) {
        // List layout: a label paragraph, then a list whose items come from the "_listitem" mode.
        String variableString = componentInfo.getVariableString();
        appendIntituleP(variableString);
        openUl("Bdf_20_Tech_20_Ul");
        appendModeInstruction(variableString, "_listitem", "Bdf_20_Tech_20_Champ_20_Li", null);
        closeUl();
    }

    @Override
    public void appendBlock(ComponentInfo componentInfo) {
        // Block layout: a label paragraph followed by the "_block" mode output, with no list
        // wrapper.
        String variableString = componentInfo.getVariableString();
        appendIntituleP(variableString);
        appendModeInstruction(variableString, "_block", "Bdf_20_Tech_20_Champ_20_Item", null);
    }

    @Override
    public void appendTexte(ComponentInfo componentInfo) {
        // Text layout: a label paragraph, then the value, then a separator paragraph of three
        // ornaments.
        String variableString = componentInfo.getVariableString();
        openP("Bdf_20_Tech_20_Texte");
        appendLibInstruction(variableString);
        closeP();
        appendInstruction(variableString);
        openP("Bdf_20_Tech_20_Separation");
        append("\u2756 \u2756 \u2756");
        closeP();
    }

    /**
     * Label paragraph shared by the list and block layouts; it ends with " :" rather than the
     * inline " : " since the value follows on its own line.
     */
    private void appendIntituleP(String variableString) {
        openP("Bdf_20_Tech_20_Champ_20_Intitule");
        openSpan("Bdf_20_Tech_20_Intitule");
        append("\u27A2 ");
        appendLibInstruction(variableString);
        append(" :");
        closeSpan();
        closeP();
    }

    public void openSpan(String styleName) {
        openOdtSpan(styleName);
    }

    public void closeSpan() {
        closeOdtSpan();
    }

    public void openP(String styleName) {
        openOdtP(styleName);
    }

    public void closeP() {
        closeOdtP();
    }

    public void openUl(String styleName) {
        openOdtUl(styleName);
    }

    public void closeUl() {
        closeOdtUl();
    }



}
