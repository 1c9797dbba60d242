/*
 * Parses a stream of newline-separated JSON objects into CleanItem instances, reading the whole
 * stream eagerly inside the constructor.
 */
package com.garmedor.translate.utils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CleanItemReader {
    /**
     * getItems hands out this list itself, so changes made by a caller show up in the reader.
     */
    private List<CleanItem> items = new ArrayList<>();

    public CleanItemReader(InputStream in) throws IOException {
        readItems(in);
    }

    public List<CleanItem> getItems() {
        return items;
    }

    // Each line of the stream holds one JSON-encoded CleanItem
    private void readItems(InputStream in) throws IOException {
        // Decodes with the platform default charset and leaves closing the stream to the caller.
        BufferedReader rd = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = rd.readLine()) != null; ) {
            CleanItem item = JSON.parseObject(line, CleanItem.class);
            items.add(item);
        }
    }
}
