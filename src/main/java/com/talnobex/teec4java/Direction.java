package com.talnobex.teec4java;

/**
 * Direction of a memory reference, seen from the trustlet: IN is input to it, OUT its output.
 */
public enum Direction {
    IN,
    OUT
}
