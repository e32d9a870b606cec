/*
 * Describes a byte source for an upload part: its length, the file name to send with it, and a
 * fresh InputStream on every call. Because each stream is new, callers can read the content more
 * than once without sharing a stream position.
 */
package com.zendenor.fhtNative.http.upload;

import java.io.IOException;
import java.io.InputStream;

public interface PartSource {

    /**
     * Gets the number of bytes contained in this source.
     *
     * @return a value >= 0
     */
    public long getLength();

    /**
     * Gets the name of the file this source represents.
     *
     * @return the fileName used for posting a MultipartPost part
     */
    public String getFileName();

    /**
     * Creates a new InputStream for reading this source.  This method can be
     * called more than once and should therefore return a new InputStream every
     * time and close all streams it created before.
     *
     * @return a new InputStream for reading this source
     * @throws IOException if an error occurs when creating the InputStream
     */
    public InputStream createInputStream() throws IOException;

}
