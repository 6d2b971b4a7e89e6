/*
 * Applies a submitted form of per-component input settings to the UI configuration of one corpus.
 * checkParameters walks every component of the corpus UI in index order. For each one it reads
 * request parameters named by the component's key plus a suffix, and builds one UICouple holding
 * fresh option objects or null. doCommand then writes each non-null option through the
 * ComponentUIEditor and saves the UI manager. Both methods share the corpus, corpusUI and
 * uiCoupleList fields, so doCommand needs checkParameters to have filled them first.
 */
package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;
import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.corpus.ComponentUIEditor;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.DefaultInputOption;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;
import fr.belradex.bdfserver.ui.options.MutableInputOption;
import fr.belradex.bdfserver.ui.options.MutableLimitOption;
import fr.belradex.bdfserver.ui.options.MutableValueOption;
import fr.belradex.bdfserver.ui.options.ValueOption;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

public class ComponentInputCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "ComponentInput";
    public final static String COMMANDKEY = "CRP-19";
    /**
     * Each suffix is appended to a component key to form a request parameter name; for a key that
     * prints as K, the width arrives in K|width and the mandatory flag in K|mandatory.
     */
    public final static String WIDTH_PARAMSUFFIX = "|width";
    public final static String ROWS_PARAMSUFFIX = "|rows";
    public final static String INPUT_PARAMSUFFIX = "|input";
    public final static String NONEW_PARAMSUFFIX = "|nonew";
    public final static String DEFAULT_PARAMSUFFIX = "|default";
    public final static String MANDATORY_PARAMSUFFIX = "|mandatory";
    private Corpus corpus;
    private CorpusUI corpusUI;
    /**
     * Holds one entry per component of corpusUI, in index order; an entry whose three options are
     * all null causes no change in doCommand.
     */
    private List<UICouple> uiCoupleList;

    public ComponentInputCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() {
        putResultObject("obj.corpus", corpus);
        ComponentUIEditor componentUIEditor = corpusUI.getComponentUIEditor();
        for (UICouple uiCouple : uiCoupleList) {
            ComponentUI componentUI = uiCouple.getComponentUI();
            // A FieldUI always carries a non-null input option here, because checkParameters
            // builds one for every field; its value option is null when the field had none.
            if (componentUI instanceof FieldUI) {
                FieldUI fieldUI = (FieldUI) componentUI;
                componentUIEditor.setInputOption(fieldUI, uiCouple.getInputOption());
                if (uiCouple.hasValueOption()) {
                    componentUIEditor.setValueOption(fieldUI, uiCouple.getValueOption());
                }
            } else if (componentUI instanceof IncludeUI) {
                // Includes are checked option by option because only thesaurus includes get input
                // and value options and only the LIAGE include gets a limit option; any other
                // include reaches here with all three null and is left unchanged.
                IncludeUI includeUI = (IncludeUI) componentUI;
                if (uiCouple.hasInputOption()) {
                    componentUIEditor.setInputOption(includeUI, uiCouple.getInputOption());
                }
                if (uiCouple.hasLimitOption()) {
                    componentUIEditor.setLimitOption(includeUI, uiCouple.getLimitOption());
                }
                if (uiCouple.hasValueOption()) {
                    componentUIEditor.setValueOption(includeUI, uiCouple.getValueOption());
                }
            }
        }
        setDone("corpus_done_componentinput", null);
        bdfServer.saveUIManager();
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        corpus = BdfCommand2Utils.getMandatoryCorpus(basedefiches, requestMap);
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        int componentUICount = corpusUI.getComponentUICount();
        uiCoupleList = new ArrayList<UICouple>();
        // Components are read by index from 0 to getComponentUICount()-1, so the list keeps the
        // corpus UI order and size; a corpus with no components gives an empty list, and doCommand
        // then changes nothing but still saves.
        for (int i = 0; i < componentUICount; i++) {
            ComponentUI componentUI = corpusUI.getComponentUI(i);
            InputOption inputOption = null;
            LimitOption limitOption = null;
            ValueOption valueOption = null;
            if (componentUI instanceof FieldUI) {
                FieldUI fieldUI = (FieldUI) componentUI;
                String prefix = fieldUI.getCorpusField().getFieldKey().toString();
                // Passing false means a K|input parameter is ignored for fields; only width and
                // rows can change their input option.
                inputOption = update(requestMap, prefix, fieldUI.getInputOption(), false);
                valueOption = update(requestMap, prefix, fieldUI.getValueOption());
            } else if (componentUI instanceof IncludeUI) {
                IncludeUI includeUI = (IncludeUI) componentUI;
                IncludeKey includeKey = includeUI.getIncludeKey();
                String prefix = includeKey.toString();
                if (includeKey.isThesaurusInclude()) {
                    // Thesaurus includes accept the input type in addition to width and rows.
                    inputOption = update(requestMap, prefix, includeUI.getInputOption(), true);
                    valueOption = update(requestMap, prefix, includeUI.getValueOption());
                } else if (includeKey.equals(IncludeKey.LIAGE)) {
                    // The LIAGE include reads only the nonew flag, starting from its current limit
                    // option.
                    limitOption = update(requestMap, prefix, includeUI.getLimitOption());
                }
            }
            // A couple is added for every component, including those of other kinds, which keep
            // all options null.
            UICouple uiCouple = new UICouple();
            uiCouple.setComponentUI(componentUI);
            uiCouple.setInputOption(inputOption);
            uiCouple.setLimitOption(limitOption);
            uiCouple.setValueOption(valueOption);
            uiCoupleList.add(uiCouple);
        }
        return true;
    }

    private LimitOption update(RequestMap requestMap, String prefix, LimitOption limitOption) throws BdfCommand2Exception {
        // Copies the current limit option and always overwrites its no-new flag with the boolean
        // read from prefix|nonew, so each submission sets that flag explicitly.
        MutableLimitOption muLimitOption = new MutableLimitOption(limitOption);
        boolean nonewAllowed = BdfCommand2Utils.getBooleanParameter(requestMap, prefix + NONEW_PARAMSUFFIX);
        muLimitOption.setNoNewAllowed(nonewAllowed);
        return muLimitOption;
    }

    private InputOption update(RequestMap requestMap, String prefix, InputOption inputOption, boolean thesaurusInclude) throws BdfCommand2Exception {
        // Starts from a mutable copy of the current input option and overrides only the settings
        // present in the request; absent parameters keep their current value.
        MutableInputOption mutableInputOption = new MutableInputOption(inputOption);
        String widthValue = requestMap.getParameter(prefix + WIDTH_PARAMSUFFIX);
        if (widthValue != null) {
            try {
                // An unrecognised width string makes sizeToInt throw IllegalArgumentException,
                // which is turned into an UNKNOWNVALUE parameter error naming prefix|width and the
                // bad value.
                int widthType = DefaultInputOption.sizeToInt(widthValue);
                mutableInputOption.setSize(widthType);
            } catch (IllegalArgumentException iae) {
                throw new ParameterBdfCommand2Exception("UNKNOWNVALUE", prefix + WIDTH_PARAMSUFFIX, widthValue);
            }
        }
        String rowsValue = requestMap.getParameter(prefix + ROWS_PARAMSUFFIX);
        if (rowsValue != null) {
            try {
                // Unlike width, a bad rows value is dropped without error: "abc" fails parsing,
                // "0" or "-3" fail the positive test, and in each case the current row count
                // stays.
                int rows = Integer.parseInt(rowsValue);
                if (rows > 0) {
                    mutableInputOption.setRows(rows);
                }
            } catch (NumberFormatException nfe) {
            }
        }
        if (thesaurusInclude) {
            String inputTypeValue = requestMap.getParameter(prefix + INPUT_PARAMSUFFIX);
            if (inputTypeValue != null) {
                try {
                    // Uses the same handling as width: an unknown input type string becomes an
                    // UNKNOWNVALUE error on prefix|input.
                    short inputType = DefaultInputOption.inputTypeToShort(inputTypeValue);
                    mutableInputOption.setInputType(inputType);
                } catch (IllegalArgumentException iae) {
                    throw new ParameterBdfCommand2Exception("UNKNOWNVALUE", prefix + INPUT_PARAMSUFFIX, inputTypeValue);
                }
            }
        }
        return mutableInputOption;
    }

    private ValueOption update(RequestMap requestMap, String prefix, ValueOption valueOption) throws BdfCommand2Exception {
        // A component without a value option gets none, so the form cannot add a value option,
        // only replace one that already exists.
        if (valueOption == null) {
            return null;
        }
        // A fresh option is built instead of a copy, so only the mandatory flag and default value
        // from the request carry over; an absent prefix|default leaves the default unset rather
        // than keeping the old one.
        MutableValueOption muValueOption = new MutableValueOption();
        String mandatoryValue = requestMap.getParameter(prefix + MANDATORY_PARAMSUFFIX);
        // Only the exact string "1" makes the component mandatory; "true", "on" or a missing
        // parameter all give false.
        if ((mandatoryValue != null) && (mandatoryValue.equals("1"))) {
            muValueOption.setMandatory(true);
        } else {
            muValueOption.setMandatory(false);
        }
        String defaultValue = requestMap.getParameter(prefix + DEFAULT_PARAMSUFFIX);
        if (defaultValue != null) {
            muValueOption.setDefaultValue(StringUtils.cleanString(defaultValue));
        }
        return muValueOption;
    }


    /**
     * Pairs one component with the options computed for it; a null option means that aspect is not
     * written back.
     */
    private class UICouple {


        private ComponentUI componentUI;
        private InputOption inputOption;
        private LimitOption limitOption;
        private ValueOption valueOption;


        public ComponentUI getComponentUI() {
            return componentUI;
        }

        public void setComponentUI(ComponentUI ComponentUI) {
            this.componentUI = ComponentUI;
        }

        public boolean hasInputOption() {
            return (inputOption != null);
        }

        public boolean hasLimitOption() {
            return (limitOption != null);
        }

        public boolean hasValueOption() {
            return (valueOption != null);
        }

        public InputOption getInputOption() {
            return inputOption;
        }

        public void setInputOption(InputOption inputOption) {
            this.inputOption = inputOption;
        }

        public LimitOption getLimitOption() {
            return limitOption;
        }

        public void setLimitOption(LimitOption limitOption) {
            this.limitOption = limitOption;
        }

        public ValueOption getValueOption() {
            return valueOption;
        }

        public void setValueOption(ValueOption valueOption) {
            this.valueOption = valueOption;
        }


    }

}
