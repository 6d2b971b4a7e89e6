/*
 * Builds the default pattern text for a corpus form on top of PatternBuffer, and leaves the
 * concrete markup to subclass hooks. appendCorpusPattern walks the corpus's component UI list and
 * writes, in order, a "fiche" instruction, the heading, one block per component according to its
 * ComponentInfo, a "fichesection" break after every 50 counted components, and a closing chrono
 * line. previousDiv records whether the last output was block-level, so a run of blocks is not
 * padded with extra newlines. withIf and currentForceWithIf decide whether startIf and endIf
 * actually emit a conditional. setBdfServer must be called before appendCorpusPattern.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public abstract class FichePattern extends PatternBuffer {

    /**
     * Computed once in setBdfServer, so later changes to the language configuration are not picked
     * up.
     */
    private boolean uniqueLang;
    private boolean previousDiv;
    private boolean withIf = false;
    private boolean multiple = false;
    /**
     * Override for the component being written; appendComponentInfo sets it and restores it
     * afterwards.
     */
    private boolean currentForceWithIf = false;
    private BdfServer bdfServer;

    public FichePattern() {

    }

    public void appendPatternStart(String filename) {
        appendResource(filename);
    }

    public void setWithIf(boolean withIf) {
        this.withIf = withIf;
    }

    public void setBdfServer(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
        // langTest reads the server's configuration, so the server must be assigned first.
        this.uniqueLang = langTest();
    }

    public void setPreviousDiv(boolean previousDiv) {
        this.previousDiv = previousDiv;
    }

    abstract public boolean insertComment();

    abstract public void appendEntete(boolean withSoustitre);

    public boolean isPreviousDiv() {
        return previousDiv;
    }

    /**
     * Writes one newline only after inline output, then marks the state as block-level, so
     * consecutive blocks share a single separation.
     */
    public void testNewLine() {
        if (!previousDiv) {
            newLine();
        }
        previousDiv = true;
    }

    public void appendCorpusPattern(Corpus corpus) {
        appendComponentUIListPattern(corpus.getSubsetKey(), bdfServer.getUIManager().getComponentUIList(bdfServer.getUIManager().getCorpusUI(corpus), (String) null));
    }

    private void appendComponentUIListPattern(SubsetKey corpusKey, ComponentUIList componentUIList) {
        int length = componentUIList.getComponentUICount();
        int count = 0;
        boolean soustitreExist = false;
        // The first pass only checks whether a subtitle field exists, so the heading knows whether
        // to include it; it stops at the first match.
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof FieldUI) {
                FieldUI fieldUI = (FieldUI) componentUI;
                if (fieldUI.getCorpusField().getFieldKey().equals(FieldKey.SOUSTITRE)) {
                    soustitreExist = true;
                    break;
                }
            }
        }
        newLine();
        newLine();
        appendSimpleInstruction("fiche", corpusKey.getSubsetName());
        newLine();
        newLine();
        appendEntete(soustitreExist);
        newLine();
        // The heading counts as block output, so the first block component adds no extra newline.
        setPreviousDiv(true);
        for (int i = 0; i < length; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            if (componentUI instanceof FieldUI) {
                FieldUI fieldUI = (FieldUI) componentUI;
                FieldKey fieldKey = fieldUI.getCorpusField().getFieldKey();
                // Title, subtitle and a unique language are not counted toward the section size
                if (fieldKey.equals(FieldKey.TITRE)) {
                    continue;
                } else if (fieldKey.equals(FieldKey.SOUSTITRE)) {
                    continue;
                } else if (fieldKey.equals(FieldKey.LANG)) {
                    // LANG is skipped only when exactly one language is configured; otherwise it
                    // is rendered like any other field.
                    if (uniqueLang) {
                        continue;
                    }
                    appendComponentInfo(ComponentInfo.newInstance(fieldUI.getCorpusField()));
                } else {
                    appendComponentInfo(ComponentInfo.newInstance(fieldUI.getCorpusField()));
                }
            } else if (componentUI instanceof IncludeUI) {
                appendComponentInfo(ComponentInfo.newInstance((IncludeUI) componentUI));
            } else if (componentUI instanceof CommentUI) {
                if (insertComment()) {
                    CommentUI commentUI = (CommentUI) componentUI;
                    // A comment is written only when the subclass allows comments and bit 2 of its
                    // location is set. Comment components still count toward the section size
                    // either way.
                    if ((commentUI.getLocation() & 2) != 0) {
                        testNewLine();
                        appendInstruction("comment_" + commentUI.getName());
                        newLine();
                        newLine();
                    }

                }
            }
            // Each component that reaches this point is counted, and at 50 a "fichesection"
            // instruction is written and the count resets. For example, 120 counted components
            // produce breaks after the 50th and the 100th.
            count++;
            if (count == 50) {
                testNewLine();
                appendInstruction("fichesection");
                newLine();
                newLine();
                count = 0;
            }
        }

        newLine();
        appendChrono();
    }

    public abstract void appendChrono();

    public abstract void appendInLine(ComponentInfo componentInfo);

    public abstract void appendBlock(ComponentInfo componentInfo);

    public abstract void appendListItem(ComponentInfo componentInfo);

    public abstract void appendTexte(ComponentInfo componentInfo);

    @Override
    public void startIf(String variableString) {
        // A conditional is written when the pattern-wide flag is on or the current component
        // forces it; endIf applies the same test so open and close stay paired.
        if ((withIf) || (currentForceWithIf)) {
            super.startIf(variableString);
        }
    }

    @Override
    public void endIf() {
        if ((withIf) || (currentForceWithIf)) {
            super.endIf();
        }
    }


    private void appendComponentInfo(ComponentInfo componentInfo) {
        String variableString = componentInfo.getVariableString();
        // Saving and restoring the flag limits the override to this component's startIf/endIf pair
        // and to the subclass hook called between them.
        boolean oldCurrentForceWithIf = currentForceWithIf;
        this.currentForceWithIf = componentInfo.isForceWithIf();
        switch (componentInfo.getMode()) {
            // An inline component leaves previousDiv false, so the next block writes a newline
            // first; the other modes go through testNewLine, which leaves it true.
            case ComponentInfo.MODE_INLINE:
                startIf(variableString);
                appendInLine(componentInfo);
                endIf();
                setPreviousDiv(false);
                break;
            case ComponentInfo.MODE_BLOCK:
                testNewLine();
                startIf(variableString);
                appendBlock(componentInfo);
                endIf();
                break;
            case ComponentInfo.TEXTE:
                testNewLine();
                startIf(variableString);
                appendTexte(componentInfo);
                endIf();
                break;
            case ComponentInfo.MODE_LISTITEM:
                testNewLine();
                startIf(variableString);
                appendListItem(componentInfo);
                endIf();
                break;
        }
        currentForceWithIf = oldCurrentForceWithIf;
    }

    /**
     * Returns true only when the configuration is not set to all languages and working plus
     * supplementary languages total exactly one, e.g. one working language and no supplementary
     * ones.
     */
    private boolean langTest() {
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        int[] wList = langConfig.getWorkingLangIntegerArray();
        int[] sList = langConfig.getSupplementaryLangIntegerArray();
        if (langConfig.isAllLanguages()) {
            return false;
        }
        if ((wList.length + sList.length) == 1) {
            return true;
        }
        return false;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }


}
