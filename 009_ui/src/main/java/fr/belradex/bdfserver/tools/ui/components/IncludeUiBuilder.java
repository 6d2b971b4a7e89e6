/*
 * Builds immutable include UI descriptions of two kinds. Subset includes are tied to an
 * ExtendedIncludeKey and named after its string form; special includes carry only a name. The
 * constructor picks default input and limit options from the key and name, and the option setters
 * replace only an option that is already non-null. Custom labels collect in a LabelChangeBuilder
 * and attributes in an AttributesBuilder. toIncludeUi returns an InternalSubsetIncludeUi when a
 * key is present and an InternalSpecialIncludeUi otherwise, and derive rebuilds a builder from an
 * existing IncludeUi through the same path.
 */
package fr.belradex.bdfserver.tools.ui.components;

import fr.belradex.bdfserver.api.ui.IncludeUi;
import fr.belradex.bdfserver.api.ui.SpecialIncludeUi;
import fr.belradex.bdfserver.api.ui.SubsetIncludeUi;
import fr.belradex.bdfserver.api.ui.options.InputOption;
import fr.belradex.bdfserver.api.ui.options.LimitOption;
import fr.belradex.bdfserver.api.ui.options.ValueOption;
import fr.belradex.bdfserver.tools.ui.options.InputOptionBuilder;
import fr.belradex.bdfserver.tools.ui.options.LimitOptionBuilder;
import fr.belradex.bdfserver.tools.ui.options.UiOptionsUtils;

import net.fichotheque.include.ExtendedIncludeKey;
import net.ixsavex.util.annotation.Nullable;
import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.attr.AttributesBuilder;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.text.Label;
import net.ixsavex.util.text.LabelChangeBuilder;
import net.ixsavex.util.text.Labels;

public class IncludeUiBuilder {

    /**
     * For subset includes this is extendedIncludeKey.toString(); for special includes it is the
     * name passed to initSpecial.
     */
    private final String name;
    /**
     * Null marks a special include; toIncludeUi uses this to choose the implementation it returns.
     */
    private final ExtendedIncludeKey extendedIncludeKey;
    private final AttributesBuilder attributesBuilder;
    /**
     * Not final because clearCustomLabels swaps in a new instance.
     */
    private LabelChangeBuilder labelChangeBuilder = new LabelChangeBuilder();
    private InputOption inputOption;
    private ValueOption valueOption;
    private LimitOption limitOption;

    /**
     * Sets the defaults that decide which setters later take effect. An input option is set only
     * for subsets whose subset key is a thesaurus, a limit option only for the name "liage", and
     * the default value option in every case. For example, a special include named "liage" starts
     * with LIAGE_DEFAULT_LIMITOPTION and a null input option, so setInputOption has no effect on
     * it.
     */
    private IncludeUiBuilder(String name, ExtendedIncludeKey extendedIncludeKey, @Nullable Attributes initAttributes) {
        this.name = name;
        this.extendedIncludeKey = extendedIncludeKey;
        if (extendedIncludeKey != null) {
            if (extendedIncludeKey.getSubsetKey().isThesaurusSubset()) {
                this.inputOption = UiOptionsUtils.INDEXATION_DEFAULT_INPUTOPTION;
            } else {
                this.inputOption = null;
            }
        } else {
            this.inputOption = null;
        }
        if (name.equals("liage")) {
            this.limitOption = UiOptionsUtils.LIAGE_DEFAULT_LIMITOPTION;
        } else {
            this.limitOption = null;
        }
        this.valueOption = UiOptionsUtils.DEFAULT_VALUEOPTION;
        this.attributesBuilder = new AttributesBuilder(initAttributes);
    }

    /**
     * Ignored while no input option is set, so non-thesaurus subsets and special includes keep a
     * null input option.
     */
    public IncludeUiBuilder setInputOption(InputOption inputOption) {
        if (this.inputOption != null) {
            this.inputOption = inputOption;
        }
        return this;
    }

