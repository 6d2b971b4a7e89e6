/*
 * Writes the HTML flavour of a fiche pattern. Each hook fills the inherited buffer with tags
 * carrying fixed class names around the instruction for the component's variable. The header div
 * holds the title and, when enabled, a subtitle inside an IF block. Field components become a
 * single labelled paragraph. List, block and text components get a label paragraph followed by a
 * ul or a div.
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
	public void appendEntete() {
		openDiv("entete");
		boolean mult = isMultiple();
		// When the pattern is built for several corpora, as the compilation branch sets it, each
		// fiche title drops from h1 to h2.
		String tagName = (mult) ? "h2" : "h1";
		openTag(tagName, null, false);
		appendModeInstruction("titre", "_intitule", null, null);
		closeTag(tagName, true);
		if (withSoustitre()) {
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
		append(" \u2014 ");
		appendLibInstruction("date_modification");
		append(" : ");
		appendInstruction("date_modification");
		closeP();
	}
	
	
        @Override
	public void appendInLine(ComponentInfo componentInfo) {
		String variableString = componentInfo.getVariableString();
		openP("champ"); 
		openSpan("intitule");
		appendLibInstruction(variableString);
		append(" : ");
		closeSpan();
		appendInstruction(variableString);			
		closeP();
	}
	
        @Override
	public void appendListItem(ComponentInfo componentInfo) {
		String variableString = componentInfo.getVariableString();
		appendIntituleP(variableString, "intitule");
		openUl("block");
		appendModeInstruction(variableString, "_listitem", null, null);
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
	 * A null mode inserts the plain {variable} instruction, as texts do. A mode such as _block
	 * inserts {variable; mode=_block} instead. The extra newline puts the closing div on its own
	 * line after the instruction.
	 */
	private void appendBlock(String variableString, String className, String divClassName, String mode) {
		appendIntituleP(variableString, className);
		openDiv(divClassName);
		if (mode == null) {
			appendInstruction(variableString);
		}
		else {
			appendModeInstruction(variableString, mode, null, null); 
		}
		newLine();
		closeDiv();
	}
	
	private void appendIntituleP(String variableString, String className) {
		openP(className);
		appendLibInstruction(variableString);
		append(" :");
		closeP();
	}
	
	public void openP(String className) {
		openHtmlP(className);
	}

	public void closeP() {
		closeHtmlP();
	}
	
	public void openSpan(String className) {
		openHtmlSpan(className);
	}

	public void closeSpan() {
		closeHtmlSpan();
	}
	
	public void openUl(String className) {
		openHtmlUl(className);
	}
	
	public void closeUl() {
		closeHtmlUl();
	}

}
