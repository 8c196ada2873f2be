/*
 * Checks ZipUtils.unZipFile against zips built on the fly in a temporary folder. Extraction must
 * replace what the target directory held, and entries whose path climbs out of it must not be
 * written.
 */
package com.alritro.machao.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipReplacesTheDirectoryContent() throws IOException {
        File out = tmp.newFolder("out");
        assertTrue(new File(out, "old.txt").createNewFile());

        ZipUtils.unZipFile(zip("a.txt", "sub/b.txt"), out.getPath());

        assertEquals("a.txt", read(new File(out, "a.txt")));
        assertEquals("sub/b.txt", read(new File(out, "sub/b.txt")));
        // old.txt existed before unzipping, so its absence shows the directory was emptied first.
        assertFalse(new File(out, "old.txt").exists());
    }

    @Test
    public void entriesLeavingTheDirectoryAreSkipped() throws IOException {
        File out = tmp.newFolder("out");

        // The name out2 starts with out, so a check comparing path strings by prefix would let it
        // through. The test expects it to be skipped, while ok.txt is still extracted.
        ZipUtils.unZipFile(zip("../evil.txt", "../out2/x.txt", "ok.txt"), out.getPath());

        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "out2").exists());
        assertTrue(new File(out, "ok.txt").exists());
    }

    /** A zip whose entries hold their own names. */
    private String zip(String... names) throws IOException {
        // The zip lives in the temporary folder, so the rule deletes it with the rest.
        File file = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so read can tell which entry landed where.
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
