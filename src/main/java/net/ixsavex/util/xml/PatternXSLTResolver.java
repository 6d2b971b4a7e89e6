/*
 * Turns insertpattern text into an XSLT stylesheet in two passes. During parse,
 * InsertpatternParser drives the inner XsltHandler, which buffers each unit and tags it
 * Boolean.TRUE when it is XSL (literal text, or a key or clause starting with _X) or Boolean.FALSE
 * when it belongs to the CustomResolver. The stylesheet open tag is written lazily on the first
 * real content, so a leading _Xns instruction can still add namespaces to it. handler.resolve then
 * replays the buffer, turning XSL units into XSLTWriter calls and passing the others to the
 * CustomResolver, and parse finally closes the stylesheet. setXMLDestination must be called before
 * parse.
 */
package net.ixsavex.util.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.ErrorHandler;
import net.ixsavex.util.text.insertpattern.api.InsertionBuffer;
import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.impl.InsertpatternParser;
import net.ixsavex.util.xml.ns.NameSpace;
import net.ixsavex.util.xml.ns.NameSpaceUtils;

public class PatternXSLTResolver {

    /**
     * Receives every non-XSL unit. It must be set before parse whenever the input holds such
     * units, since the handler calls it while buffering.
     */
    private CustomResolver customResolver;
    /**
     * Writes the stylesheet open and close tags; setXMLDestination also makes it the current
     * writer.
     */
    private XSLTWriter rootXsltWriter;
    /**
     * Target of every element the handler writes while replaying units.
     */
    private XSLTWriter currentXsltWriter;

    public PatternXSLTResolver() {

    }

    public void setXMLDestination(XMLDestination xmlDestination, int indentValue) {
        this.rootXsltWriter = new XSLTWriter(xmlDestination, indentValue);
        this.currentXsltWriter = rootXsltWriter;
    }

    public void setCustomResolver(CustomResolver customResolver) {
        this.customResolver = customResolver;
    }

    public XSLTWriter getCurrentXSLTWriter() {
        return currentXsltWriter;
    }

    /**
     * A null errorHandler leaves the parser's own error handling in place.
     */
    public void parse(Reader reader, ErrorHandler errorHandler) throws IOException {
        InsertpatternParser parser = new InsertpatternParser();
        if (errorHandler != null) {
            parser.setErrorHandler(errorHandler);
        }
        XsltHandler handler = new XsltHandler();
        parser.setInsertionHandler(handler);
        // IOExceptions raised inside handler callbacks travel wrapped in NestedIOException, since
        // the callbacks declare none, and are unwrapped here into the original IOException.
        try {
            parser.parse(reader);
        } catch (NestedIOException nioe) {
            throw nioe.getIOException();
        }
        // Replay happens only after the whole input is parsed, because namespaces and unit tags
        // must be settled first.
        handler.resolve();
        rootXsltWriter.closeXslStyleSheet();
    }


    /**
     * Buffers parser callbacks as insertion units and marks each as XSL or custom right after the
     * super call appends it. It later replays them through resolve.
     */
    private class XsltHandler extends InsertionBuffer {

        /**
         * Becomes true once the stylesheet open tag has been written; namespaces added after that
         * are never written.
         */
        private boolean started = false;
        /**
         * True while a template opened by startTemplate or by a custom template unit is still
         * open, so flush knows whether to close it.
         */
        private boolean onTemplate = false;
        /**
         * Holds, per open if block, whether its first clause was XSL, so that else-if, else and
         * end-if units of the same block get the same tag even when nested.
         */
        private Stack firstClauseStack = new Stack();
        /**
         * Namespaces keyed by prefix, with the default under "". LinkedHashMap keeps declaration
         * order for the attributes, and putting an existing prefix again replaces its URI in
         * place.
         */
        private Map nameSpaceMap = new LinkedHashMap();

        XsltHandler() {

        }

