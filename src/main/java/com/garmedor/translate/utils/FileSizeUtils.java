/*
 * Formats a byte count with 1024-based units, e.g. 1536 gives "1.5KB", 150 × 1024 gives "150KB",
 * and 3 × 1024³ gives "3.00GB".
 */
package com.garmedor.translate.utils;

public class FileSizeUtils {

    public static String formatFileSize(long bytes) {
        if (bytes >= 1024 * 1024 * 1024) { // GB
            // String.format follows the default locale, so the decimal separator may be a comma.
            return String.format("%.2fGB", bytes / (float) (1024 * 1024 * 1024));
        } else if (bytes >= 1024 * 1024) { // MB
            float mb = bytes / (float) (1024 * 1024);
            return String.format(mb > 100 ? "%.0fMB" : "%.1fMB", mb);
        } else if (bytes >= 1024) { // KB
            float kb = bytes / (float) 1024;
            return String.format(kb > 100 ? "%.0fKB" : "%.1fKB", kb);
        } else { // Bytes
            return String.format("%dB", bytes);
        }
    }
}
