package com.talnobex.teec4java;

/**
 * A parameter of a TEEC command invocation.
 */
public interface Parameter {
}