        /**
         * Runs at most once: later calls skip the writing because started is already true.
         */
        private void startXSLT() {
            if (!started) {
                try {
                    rootXsltWriter.startXslStyleSheetOpenTag();
                    for (Iterator it = nameSpaceMap.values().iterator(); it.hasNext();) {
                        NameSpace nameSpace = (NameSpace) it.next();
                        rootXsltWriter.addNameSpaceAttribute(nameSpace);
                    }
                    rootXsltWriter.endOpenTag();
                } catch (IOException ioe) {
                    throw new NestedIOException(ioe);
                }
            }
            started = true;
        }

        /**
         * The first argument's value becomes the default namespace. Each later argument with a
         * value declares its key as a prefix for that value, and each later argument without a
         * value is treated as a named namespace set.
         */
        private void checkNameSpace(Instruction instruction) {
            int count = instruction.getLength();
            String firstValue = instruction.getArgument(0).getValue();
            if (firstValue != null) {
                nameSpaceMap.put("", new NameSpace("", firstValue));
            }
            for (int i = 1; i < count; i++) {
                Argument argument = instruction.getArgument(i);
                String key = argument.getKey();
                String value = argument.getValue();
                if (value == null) {
                    addNameSpaceMap(key);
                } else {
                    nameSpaceMap.put(key, new NameSpace(key, value));
                }
            }
        }

        /**
         * Only names starting with an underscore count: _xyz loads the namespaces NameSpaceUtils
         * returns for xyz, and other names are ignored.
         */
        private void addNameSpaceMap(String name) {
            if (!name.startsWith("_")) {
                return;
            }
            name = name.substring(1);
            nameSpaceMap.putAll(NameSpaceUtils.getNameSpaceMap(name));
        }

        private void testStart() {
            if (!started) {
                startXSLT();
            }
        }

        /**
         * Whitespace-only text before the stylesheet has started is dropped, so blank lines ahead
         * of a _Xns instruction don't force the open tag out early. Literal text is always tagged
         * as XSL.
         */
        @Override
        public void appendString(String litteralString) {
            if (!started) {
                if (litteralString.trim().length() == 0) {
                    return;
                }
                startXSLT();
            }
            super.appendString(litteralString);
            setIsXslInstruction(true);
        }

        // Marks the last unit as XSL (TRUE) or as belonging to the custom resolver (FALSE).
        private void setIsXslInstruction(boolean isXslInstruction) {
            // Relies on the caller having just appended a unit through the super method;
            // getLastInsertionUnit is that unit.
            InsertionUnit insertionUnit = getLastInsertionUnit();
            if (isXslInstruction) {
                insertionUnit.setCustomObject(Boolean.TRUE);
            } else {
                insertionUnit.setCustomObject(Boolean.FALSE);
                customResolver.testInsertionUnit(insertionUnit);
            }
        }

        /**
         * A _Xns instruction is honoured only before the stylesheet starts: it fills the namespace
         * map and is not buffered. Later it is buffered as an XSL unit, and replay writes nothing
         * for it because doMultiInstruction matches none of its keys.
         */
        @Override
        public void doInsertion(Instruction[] instructionArray) {
            String firstKey = instructionArray[0].getArgument(0).getKey();
            if (!started) {
                boolean isNameSpaceInstruction = firstKey.equals("_Xns");
                if (isNameSpaceInstruction) {
                    checkNameSpace(instructionArray[0]);
                }
                startXSLT();
                if (isNameSpaceInstruction) {
                    return;
                }
            }
            super.doInsertion(instructionArray);
            if (firstKey.startsWith("_X")) {
                setIsXslInstruction(true);
            } else {
                setIsXslInstruction(false);
            }
        }

