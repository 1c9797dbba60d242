// Stand-in for Google Play services Vision's TextRecognizer (play-services-vision), whose model comes from Play
// services. This one writes the Frame's bitmap to a temporary PNG and runs Debian's tesseract on it
// (`tesseract <png> stdout tsv`); the TSV rows give the blocks (level 2), lines (4) and words (5) with
// their boxes. No tesseract or no text: no blocks.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class TextRecognizer extends Detector<TextBlock> {

    private TextRecognizer() {
    }

    @Override
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null) {
            return blocks;
        }
        File png = null;
        try {
            png = File.createTempFile("ocr", ".png");
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            ImageIO.write(image, "png", png);
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            List<String[]> rows = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    rows.add(line.split("\t", -1));
                }
            }
            if (process.waitFor() == 0) {
                addBlocks(rows, blocks);
            }
        } catch (IOException | InterruptedException e) {
            Log.w("TextRecognizer", "tesseract failed", e);
        } finally {
            if (png != null) {
                png.delete();
            }
        }
        return blocks;
    }

    /** Columns: level page block par line word left top width height conf text (first row: header). */
    private static void addBlocks(List<String[]> rows, SparseArray<TextBlock> blocks) {
        List<Line> lines = new ArrayList<>();
        Rect blockBox = null, lineBox = null;
        StringBuilder words = new StringBuilder();
        for (int i = 1; i <= rows.size(); i++) {
            String[] row = i < rows.size() ? rows.get(i) : null;
            if (row != null && row.length < 12) {
                continue;
            }
            int level = row == null ? 0 : Integer.parseInt(row[0]);
            // a line ends where the next line, paragraph, block or page starts (or the rows end)
            if (level <= 4 && words.length() > 0) {
                lines.add(new Line(words.toString(), lineBox));
                words.setLength(0);
            }
            // a block ends where the next block or page starts
            if (level <= 2 && !lines.isEmpty()) {
                blocks.append(blocks.size(), new TextBlock(lines, blockBox));
                lines = new ArrayList<>();
            }
            if (row == null) {
                break;
            }
            int left = Integer.parseInt(row[6]), top = Integer.parseInt(row[7]);
            Rect box = new Rect(left, top, left + Integer.parseInt(row[8]), top + Integer.parseInt(row[9]));
            String text = row[11].trim();
            if (level == 2) {
                blockBox = box;
            } else if (level == 4) {
                lineBox = box;
            } else if (level == 5 && !text.isEmpty()) {
                words.append(words.length() > 0 ? " " : "").append(text);
            }
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