    /**
     * Same guard as the other overload; InputOptionBuilder builds the option from the type names
     * and row count.
     */
    public IncludeUiBuilder setInputOption(String inputType, String widthType, int rows) {
        if (this.inputOption != null) {
            this.inputOption = InputOptionBuilder.build(inputType, widthType, rows);
        }
        return this;
    }

    public IncludeUiBuilder setValueOption(ValueOption valueOption) {
        if (this.valueOption != null) {
            this.valueOption = valueOption;
        }
        return this;
    }

    /**
     * Can take effect only for includes named "liage", the one case given a default limit option.
     */
    public IncludeUiBuilder setLimitOption(LimitOption limitOption) {
        if (this.limitOption != null) {
            this.limitOption = limitOption;
        }
        return this;
    }

    /**
     * Under the same guard, builds a limit option whose noNewAllowed flag is the given value.
     */
    public IncludeUiBuilder setLimitOption(boolean noNewAllowed) {
        if (this.limitOption != null) {
            this.limitOption = LimitOptionBuilder.init()
                    .setNoNewAllowed(noNewAllowed)
                    .toLimitOption();
        }
        return this;
    }

    public IncludeUiBuilder putLabel(Label label) {
        labelChangeBuilder.putLabel(label);
        return this;
    }

    public IncludeUiBuilder removeLabel(Lang lang) {
        labelChangeBuilder.putRemovedLang(lang);
        return this;
    }

    /**
     * Drops every put label and removed language by replacing the LabelChangeBuilder.
     */
    public IncludeUiBuilder clearCustomLabels() {
        labelChangeBuilder = new LabelChangeBuilder();
        return this;
    }

    public IncludeUiBuilder changesAttribute(AttributeChange attributeChange) {
        attributesBuilder.changeAttributes(attributeChange);
        return this;
    }

    /**
     * Returns the live builder, so attribute edits made through it apply to later toIncludeUi
     * calls.
     */
    public AttributesBuilder getAttributesBuilder() {
        return attributesBuilder;
    }

    public IncludeUi toIncludeUi() {
        // An empty label set becomes null, so the built include returns null rather than an empty
        // Labels when it has no custom label; derive relies on that null check.
        Labels customLabels = labelChangeBuilder.toLabels();
        if (customLabels.isEmpty()) {
            customLabels = null;
        }
        // The key alone picks the type: null gives a SpecialIncludeUi and non-null a
        // SubsetIncludeUi, which the casts in the toDefault methods depend on.
        if (extendedIncludeKey == null) {
            return new InternalSpecialIncludeUi(name, inputOption, valueOption, limitOption, customLabels, attributesBuilder.toAttributes());
        } else {
            return new InternalSubsetIncludeUi(name, extendedIncludeKey, inputOption, valueOption, limitOption, customLabels, attributesBuilder.toAttributes());
        }
    }