        /**
         * The block's tag comes from its first clause only; it is pushed here, peeked by else-if
         * and else, and popped by endIf.
         */
        @Override
        public void startIf(String clause, boolean unique) {
            testStart();
            super.startIf(clause, unique);
            if (clause.startsWith("_X")) {
                firstClauseStack.add(Boolean.TRUE);
                setIsXslInstruction(true);
            } else {
                firstClauseStack.add(Boolean.FALSE);
                setIsXslInstruction(false);
            }
        }

        @Override
        public void startElseIf(String clause) {
            testStart();
            super.startElseIf(clause);
            boolean current = ((Boolean) firstClauseStack.peek()).booleanValue();
            setIsXslInstruction(current);
        }

        @Override
        public void startElse() {
            testStart();
            super.startElse();
            boolean current = ((Boolean) firstClauseStack.peek()).booleanValue();
            setIsXslInstruction(current);
        }

        @Override
        public void endIf(boolean unique, boolean onElse) {
            testStart();
            super.endIf(unique, onElse);
            boolean current = ((Boolean) firstClauseStack.pop()).booleanValue();
            setIsXslInstruction(current);
        }

        /**
         * Closes a pending template, if one is open, and clears the flag so it is not closed
         * twice.
         */
        private void flush() throws IOException {
            if (onTemplate) {
                onTemplate = false;
                currentXsltWriter.closeXslTemplate();
            }
        }

        /**
         * testStart writes the open tag even for input with no content, and the final flush closes
         * a template still open at the end.
         */
        public void resolve() {
            testStart();
            try {
                for (Iterator it = getInsertionUnitList().iterator(); it.hasNext();) {
                    resolve((InsertionUnit) it.next());
                }
                flush();
            } catch (IOException ioe) {
                throw new NestedIOException(ioe);
            }
        }

        /**
         * A custom template unit closes any open template first and counts as open afterwards, so
         * XSL and custom templates close each other in sequence.
         */
        private void resolve(InsertionUnit insertionUnit) throws IOException {
            boolean isXslObject = ((Boolean) insertionUnit.getCustomObject()).booleanValue();
            if (isXslObject) {
                resolveXslItem(insertionUnit);
            } else {
                boolean isTemplateInstruction = customResolver.isTemplateInstruction(insertionUnit);
                if (isTemplateInstruction) {
                    flush();
                }
                customResolver.resolveInsertionUnit(insertionUnit);
                if (isTemplateInstruction) {
                    setOnTemplate();
                }
            }
        }

        private void resolveXslItem(InsertionUnit insertionUnit) throws IOException {
            // Type codes as handled here: 1 literal string, 2 instruction array, 3 if, 4 else-if,
            // 5 else, 6 end-if; any other value raises SwitchException.
            switch (insertionUnit.getType()) {
                case 1:
                    currentXsltWriter.append(insertionUnit.getString());
                    break;
                case 2:
                    resolveInsertion(insertionUnit.getInstructionArray());
                    break;
                case 3:
                    resolveStartIf(insertionUnit.getClause(), insertionUnit.isUnique());
                    break;
                case 4:
                    resolveStartElseIf(insertionUnit.getClause());
                    break;
                case 5:
                    resolveStartElse();
                    break;
                case 6:
                    resolveEndIf(insertionUnit.isUnique(), insertionUnit.isOnElse());
                    break;
                default:
                    throw new SwitchException("unknown insertionUnit.getType() = " + insertionUnit.getType());
            }
        }

