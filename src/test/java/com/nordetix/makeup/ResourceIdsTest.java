package com.nordetix.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** Every resource that aapt builds must have the id that the checked-in R class names. */
public class ResourceIdsTest {

    @Test
    public void aaptGivesEveryResourceTheIdOfR() throws Exception {
        List<String> rows = Files.readAllLines(Paths.get("target/aapt/R.txt"));
        assertTrue(rows.size() > 1);
        for (String row : rows) {
            String[] f = row.split(" ", 4);
            if (!f[0].equals("int")) {
                continue; // styleable arrays have no fixed id
            }
            Class<?> type = Class.forName("com.nordetix.makeup.R$" + f[1]);
            int id = type.getField(f[2]).getInt(null);
            assertEquals(f[1] + "/" + f[2], Integer.decode(f[3]).intValue(), id);
        }
    }
}
