/*
 * Static helpers that write, copy, delete and list files on the local file system. Every create
 * method funnels into the private writeFile overloads, which create missing parent directories and
 * write the whole byte array through a file channel; string content is first encoded with the
 * platform default charset. getFileListing checks each directory with validateFolder before
 * walking it, and logs failures instead of throwing.
 */
package org.dalritor.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dalritor.framework.logging.Logger;

public class FileUtils {

	protected static final Logger log = new Logger(FileUtils.class);

	/**
	 * Throws IOException when the file already exists, because File.createNewFile returns false
	 * rather than overwriting. The parent directory must already exist, since createNewFile runs
	 * before writeFile could create it.
	 */
	public static void createNewFile(String filename, String content)
			throws IOException {
		File file = new File(filename);
		if (file.createNewFile()) {
			writeFile(file, content);
		} else
			throw new IOException("The file " + filename + " already exists.");
	}

	public static void createNewFile(String filename, byte[] content)
			throws IOException {
		File file = new File(filename);
		if (file.createNewFile()) {
			writeFile(file, content);
		} else
			throw new IOException("The file " + filename + " already exists.");
	}

	/**
	 * Replaces any existing file. The delete result is ignored, and writeFile's FileOutputStream
	 * truncates the file anyway.
	 */
	public static void createFile(String filename, String content)
			throws IOException {
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
		writeFile(file, content);
	}

	public static void createFile(String filename, byte[] content)
			throws IOException {
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
		writeFile(file, content);
	}

	private static void writeFile(File file, String content) throws IOException {
		writeFile(file, content.getBytes());
	}

	private static void writeFile(File file, byte[] content) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ByteBuffer contentBuffer = ByteBuffer.wrap(content);
		FileChannel out = new FileOutputStream(file).getChannel();
		try {
			out.write(contentBuffer);
		} finally {
			out.close();
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		FileChannel src = new FileInputStream(from).getChannel();
		FileChannel dest = null;
		// src is opened before the try, so if opening the target throws, finally still closes src
		// and skips the null dest.
		try {
			dest = new FileOutputStream(to).getChannel();
			src.transferTo(0, src.size(), dest);
		} finally {
			if (src != null)
				src.close();
			if (dest != null)
				dest.close();
		}
	}

	/**
	 * Deletes depth-first, children before their parent, since a non-empty directory cannot be
	 * deleted. f must be a directory, or listFiles returns null and the loop throws.
	 */
	public static void deleteDirectory(File f) {
		if (f == null) {
			throw new NullPointerException();
		}
		for (File file : f.listFiles()) {
			if (file.isDirectory()) {
				deleteDirectory(file);
			} else {
				file.delete();
			}
		}
		f.delete();
	}

	/**
	 * Returns entries in pre-order, each directory followed by its contents: a folder holding a/
	 * (with x) and b yields a, a/x, b, in listFiles order. A folder that fails validateFolder is
	 * logged and adds nothing.
	 */
	public static List<File> getFileListing(File directory) {

		List<File> result = new ArrayList<File>();
		try {
			validateFolder(directory);
			for (File f : Arrays.asList(directory.listFiles())) {
				result.add(f);
				if (f.isDirectory()) {
					result.addAll(getFileListing(f));
				}
			}
		} catch (IOException e) {
			log.error("Unable to list files for folder #0.", e, directory);
		}
		return result;
	}

	public static void validateFolder(File directory) throws IOException {
		if (directory == null) {
			throw new IOException("Directory should not be null.");
		}
		if (!directory.exists()) {
			throw new FileNotFoundException("Directory does not exist: "
					+ directory);
		}
		if (!directory.isDirectory()) {
			throw new IOException("Is not a directory: " + directory);
		}
		if (!directory.canRead()) {
			throw new IOException("Directory cannot be read: " + directory);
		}

	}
}
