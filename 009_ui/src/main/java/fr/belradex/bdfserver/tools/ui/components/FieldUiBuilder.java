/*
 * Builds immutable FieldUi values for one FieldKey. The constructor seeds the input and value
 * options from UiOptionsUtils defaults for that key and loads the starting attributes into an
 * AttributesBuilder. Setters and attribute changes then adjust that state, and toFieldUi turns it
 * into a private InternalFieldUi. derive starts a new builder from an existing FieldUi through the
 * same constructor and setters.
 */
package fr.belradex.bdfserver.tools.ui.components;

import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.options.InputOption;
import fr.belradex.bdfserver.api.ui.options.ValueOption;
import fr.belradex.bdfserver.tools.ui.options.UiOptionsUtils;

import net.fichotheque.corpus.metadata.FieldKey;
import net.ixsavex.util.annotation.Nullable;
import net.ixsavex.util.attr.AttributeChange;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.attr.AttributesBuilder;

public class FieldUiBuilder {

    private final FieldKey fieldKey;
    private final AttributesBuilder attributesBuilder;
    private InputOption inputOption;
    private ValueOption valueOption;

    /**
     * A null key is rejected up front because the default lookups and the built name both read it;
     * initAttributes may be null.
     */
    private FieldUiBuilder(FieldKey fieldKey, @Nullable Attributes initAttributes) {
        if (fieldKey == null) {
            throw new IllegalArgumentException("corpusField is null");
        }
        this.fieldKey = fieldKey;
        this.inputOption = UiOptionsUtils.getDefaultInputOption(fieldKey);
        this.valueOption = UiOptionsUtils.getDefaultValueOption(fieldKey);
        this.attributesBuilder = new AttributesBuilder(initAttributes);
    }

    /**
     * Replaces the option only when the key's default was non-null; if UiOptionsUtils gave null,
     * the call is ignored and the option stays null.
     */
    public FieldUiBuilder setInputOption(InputOption inputOption) {
        if (this.inputOption != null) {
            this.inputOption = inputOption;
        }
        return this;
    }

    /**
     * Same guard as setInputOption: ignored while the current value option is null.
     */
    public FieldUiBuilder setValueOption(ValueOption valueOption) {
        if (this.valueOption != null) {
            this.valueOption = valueOption;
        }
        return this;
    }

    public FieldUiBuilder changesAttribute(AttributeChange attributeChange) {
        attributesBuilder.changeAttributes(attributeChange);
        return this;
    }

    /**
     * Returns the live builder, so edits made through it reach every later toFieldUi call.
     */
    public AttributesBuilder getAttributesBuilder() {
        return attributesBuilder;
    }

    /**
     * May be called repeatedly; each call makes a new InternalFieldUi from the current options and
     * attributesBuilder.toAttributes().
     */
    public FieldUi toFieldUi() {
        return new InternalFieldUi(fieldKey, inputOption, valueOption, attributesBuilder.toAttributes());
    }

    public static FieldUiBuilder init(FieldKey fieldKey) {
        return new FieldUiBuilder(fieldKey, null);
    }

    public static FieldUiBuilder init(FieldKey fieldKey, @Nullable Attributes initAttributes) {
        return new FieldUiBuilder(fieldKey, initAttributes);
    }

    /**
     * Defaults are rebuilt from the source's key before its options go through the setters, so an
     * option carries over only where that default is non-null.
     */
    public static FieldUiBuilder derive(FieldUi fieldUi) {
        return init(fieldUi.getFieldKey(), fieldUi.getAttributes())
                .setInputOption(fieldUi.getInputOption())
                .setValueOption(fieldUi.getValueOption());
    }


    private static class InternalFieldUi implements FieldUi {

        private final FieldKey fieldKey;
        private final InputOption inputOption;
        private final ValueOption valueOption;
        private final Attributes attributes;

        private InternalFieldUi(FieldKey fieldKey, InputOption inputOption, ValueOption valueOption, Attributes attributes) {
            this.fieldKey = fieldKey;
            this.inputOption = inputOption;
            this.valueOption = valueOption;
            this.attributes = attributes;
        }

        @Override
        public FieldKey getFieldKey() {
            return fieldKey;
        }

        @Override
        public InputOption getInputOption() {
            return inputOption;
        }

        @Override
        public ValueOption getValueOption() {
            return valueOption;
        }

        /**
         * The name is not stored; it comes from the key's toString.
         */
        @Override
        public String getName() {
            return fieldKey.toString();
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

    }

}
