/*
 * Output stream that accepts and drops every byte written to it.
 */
package com.cyvavan.builder.model;

import java.io.IOException;
import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
    @Override
    public void write(int b) throws IOException {
    }
}
