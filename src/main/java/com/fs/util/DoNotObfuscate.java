/*
 * Marks a class whose names must stay as written when the build shrinks or renames code.
 */
package com.fs.util;

public interface DoNotObfuscate
{
}
