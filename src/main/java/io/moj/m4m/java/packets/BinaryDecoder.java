package io.moj.m4m.java.packets;

import java.io.UnsupportedEncodingException;

/**
 * Reads big-endian values from a byte array by advancing one shared index. No bounds are checked,
 * so a read past the end throws ArrayIndexOutOfBoundsException.
 */
public class BinaryDecoder {

    private int currentDecodingIndex;
    private byte[] buffer;

    public int getCurrentDecodingIndex() {
        return currentDecodingIndex;
    }

    /**
     * Instantiates a new Binary decoder.
     *
     * @param buffer                the buffer
     * @param startDecodingPosition the start decoding position
     */
    public BinaryDecoder(byte[] buffer, int startDecodingPosition) {
        this.buffer = buffer;
        this.currentDecodingIndex = startDecodingPosition;
    }

    /**
     * Read a Byte from the Buffer
     *
     * @return the byte
     */
    public byte ReadByte() {
        return this.buffer[currentDecodingIndex++];
    }

    /**
     * Read an Unsigned Short from the Buffer
     *
     * @return the unsigned short
     */
    public int ReadUshort() {
        // The masks undo byte sign extension: bytes 0xFF, 0x10 give 0xFF10 = 65296, not a negative
        // number.
        return (((this.buffer[currentDecodingIndex++] << 8) & 0xffff00)
                | ((this.buffer[currentDecodingIndex++]) & 0xff)) & 0xffff;
    }

    /**
     * Read an unsigned int from the buffer
     *
     * @return the unsigned int as a long
     */
    public long ReadUint() {
        // Returned as long because values up to 0xFFFFFFFF do not fit in an int. Bytes FF FF FF FE
        // give 4294967294.
        return ((((long) this.buffer[currentDecodingIndex++] << 24) & 0xff000000L)
                | (((long) this.buffer[currentDecodingIndex++] << 16) & 0xff0000)
                | (((long) this.buffer[currentDecodingIndex++] << 8) & 0xff00)
                | ((long) (this.buffer[currentDecodingIndex++]) & 0xff)) & 0xffffffffL;
    }

    /**
     * Read ASCII String with byte length prepended
     *
     * @return String
     */
    public String ReadAsciiStringWithByteLength() {
        String destination;
        // The length prefix is one unsigned byte, 0 to 255. An empty string uses only this byte.
        short len = (short) (this.buffer[currentDecodingIndex++] & 0xFF);
        try {
            destination = new String(this.buffer, this.currentDecodingIndex, len, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports US-ASCII, so this is not expected to happen.
            throw new RuntimeException(e);
        }
        currentDecodingIndex += len;
        return destination;
    }
}
