/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralvovo.dragon.ui;

class PlaceholderHolder{
}
