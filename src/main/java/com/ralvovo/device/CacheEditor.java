/*
 * Carries only the hasError flag; the class itself runs no code.
 */
package com.ralvovo.device;

/**
 * Edits the values of one CacheEntry; a failed write of its streams sets hasError.
 */
final class CacheEditor {

    boolean hasError;
}
