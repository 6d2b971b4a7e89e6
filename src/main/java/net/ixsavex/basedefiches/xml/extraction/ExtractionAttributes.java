/*
 * Holds the constants for the extraction XML namespace named "bdfxml" and for the libtype
 * attribute key defined in that namespace.
 */
package net.ixsavex.basedefiches.xml.extraction;

import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.NameSpaceString;

public class ExtractionAttributes {

    public final static NameSpaceString EXTRACTION_NAMESPACE = NameSpaceString.newInstance("bdfxml", true);
    public final static AttributeKey LIBTYPE_ATTRIBUTEKEY = AttributeKey.newInstance(EXTRACTION_NAMESPACE, "libtype");

}
