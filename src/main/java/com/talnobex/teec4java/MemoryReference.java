package com.talnobex.teec4java;

/**
 * A TEEC temporary memory reference. For an OUT reference the trustlet writes into buffer and
 * sets size to the number of bytes written.
 */
public final class MemoryReference implements Parameter {

    public final Direction direction;
    public byte[] buffer;
    public int size;

    public MemoryReference(Direction direction, byte[] buffer) {
        this.direction = direction;
        this.buffer = buffer;
        this.size = buffer == null ? 0 : buffer.length;
    }
}
