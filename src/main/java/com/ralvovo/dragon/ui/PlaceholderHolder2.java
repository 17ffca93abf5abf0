/*
 * Declares an empty package-private class with only a no-argument constructor.
 */
package com.ralvovo.dragon.ui;

class PlaceholderHolder2 {
    PlaceholderHolder2() {
    }
}
