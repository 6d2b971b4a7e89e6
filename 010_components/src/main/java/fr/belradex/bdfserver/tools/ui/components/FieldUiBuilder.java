/*
 * Builds an immutable FieldUi for one field key. A factory (init or derive) seeds the builder with
 * the field's default input and value options from UiOptionsUtils and with optional starting
 * attributes. Chained setters then adjust the status, options and attributes, and toFieldUi hands
 * the current state to a private read-only implementation. Option setters only act on option kinds
 * the field has a default for, and the status only changes for fields whose status is modifiable.
 */
package fr.belradex.bdfserver.tools.ui.components;

import fr.belradex.bdfserver.api.BdfServerConstants;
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
    private String status = "default";
    /**
     * These flags are true only when UiOptionsUtils returned a non-null default for the field.
     * They are fixed at construction and gate the matching setters.
     */
    private boolean withInputOption;
    private boolean withValueOption;
    private InputOption inputOption;
    private ValueOption valueOption;

    /**
     * A null fieldKey is rejected at once because the default options and the status check both
     * depend on it. initAttributes may be null.
     */
    private FieldUiBuilder(FieldKey fieldKey, @Nullable Attributes initAttributes) {
        if (fieldKey == null) {
            throw new IllegalArgumentException("corpusField is null");
        }
        this.fieldKey = fieldKey;
        this.inputOption = UiOptionsUtils.getDefaultInputOption(fieldKey);
        this.valueOption = UiOptionsUtils.getDefaultValueOption(fieldKey);
        if (inputOption != null) {
            withInputOption = true;
        }
        if (valueOption != null) {
            withValueOption = true;
        }
        attributesBuilder = new AttributesBuilder(initAttributes);
    }

    /**
     * A null status, or a field whose status is not modifiable, keeps the current status
     * (initially "default"). Otherwise the result of BdfServerConstants.checkValidStatus is
     * stored.
     */
    public FieldUiBuilder setStatus(String status) {
        if ((status != null) && (FieldUi.isModifiableStatus(fieldKey))) {
            this.status = BdfServerConstants.checkValidStatus(status);
        }
        return this;
    }

    /**
     * This does nothing when the field has no default input option. A null argument keeps the
     * existing option rather than clearing it, and setValueOption follows the same rule.
     */
    public FieldUiBuilder setInputOption(InputOption inputOption) {
        if (withInputOption) {
            if (inputOption != null) {
                this.inputOption = inputOption;
            }
        }
        return this;
    }

    public FieldUiBuilder setValueOption(ValueOption valueOption) {
        if (withValueOption) {
            if (valueOption != null) {
                this.valueOption = valueOption;
            }
        }
        return this;
    }

    public FieldUiBuilder changesAttribute(AttributeChange attributeChange) {
        attributesBuilder.changeAttributes(attributeChange);
        return this;
    }

    /**
     * Returns the builder's own AttributesBuilder, so edits made through it reach the next
     * toFieldUi call, just like changesAttribute.
     */
    public AttributesBuilder getAttributesBuilder() {
        return attributesBuilder;
    }

    public FieldUi toFieldUi() {
        return new InternalFieldUi(fieldKey, status, inputOption, valueOption, attributesBuilder.toAttributes());
    }

    public static FieldUiBuilder init(FieldKey fieldKey) {
        return new FieldUiBuilder(fieldKey, null);
    }

    public static FieldUiBuilder init(FieldKey fieldKey, @Nullable Attributes initAttributes) {
        return new FieldUiBuilder(fieldKey, initAttributes);
    }

    /**
     * Replays an existing FieldUi through the normal setters, so the same rules apply. A field
     * whose status is not modifiable comes back with "default" whatever fieldUi reported, and
     * options are kept only where the field has a default.
     */
    public static FieldUiBuilder derive(FieldUi fieldUi) {
        FieldUiBuilder builder = init(fieldUi.getFieldKey(), fieldUi.getAttributes())
                .setStatus(fieldUi.getStatus())
                .setInputOption(fieldUi.getInputOption())
                .setValueOption(fieldUi.getValueOption());

        return builder;
    }


    /**
     * Read-only FieldUi holding the values passed by toFieldUi. Its name is read from the field
     * key rather than stored.
     */
    private static class InternalFieldUi implements FieldUi {

        private final FieldKey fieldKey;
        private final String status;
        private final InputOption inputOption;
        private final ValueOption valueOption;
        private final Attributes attributes;

        private InternalFieldUi(FieldKey fieldKey, String status, InputOption inputOption, ValueOption valueOption, Attributes attributes) {
            this.fieldKey = fieldKey;
            this.status = status;
            this.inputOption = inputOption;
            this.valueOption = valueOption;
            this.attributes = attributes;
        }

        @Override
        public FieldKey getFieldKey() {
            return fieldKey;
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
        public String getName() {
            return fieldKey.getKeyString();
        }

        @Override
        public Attributes getAttributes() {
            return attributes;
        }

    }

}
