/*
 * Exercises FileUtils inside a JUnit temporary folder. It writes a file into folders that don't
 * exist yet, then overwrites it, and checks that createNewFile refuses a path that already exists.
 * It then copies one file onto another, lists the tree recursively, validates and deletes it, and
 * finally checks what validateFolder refuses.
 */
package org.dalritor.framework;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	@TempDir
	Path temp;

	@Test
	void createsCopiesListsAndDeletes() throws IOException {
		File root = temp.resolve("root").toFile();
		File a = new File(root, "sub/a.txt");
		FileUtils.createFile(a.getPath(), "hello");
		assertEquals("hello", Files.readString(a.toPath()));
		FileUtils.createFile(a.getPath(), "replaced".getBytes());
		assertEquals("replaced", Files.readString(a.toPath()));
		File b = new File(root, "b.txt");
		FileUtils.createNewFile(b.getPath(), "new");
		// The refused second write must leave the first content in place, as the next assertion
		// checks.
		assertThrows(IOException.class, () -> FileUtils.createNewFile(b.getPath(), "again"));
		assertEquals("new", Files.readString(b.toPath()));

		FileUtils.copyFile(a, b);
		assertEquals("replaced", Files.readString(b.toPath()));

		List<File> listing = FileUtils.getFileListing(root);
		// Four paths exist here (root, sub, sub/a.txt and b.txt), yet the listing must hold
		// exactly three entries.
		assertEquals(3, listing.size());
		// The folder holding a must be listed ahead of a itself.
		assertTrue(listing.indexOf(a.getParentFile()) < listing.indexOf(a));
		FileUtils.validateFolder(root);

		FileUtils.deleteDirectory(root);
		assertFalse(root.exists());
		// Listing a folder that no longer exists must give an empty list, not an exception.
		assertTrue(FileUtils.getFileListing(root).isEmpty());
	}

	@Test
	void validateFolderRefusesMissingFolderAndFile() throws IOException {
		File missing = temp.resolve("missing").toFile();
		// A missing folder gives FileNotFoundException in particular.
		assertThrows(FileNotFoundException.class, () -> FileUtils.validateFolder(missing));
		File file = temp.resolve("plain.txt").toFile();
		FileUtils.createFile(file.getPath(), "x");
		// A plain file and a null argument only need some IOException, of which
		// FileNotFoundException is also one.
		assertThrows(IOException.class, () -> FileUtils.validateFolder(file));
		assertThrows(IOException.class, () -> FileUtils.validateFolder(null));
	}
}
