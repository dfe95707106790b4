/*
 * Stand-in for j2v8's V8Array (see V8): only the type is used.
 */
package com.eclipsesource.v8;

/**
 * Empty here; j2v8's V8Array wraps a native array and must be released.
 */
public class V8Array
{
}
