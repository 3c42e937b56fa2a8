// Stand-in for the maker's SDK Base64 decoding hook (io.moj.java.sdk.model.interfaces.Base64Decoder).
package io.moj.java.sdk.model.interfaces;

/** Decodes a Base64 text to a string; the platform supplies the implementation. */
public interface Base64Decoder {
    String decodeBase64(String encodedBase64);
}