        /**
         * Dispatches on the first argument's key; any key not listed falls to doMultiInstruction.
         */
        private void resolveInsertion(Instruction[] instructionArray) throws IOException {
            String firstKey = instructionArray[0].getArgument(0).getKey();
            if (firstKey.equals("_XT")) {
                startTemplate(instructionArray[0]);
            } else if (firstKey.equals("_XAT")) {
                addApplyTemplates(instructionArray);
            } else if (firstKey.equals("_XCT")) {
                addCallTemplate(instructionArray);
            } else if (firstKey.equals("_XV")) {
                addVariable(instructionArray);
            } else if (firstKey.equals("_XP")) {
                addParam(instructionArray);
            } else if (firstKey.equals("_XVO")) {
                addValue(instructionArray[0]);
            } else if (firstKey.equals("_X_")) {
                addText(instructionArray[0]);
            } else if (firstKey.equals("_X_s")) {
                currentXsltWriter.addSpaceXslText();
            } else if (firstKey.equals("_X_n")) {
                currentXsltWriter.addNewlineXslText();
            } else if (firstKey.equals("_X_t")) {
                currentXsltWriter.addTabXslText();
            } else {
                doMultiInstruction(instructionArray);
            }
        }

        private void resolveStartIf(String clause, boolean unique) throws IOException {
            // The first two characters are dropped and the rest trimmed, so a clause "_X @id = 1"
            // becomes "@id = 1". A unique if maps to xsl:if; otherwise it opens xsl:choose with a
            // first xsl:when.
            clause = clause.substring(2).trim();
            if (unique) {
                currentXsltWriter.openXslIf(clause);
            } else {
                currentXsltWriter.openXslChoose();
                currentXsltWriter.openXslWhen(clause);
            }
        }

        /**
         * Each else-if closes the previous when before opening its own.
         */
        private void resolveStartElseIf(String clause) throws IOException {
            currentXsltWriter.closeXslWhen();
            clause = clause.substring(2).trim();
            currentXsltWriter.openXslWhen(clause);
        }

        private void resolveStartElse() throws IOException {
            currentXsltWriter.closeXslWhen();
            currentXsltWriter.openXslOtherwise();
        }

        /**
         * A non-unique block closes its last branch, otherwise when onElse is set and when if not,
         * and then closes the choose.
         */
        private void resolveEndIf(boolean unique, boolean onElse) throws IOException {
            if (unique) {
                currentXsltWriter.closeXslIf();
            } else {
                if (onElse) {
                    currentXsltWriter.closeXslOtherwise();
                } else {
                    currentXsltWriter.closeXslWhen();
                }
                currentXsltWriter.closeXslChoose();
            }
        }

        /**
         * Handles every instruction in the array, not just the first, and ignores any whose key is
         * not _Ximport, _Xinclude or _Xoutput.
         */
        private void doMultiInstruction(Instruction[] instructionArray) throws IOException {
            int length = instructionArray.length;
            for (int i = 0; i < length; i++) {
                Instruction instruction = instructionArray[i];
                String key = instruction.getArgument(0).getKey();
                if (key.equals("_Ximport")) {
                    addImport(instruction);
                } else if (key.equals("_Xinclude")) {
                    addInclude(instruction);
                } else if (key.equals("_Xoutput")) {
                    addOutput(instruction);
                }
            }
        }

        /**
         * A previous template is closed first. With no value on the first argument, a named
         * template is opened using the name attribute; otherwise that value becomes the match
         * pattern. Mode and priority may stay null.
         */
        private void startTemplate(Instruction instruction) throws IOException {
            flush();
            Argument argument = instruction.getArgument(0);
            String value = argument.getValue();
            Attributes attributes = new Attributes(instruction);
            if (value == null) {
                currentXsltWriter.openNameXslTemplate(attributes.name, attributes.mode, attributes.priority);
            } else {
                currentXsltWriter.openMatchXslTemplate(value, attributes.mode, attributes.priority);
            }
            setOnTemplate();
        }

        private void setOnTemplate() {
            onTemplate = true;
        }

        private void addValue(Instruction instruction) throws IOException {
            Argument argument = instruction.getArgument(0);
            String value = argument.getValue();
            Attributes attributes = new Attributes(instruction);
            // Only the presence of a doe argument matters; its value is never read.
            if (attributes.doe) {
                currentXsltWriter.addXslValueOf(value, true);
            } else {
                currentXsltWriter.addXslValueOf(value);
            }
        }

