/*
 * Checks FileUtils.clearDir and createDir against real folders in a JUnit temporary directory,
 * which the rule removes after each test.
 */
package com.alritro.machao.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clearDirEmptiesNestedFoldersAndKeepsTheDir() throws IOException {
        File dir = tmp.newFolder("dir");
        assertTrue(new File(dir, "a/b").mkdirs());
        assertTrue(new File(dir, "a/b/c.txt").createNewFile());
        assertTrue(new File(dir, "d.txt").createNewFile());

        // The tree holds a nested folder with a file plus a top-level file; clearDir must remove
        // all of it and answer true.
        assertTrue(FileUtils.clearDir(dir.getPath()));

        assertTrue(dir.isDirectory());
        // The directory itself stays, now with no entries.
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void createDirMakesMissingParentsButNotOverAFile() throws IOException {
        assertTrue(FileUtils.createDir(new File(tmp.getRoot(), "x/y/z").getPath()));
        assertTrue(new File(tmp.getRoot(), "x/y/z").isDirectory());
        // createDir answers false when the path is an existing plain file.
        assertFalse(FileUtils.createDir(tmp.newFile("plain").getPath()));
    }
}
