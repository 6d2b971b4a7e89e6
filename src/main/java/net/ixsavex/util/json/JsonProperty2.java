/*
 * Contract for a named JSON property that writes its own value through a JSONWriter.
 */
package net.ixsavex.util.json;

import java.io.IOException;

public abstract interface JsonProperty2 {

    public abstract String getName();

    public abstract void writeValue(JSONWriter jsonWriter) throws IOException;

}