        private void addText(Instruction instruction) throws IOException {
            Argument argument = instruction.getArgument(0);
            String value = argument.getValue();
            Attributes attributes = new Attributes(instruction);
            if (attributes.doe) {
                currentXsltWriter.addXslText(value, true);
            } else {
                currentXsltWriter.addXslText(value);
            }
        }

        /**
         * Name comes from the first argument's value. Select defaults to "", and if several select
         * arguments appear, the last one wins.
         */
        private void addVariable(Instruction[] instructionArray) throws IOException {
            Instruction mainInstruction = instructionArray[0];
            String name = mainInstruction.getArgument(0).getValue();
            String select = "";
            int length = mainInstruction.getLength();
            for (int i = 1; i < length; i++) {
                Argument argument = mainInstruction.getArgument(i);
                String key = argument.getKey();
                if (key.equals("select")) {
                    select = argument.getValue();
                }
            }
            currentXsltWriter.addXslVariable(name, select, false);
        }

        /**
         * Same argument handling as addVariable, but writes a param.
         */
        private void addParam(Instruction[] instructionArray) throws IOException {
            Instruction mainInstruction = instructionArray[0];
            String name = mainInstruction.getArgument(0).getValue();
            String select = "";
            int length = mainInstruction.getLength();
            for (int i = 1; i < length; i++) {
                Argument argument = mainInstruction.getArgument(i);
                String key = argument.getKey();
                if (key.equals("select")) {
                    select = argument.getValue();
                }
            }
            currentXsltWriter.addXslParam(name, select, false);
        }

        /**
         * With a single instruction one writer call is made; with several, an open call and a
         * close call are made.
         */
        private void addApplyTemplates(Instruction[] instructionArray) throws IOException {
            Instruction mainInstruction = instructionArray[0];
            String select = mainInstruction.getArgument(0).getValue();
            Attributes attributes = new Attributes(mainInstruction);
            int length = instructionArray.length;
            if (length == 1) {
                currentXsltWriter.addXslApplyTemplates(select, attributes.mode);
            } else {
                currentXsltWriter.openXslApplyTemplates(select, attributes.mode);
                currentXsltWriter.closeXslApplyTemplates();
            }
        }

        private void addCallTemplate(Instruction[] instructionArray) throws IOException {
            Instruction mainInstruction = instructionArray[0];
            String name = mainInstruction.getArgument(0).getValue();
            Attributes attributes = new Attributes(mainInstruction);
            int length = instructionArray.length;
            if (length == 1) {
                currentXsltWriter.addXslCallTemplate(name, attributes.mode);
            } else {
                currentXsltWriter.openXslCallTemplate(name, attributes.mode);
                currentXsltWriter.closeXslCallTemplate();
            }
        }

        /**
         * The first argument's value, when present, and the key of each later argument each give
         * one import. A first value a.xsl followed by an argument keyed b.xsl gives two imports,
         * in that order.
         */
        private void addImport(Instruction instruction) throws IOException {
            String arg = instruction.getArgument(0).getValue();
            if (arg != null) {
                currentXsltWriter.addXslImport(arg);
            }
            int size = instruction.getLength();
            for (int i = 1; i < size; i++) {
                String key = instruction.getArgument(i).getKey();
                currentXsltWriter.addXslImport(key);
            }
        }

        /**
         * Same argument handling as addImport, but writes includes.
         */
        private void addInclude(Instruction instruction) throws IOException {
            String arg = instruction.getArgument(0).getValue();
            if (arg != null) {
                currentXsltWriter.addXslInclude(arg);
            }
            int size = instruction.getLength();
            for (int i = 1; i < size; i++) {
                String key = instruction.getArgument(i).getKey();
                currentXsltWriter.addXslInclude(key);
            }
        }