    /**
     * Null is rejected before includeKey.toString() supplies the name.
     */
    public static IncludeUiBuilder initSubset(ExtendedIncludeKey includeKey) {
        if (includeKey == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return new IncludeUiBuilder(includeKey.toString(), includeKey, null);
    }

    public static IncludeUiBuilder initSubset(ExtendedIncludeKey includeKey, @Nullable Attributes attributes) {
        if (includeKey == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return new IncludeUiBuilder(includeKey.toString(), includeKey, attributes);
    }

    /**
     * The cast holds because initSubset always passes a non-null key, so toIncludeUi returns an
     * InternalSubsetIncludeUi.
     */
    public static SubsetIncludeUi toDefaultSubsetIncludeUi(ExtendedIncludeKey includeKey) {
        if (includeKey == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return (SubsetIncludeUi) initSubset(includeKey).toIncludeUi();
    }

    public static IncludeUiBuilder initSpecial(String specialIncludeName) {
        if (specialIncludeName == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return new IncludeUiBuilder(specialIncludeName, null, null);
    }

    public static IncludeUiBuilder initSpecial(String specialIncludeName, @Nullable Attributes attributes) {
        if (specialIncludeName == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return new IncludeUiBuilder(specialIncludeName, null, attributes);
    }

    /**
     * The cast holds because initSpecial passes a null key, so toIncludeUi returns an
     * InternalSpecialIncludeUi.
     */
    public static SpecialIncludeUi toDefaultSpecialIncludeUi(String specialIncludeName) {
        if (specialIncludeName == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return (SpecialIncludeUi) initSpecial(specialIncludeName).toIncludeUi();
    }

    /**
     * A SubsetIncludeUi keeps its key, and any other IncludeUi is rebuilt as special. Constructor
     * defaults come first, so the source's input and limit options are copied only where the
     * constructor set a non-null option. For example, a special include not named "liage" loses
     * any limit option it had. Custom labels are replayed one by one.
     */
    public static IncludeUiBuilder derive(IncludeUi includeUi) {
        ExtendedIncludeKey extendedIncludeKey = null;
        if (includeUi instanceof SubsetIncludeUi) {
            extendedIncludeKey = ((SubsetIncludeUi) includeUi).getExtendedIncludeKey();
        }
        IncludeUiBuilder builder = new IncludeUiBuilder(includeUi.getName(), extendedIncludeKey, includeUi.getAttributes())
                .setInputOption(includeUi.getInputOption())
                .setValueOption(includeUi.getValueOption())
                .setLimitOption(includeUi.getLimitOption());
        Labels customLabels = includeUi.getCustomLabels();
        if (customLabels != null) {
            for (Label label : customLabels) {
                builder.putLabel(label);
            }
        }
        return builder;
    }

    /**
     * Immutable result for includes without a key; customLabels may be null.
     */
    private static class InternalSpecialIncludeUi implements SpecialIncludeUi {

        private final String name;
        private final InputOption inputOption;
        private final ValueOption valueOption;
        private final LimitOption limitOption;
        private final Labels customLabels;
        private final Attributes attributes;

        private InternalSpecialIncludeUi(String name, InputOption inputOption, ValueOption valueOption, LimitOption limitOption, Labels customLabels, Attributes attributes) {
            this.name = name;
            this.inputOption = inputOption;
            this.valueOption = valueOption;
            this.limitOption = limitOption;
            this.customLabels = customLabels;
            this.attributes = attributes;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public InputOption getInputOption() {
            return inputOption;
        }

        @Override
        public ValueOption getValueOption() {
            return valueOption;
        }

        @Override
        public LimitOption getLimitOption() {
            return limitOption;
        }

        @Override
        public Labels getCustomLabels() {
            return customLabels;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

    }


    /**
     * Like the special form but also holds the ExtendedIncludeKey; input and limit options may be
     * null, depending on the constructor defaults.
     */
    private static class InternalSubsetIncludeUi implements SubsetIncludeUi {

        private final String name;
        private final ExtendedIncludeKey extendedIncludeKey;
        private final InputOption inputOption;
        private final ValueOption valueOption;
        private final LimitOption limitOption;
        private final Labels customLabels;
        private final Attributes attributes;

        private InternalSubsetIncludeUi(String name, ExtendedIncludeKey extendedIncludeKey, InputOption inputOption, ValueOption valueOption, LimitOption limitOption, Labels customLabels, Attributes attributes) {
            this.name = name;
            this.extendedIncludeKey = extendedIncludeKey;
            this.inputOption = inputOption;
            this.valueOption = valueOption;
            this.limitOption = limitOption;
            this.customLabels = customLabels;
            this.attributes = attributes;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ExtendedIncludeKey getExtendedIncludeKey() {
            return extendedIncludeKey;
        }

        @Override
        public InputOption getInputOption() {
            return inputOption;
        }

        @Override
        public ValueOption getValueOption() {
            return valueOption;
        }

        @Override
        public LimitOption getLimitOption() {
            return limitOption;
        }

        @Override
        public Labels getCustomLabels() {
            return customLabels;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

    }


}
