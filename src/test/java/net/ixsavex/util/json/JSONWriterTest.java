/*
 * Checks JSONWriter's output, its refusal of calls in the wrong place, and how it reports a
 * failing Appendable. Calls chain because each returns the writer. Every object and array is
 * closed with the matching endObject or endArray.
 */
package net.ixsavex.util.json;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

public class JSONWriterTest {

    @Test
    public void writesNestedObjectsAndArraysWithEscapes() throws Exception {
        StringBuilder buf = new StringBuilder();
        JSONWriter jw = new JSONWriter(buf);
        jw.object().key("type").value("error").key("array").array();
        // The quote and backslash each get a backslash, the newline becomes \n, and "</" is
        // written as "<\/". The written string therefore cannot close an HTML script element.
        jw.object().key("k").value("a\"b\\c\n</script>").endObject();
        // A null String is written as the JSON literal null.
        jw.value((String) null);
        jw.endArray().endObject();
        Assert.assertEquals("{\"type\":\"error\",\"array\":[{\"k\":\"a\\\"b\\\\c\\n<\\/script>\"},null]}", buf.toString());
    }

    @Test
    public void refusesMisplacedCalls() throws Exception {
        try {
            // Inside an object a value needs a key first, which gives the message checked below.
            // The next two cases show that a key is refused inside an array and that endArray
            // cannot close an object.
            new JSONWriter(new StringBuilder()).object().value("v");
            Assert.fail();
        } catch (JSONException e) {
            Assert.assertEquals("value without key", e.getMessage());
        }
        try {
            new JSONWriter(new StringBuilder()).array().key("k");
            Assert.fail();
        } catch (JSONException e) {
        }
        try {
            new JSONWriter(new StringBuilder()).object().endArray();
            Assert.fail();
        } catch (JSONException e) {
        }
    }

    @Test
    public void appendableFailureIsTheCause() {
        Appendable failing = new Appendable() {
            public Appendable append(CharSequence csq) throws IOException {
                throw new IOException("closed");
            }

            public Appendable append(CharSequence csq, int start, int end) throws IOException {
                throw new IOException("closed");
            }

            public Appendable append(char c) throws IOException {
                throw new IOException("closed");
            }
        };
        try {
            // The very first append fails, and the IOException is kept as the cause of the
            // JSONException.
            new JSONWriter(failing).object();
            Assert.fail();
        } catch (JSONException e) {
            Assert.assertTrue(e.getCause() instanceof IOException);
        }
    }

}