        /**
         * Method comes from the first argument's value. A doctype argument with value strict adds
         * the HTML 4.01 Strict public and system identifiers, and other doctype values add
         * nothing. Remaining keys are kept only when isValidOutputAttribute accepts them.
         */
        private void addOutput(Instruction instruction) throws IOException {
            currentXsltWriter.startOpenTag("xsl:output");
            String methodValue = instruction.getArgument(0).getValue();
            if (methodValue != null) {
                currentXsltWriter.addAttribute("method", methodValue);
            }
            int size = instruction.getLength();
            for (int i = 1; i < size; i++) {
                Argument argument = instruction.getArgument(i);
                String key = argument.getKey();
                String val = argument.getValue();
                if (key.equals("doctype")) {
                    if ((val != null) && (val.equals("strict"))) {
                        currentXsltWriter.addAttribute("doctype-public", "-//W3C//DTD HTML 4.01//EN");
                        currentXsltWriter.addAttribute("doctype-system", "http://www.w3.org/TR/html4/strict.dtd");
                    }
                } else if (isValidOutputAttribute(key)) {
                    currentXsltWriter.addAttribute(key, val);
                }
            }
            currentXsltWriter.closeEmptyTag();
        }

    }

    /**
     * Scans arguments after the first and returns the value of the first one whose key equals
     * param, or null when none matches.
     */
    private String getValue(Instruction instruction, String param) {
        int length = instruction.getLength();
        for (int i = 1; i < length; i++) {
            Argument argument = instruction.getArgument(i);
            String key = argument.getKey();
            if (key.equals(param)) {
                return argument.getValue();
            }
        }
        return null;
    }


    /**
     * Optional attributes read from an instruction's arguments after the first, since the first
     * carries the instruction's own key and value. A repeated key overwrites the earlier one, and
     * absent keys leave null or false.
     */
    static class Attributes {

        String mode = null;
        String name = null;
        String priority = null;
        boolean doe = false;

        Attributes(Instruction instruction) {
            int length = instruction.getLength();
            for (int i = 1; i < length; i++) {
                Argument arg = instruction.getArgument(i);
                String key = arg.getKey();
                String value = arg.getValue();
                if (key.equals("doe")) {
                    this.doe = true;
                } else if (key.equals("mode")) {
                    this.mode = value;
                } else if (key.equals("name")) {
                    this.name = value;
                } else if (key.equals("priority")) {
                    this.priority = value;
                }
            }
        }
    }


    /**
     * Exact, case-sensitive whitelist of xsl:output attributes. Method and doctype are missing
     * because addOutput handles them separately.
     */
    private static boolean isValidOutputAttribute(String attributeName) {
        if (attributeName.equals("version")) {
            return true;
        } else if (attributeName.equals("encoding")) {
            return true;
        } else if (attributeName.equals("omit-xml-declaration")) {
            return true;
        } else if (attributeName.equals("standalone")) {
            return true;
        } else if (attributeName.equals("doctype-public")) {
            return true;
        } else if (attributeName.equals("doctype-system")) {
            return true;
        } else if (attributeName.equals("cdata-section-elements")) {
            return true;
        } else if (attributeName.equals("indent")) {
            return true;
        } else if (attributeName.equals("media-type")) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Handles the units the handler tags as not XSL, in two phases: testInsertionUnit while
     * buffering, then isTemplateInstruction and resolveInsertionUnit during replay.
     */
    public interface CustomResolver {

        /**
         * Returning true makes the replay close any open template before this unit and treat a
         * template as open after it.
         */
        public boolean isTemplateInstruction(InsertionUnit insertionUnit);

        /**
         * Called during parsing, as soon as a unit is tagged as custom, before any output is
         * written.
         */
        public void testInsertionUnit(InsertionUnit insertionUnit);

        /**
         * Called during replay, in buffer order, interleaved with the XSL output written through
         * the current writer.
         */
        public void resolveInsertionUnit(InsertionUnit insertionUnit) throws IOException;

    }

}
