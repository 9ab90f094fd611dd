/*
 * Copies one file's bytes into another through an 8 KB buffer, creating the destination's missing
 * folders first and closing both streams even when a read or write throws.
 */
package com.garvinex.suite.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /** Copies src over dest, making dest's folder when it is missing. */
    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            // When the folders can't be made, opening dest below throws FileNotFoundException.
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                // read gives -1 only at end of file; writing just n bytes keeps a short final read
                // from copying stale buffer bytes.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
