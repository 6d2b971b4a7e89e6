/*
 * Builds IncludeUi values for two kinds of include: subset includes identified by an
 * ExtendedIncludeKey, and special includes identified only by a name, whose key is null. Factories
 * validate the key or name and seed the builder. Chained setters then adjust status, options,
 * custom labels and attributes. toIncludeUi returns an InternalSubsetIncludeUi or an
 * InternalSpecialIncludeUi depending on whether a key is present. Input and value options are
 * enabled only for thesaurus subsets. Custom labels accumulate as additions and removed languages
 * in a LabelChangeBuilder until toIncludeUi turns them into Labels.
 */
package fr.belradex.bdfserver.tools.ui.components;

import fr.belradex.bdfserver.api.BdfServerConstants;
import fr.belradex.bdfserver.api.ui.IncludeUi;
import fr.belradex.bdfserver.api.ui.SpecialIncludeUi;
import fr.belradex.bdfserver.api.ui.SubsetIncludeUi;
import fr.belradex.bdfserver.api.ui.options.InputOption;
import fr.belradex.bdfserver.api.ui.options.ValueOption;
import fr.belradex.bdfserver.tools.ui.options.InputOptionBuilder;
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
     * Through the initSubset factories this is the key string of extendedIncludeKey; through
     * initSpecial it is the given name. derive copies it from the source IncludeUi instead.
     */
    private final String name;
    /**
     * Null marks a special include, and toIncludeUi uses that to choose the result type.
     */
    private final ExtendedIncludeKey extendedIncludeKey;
    private final AttributesBuilder attributesBuilder;
    private String status = "default";
    /**
     * Not final because clearCustomLabels replaces it with a fresh instance.
     */
    private LabelChangeBuilder labelChangeBuilder = new LabelChangeBuilder();
    /**
     * Both flags become true only for thesaurus subsets. Otherwise both options stay null and
     * every option setter does nothing.
     */
    private boolean withInputOption;
    private boolean withValueOption;
    private InputOption inputOption;
    private ValueOption valueOption;

    /**
     * A thesaurus subset starts with the indexation input option and the default value option. Any
     * other subset, or a special include, starts with no options.
     */
    private IncludeUiBuilder(String name, ExtendedIncludeKey extendedIncludeKey, @Nullable Attributes initAttributes) {
        this.name = name;
        this.extendedIncludeKey = extendedIncludeKey;
        if ((extendedIncludeKey != null) && (extendedIncludeKey.getSubsetKey().isThesaurusSubset())) {
            this.inputOption = UiOptionsUtils.INDEXATION_DEFAULT_INPUTOPTION;
            this.valueOption = UiOptionsUtils.DEFAULT_VALUEOPTION;
            withInputOption = true;
            withValueOption = true;
        }
        attributesBuilder = new AttributesBuilder(initAttributes);
    }

    /**
     * Unlike FieldUiBuilder there is no modifiable check here: any non-null status passes through
     * checkValidStatus and is stored, and null keeps the current one.
     */
    public IncludeUiBuilder setStatus(String status) {
        if (status != null) {
            this.status = BdfServerConstants.checkValidStatus(status);
        }
        return this;
    }

    public IncludeUiBuilder setInputOption(InputOption inputOption) {
        if (withInputOption) {
            if (inputOption != null) {
                this.inputOption = inputOption;
            }
        }
        return this;
    }

    /**
     * Builds the input option from its parts through InputOptionBuilder. Unlike the other overload
     * it makes no null test, so whatever the build returns replaces the current option, but still
     * only for thesaurus subsets.
     */
    public IncludeUiBuilder setInputOption(String inputType, String widthType, int rows) {
        if (withInputOption) {
            inputOption = InputOptionBuilder.build(inputType, widthType, rows);
        }
        return this;
    }

    public IncludeUiBuilder setValueOption(ValueOption valueOption) {
        if (withValueOption) {
            if (valueOption != null) {
                this.valueOption = valueOption;
            }
        }
        return this;
    }

    /**
     * Labels and removed languages are only recorded here. They become the custom Labels when
     * toIncludeUi calls labelChangeBuilder.toLabels.
     */
    public IncludeUiBuilder putLabel(Label label) {
        labelChangeBuilder.putLabel(label);
        return this;
    }

    public IncludeUiBuilder removeLabel(Lang lang) {
        labelChangeBuilder.putRemovedLang(lang);
        return this;
    }

    /**
     * Discards every pending putLabel and removeLabel by starting a new LabelChangeBuilder.
     * Status, options and attributes are left as they are.
     */
    public IncludeUiBuilder clearCustomLabels() {
        labelChangeBuilder = new LabelChangeBuilder();
        return this;
    }

    public IncludeUiBuilder changesAttribute(AttributeChange attributeChange) {
        attributesBuilder.changeAttributes(attributeChange);
        return this;
    }

    public AttributesBuilder getAttributesBuilder() {
        return attributesBuilder;
    }

    /**
     * An empty label set is stored as null, so getCustomLabels on the result returns null rather
     * than an empty Labels when no custom label remains.
     */
    public IncludeUi toIncludeUi() {
        Labels customLabels = labelChangeBuilder.toLabels();
        if (customLabels.isEmpty()) {
            customLabels = null;
        }
        // The presence of a key decides the result type, not the factory that was used.
        if (extendedIncludeKey == null) {
            return new InternalSpecialIncludeUi(name, status, inputOption, valueOption, customLabels, attributesBuilder.toAttributes());
        } else {
            return new InternalSubsetIncludeUi(name, status, extendedIncludeKey, inputOption, valueOption, customLabels, attributesBuilder.toAttributes());
        }
    }

    public static IncludeUiBuilder initSubset(ExtendedIncludeKey includeKey) {
        if (includeKey == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return new IncludeUiBuilder(includeKey.getKeyString(), includeKey, null);
    }

    public static IncludeUiBuilder initSubset(ExtendedIncludeKey includeKey, @Nullable Attributes attributes) {
        if (includeKey == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return new IncludeUiBuilder(includeKey.getKeyString(), includeKey, attributes);
    }

    public static SubsetIncludeUi toDefaultSubsetIncludeUi(ExtendedIncludeKey includeKey) {
        if (includeKey == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        // The cast holds because initSubset always passes a non-null key, which makes toIncludeUi
        // build an InternalSubsetIncludeUi. toDefaultSpecialIncludeUi relies on the null key in
        // the same way.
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

    public static SpecialIncludeUi toDefaultSpecialIncludeUi(String specialIncludeName) {
        if (specialIncludeName == null) {
            throw new IllegalArgumentException("includeKey is null");
        }
        return (SpecialIncludeUi) initSpecial(specialIncludeName).toIncludeUi();
    }

    /**
     * Recreates a builder from an existing IncludeUi. A SubsetIncludeUi keeps its extended key,
     * while any other implementation becomes a special include with a null key. The constructor is
     * called directly, so the name comes from includeUi.getName() rather than from the key. Values
     * go through the normal setters, so options survive only for thesaurus subsets. Each custom
     * label is replayed with putLabel.
     */
    public static IncludeUiBuilder derive(IncludeUi includeUi) {
        ExtendedIncludeKey extendedIncludeKey = null;
        if (includeUi instanceof SubsetIncludeUi) {
            extendedIncludeKey = ((SubsetIncludeUi) includeUi).getExtendedIncludeKey();
        }
        IncludeUiBuilder builder = new IncludeUiBuilder(includeUi.getName(), extendedIncludeKey, includeUi.getAttributes())
                .setStatus(includeUi.getStatus())
                .setInputOption(includeUi.getInputOption())
                .setValueOption(includeUi.getValueOption());
        Labels customLabels = includeUi.getCustomLabels();
        if (customLabels != null) {
            for (Label label : customLabels) {
                builder.putLabel(label);
            }
        }
        return builder;
    }


    /**
     * Read-only result for special includes. It has no key accessor.
     */
    private static class InternalSpecialIncludeUi implements SpecialIncludeUi {

        private final String name;
        private final String status;
        private final InputOption inputOption;
        private final ValueOption valueOption;
        private final Labels customLabels;
        private final Attributes attributes;

        private InternalSpecialIncludeUi(String name, String status, InputOption inputOption, ValueOption valueOption, Labels customLabels, Attributes attributes) {
            this.name = name;
            this.status = status;
            this.inputOption = inputOption;
            this.valueOption = valueOption;
            this.customLabels = customLabels;
            this.attributes = attributes;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getStatus() {
            return status;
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
        public Labels getCustomLabels() {
            return customLabels;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

    }


    /**
     * Read-only result for subset includes, which also exposes the extended key. Its constructor
     * takes the status before the key, matching the call in toIncludeUi.
     */
    private static class InternalSubsetIncludeUi implements SubsetIncludeUi {

        private final String name;
        private final ExtendedIncludeKey extendedIncludeKey;
        private final String status;
        private final InputOption inputOption;
        private final ValueOption valueOption;
        private final Labels customLabels;
        private final Attributes attributes;

        private InternalSubsetIncludeUi(String name, String status, ExtendedIncludeKey extendedIncludeKey, InputOption inputOption, ValueOption valueOption, Labels customLabels, Attributes attributes) {
            this.name = name;
            this.status = status;
            this.extendedIncludeKey = extendedIncludeKey;
            this.inputOption = inputOption;
            this.valueOption = valueOption;
            this.customLabels = customLabels;
            this.attributes = attributes;
        }


        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getStatus() {
            return status;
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
        public Labels getCustomLabels() {
            return customLabels;
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

    }

}
