/*
 * Stand-in for the maker's HBase access class (com.ralreno.billing.effectty); no HBase runs here.
 * The store is the folder that hbase.properties names (hbase.store.dir): one UTF-8 file a table,
 * named as the table, a row a line: the row key, a tab, the value.
 */
package com.ralreno.billing.effectty.support;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

public class HBaseHelper {
    private static File store;

    /** Opens the store once: reads hbase.properties from the class path. */
    public static synchronized File getHconnection() {
        if (store == null) {
            Properties props = new Properties();
            try (InputStream in = HBaseHelper.class.getClassLoader().getResourceAsStream("hbase.properties")) {
                if (in == null) {
                    throw new IllegalStateException("hbase.properties is not on the class path");
                }
                props.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("hbase.properties can not be read", e);
            }
            store = new File(props.getProperty("hbase.store.dir"));
        }
        return store;
    }

    /**
     * The values of the rows with startRow <= row key < stopRow, in row key order. caching is the
     * scan's batch size: the whole range is read whatever it is.
     */
    public static List<String> findByIndex(String tableName, String startRow, String stopRow, int caching) throws IOException {
        File table = new File(getHconnection(), tableName);
        if (!table.isFile()) {
            throw new IOException("table " + tableName + " not found in " + store);
        }
        TreeMap<String, String> rows = new TreeMap<String, String>();
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            if (tab < 0) {
                continue;
            }
            String rowkey = line.substring(0, tab);
            if (rowkey.compareTo(startRow) >= 0 && rowkey.compareTo(stopRow) < 0) {
                rows.put(rowkey, line.substring(tab + 1));
            }
        }
        return new ArrayList<String>(rows.values());
    }
}
