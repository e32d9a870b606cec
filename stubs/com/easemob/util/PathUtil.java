package com.easemob.util;

import java.io.File;

/**
 * Stand-in for the Easemob chat SDK's PathUtil: the folders chat files are kept in, under the
 * folder EMChat.init gives it.
 */
public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File root;

    public static PathUtil getInstance() {
        return instance;
    }

    public void init(File root) {
        this.root = root;
    }

    public File getImagePath() {
        return new File(root, "image");
    }

}
