package com.evletix.player.model;

/**
 * The player's name for the app's folders (getProjectDir).
 */
public class PathUtils extends com.evletix.fwatch.utils.PathUtils {
}
