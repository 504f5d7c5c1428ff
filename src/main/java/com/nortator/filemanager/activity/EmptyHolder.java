/*
 * Declares no fields or methods; it is an empty package-private type.
 */
package com.nortator.filemanager.activity;

class EmptyHolder {
}
