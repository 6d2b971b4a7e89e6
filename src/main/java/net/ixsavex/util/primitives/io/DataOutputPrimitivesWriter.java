/*
 * Adapts a DataOutput to PrimitivesWriter by forwarding each write to the matching DataOutput
 * method. This produces the layout that DataInputPrimitivesReader reads back in the same order.
 */
package net.ixsavex.util.primitives.io;

import java.io.DataOutput;
import java.io.IOException;

public class DataOutputPrimitivesWriter implements PrimitivesWriter {

    DataOutput dataOutput;

    public DataOutputPrimitivesWriter(DataOutput dataOutput) {
        this.dataOutput = dataOutput;
    }

    @Override
    public void writeInt(int i) throws IOException {
        dataOutput.writeInt(i);
    }

    @Override
    public void writeShort(short s) throws IOException {
        dataOutput.writeShort(s);
    }

    @Override
    public void writeBoolean(boolean b) throws IOException {
        dataOutput.writeBoolean(b);
    }

    @Override
    public void writeString(String s) throws IOException {
        // writeUTF prefixes a two-byte length, so a string whose modified UTF-8 form exceeds 65535
        // bytes fails with UTFDataFormatException.
        dataOutput.writeUTF(s);
    }

    @Override
    public void writeChar(char carac) throws IOException {
        dataOutput.writeChar(carac);
    }

    @Override
    public void writeDouble(double d) throws IOException {
        dataOutput.writeDouble(d);
    }

    @Override
    public void writeLong(long l) throws IOException {
        dataOutput.writeLong(l);
    }

    @Override
    public void writeByte(byte b) throws IOException {
        dataOutput.writeByte(b);

    }

}
