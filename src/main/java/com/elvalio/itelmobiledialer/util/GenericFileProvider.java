package com.elvalio.itelmobiledialer.util;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider (authority: package name + ".provider") that hands files to other apps
 * as content URIs.
 */
public class GenericFileProvider extends FileProvider {
}
