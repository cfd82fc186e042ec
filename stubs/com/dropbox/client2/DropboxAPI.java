// Stand-in for the Dropbox SDK: the "remote" account is the local folder named by the system property
// dropbox.stub.dir (default <java.io.tmpdir>/dropbox-stub); remote paths like "/wanwanCalendar/a.db" sit
// under it. Every call needs a linked session.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** A file or folder; contents is filled for a folder listed by metadata(..., list = true, ...). */
	public static class Entry {
		public long bytes;
		public String path;
		public boolean isDir;
		public List<Entry> contents;

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	private File local(String path) throws DropboxUnlinkedException {
		if (!session.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		File root = new File(System.getProperty("dropbox.stub.dir",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath()));
		return new File(root, path);
	}

	private static String norm(String path) {
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path.startsWith("/") ? path : "/" + path;
	}

	private static Entry entry(String path, File file) {
		Entry e = new Entry();
		e.path = path;
		e.isDir = file.isDirectory();
		e.bytes = e.isDir ? 0 : file.length();
		return e;
	}

	private static DropboxServerException notFound(String path) {
		return new DropboxServerException(DropboxServerException._404_NOT_FOUND, "Path '" + path + "' not found", null);
	}

	/** Copies until EOF or limit bytes; a failed write is a partial download when download is set. */
	private static long copy(InputStream in, OutputStream out, long limit, ProgressListener listener, boolean download)
			throws DropboxException {
		byte[] buf = new byte[8192];
		long done = 0;
		while (done < limit) {
			int n;
			try {
				n = in.read(buf, 0, (int) Math.min(buf.length, limit - done));
			}
			catch (IOException e) {
				throw new DropboxIOException(e);
			}
			if (n < 0) {
				break;
			}
			try {
				out.write(buf, 0, n);
			}
			catch (IOException e) {
				if (download) {
					throw new DropboxPartialFileException(done);
				}
				throw new DropboxIOException(e);
			}
			done += n;
			if (listener != null) {
				listener.onProgress(done, limit);
			}
		}
		return done;
	}

	/** hash and rev are not used: the local folder keeps no revisions. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File file = local(path);
		if (!file.exists()) {
			throw notFound(path);
		}
		Entry e = entry(norm(path), file);
		if (list && e.isDir) {
			String[] names = file.list();
			if (names.length > fileLimit) {
				throw new DropboxServerException(DropboxServerException._406_NOT_ACCEPTABLE, "Too many entries", null);
			}
			Arrays.sort(names);
			e.contents = new ArrayList<Entry>();
			for (String name : names) {
				e.contents.add(entry(norm(e.path + "/" + name), new File(file, name)));
			}
		}
		return e;
	}

	/** Writes the file into os (left open); closing os stops it with DropboxPartialFileException. */
	public void getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
		File file = local(path);
		if (!file.isFile()) {
			throw notFound(path);
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			copy(in, os, file.length(), listener, true);
		}
		catch (IOException e) {
			throw new DropboxIOException(e);
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
			}
			catch (IOException e) {}
		}
	}

	/**
	 * Stores length bytes of is at path. With parentRev null an existing file is kept and the new one is
	 * renamed "name (1).ext", "name (2).ext", ... as the service does.
	 */
	public Entry putFile(String path, InputStream is, long length, String parentRev, ProgressListener listener)
			throws DropboxException {
		File file = local(path);
		File dir = file.getParentFile();
		dir.mkdirs();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; parentRev == null && file.exists(); i++) {
			file = new File(dir, base + " (" + i + ")" + ext);
		}
		boolean done = false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (copy(is, out, length, listener, false) < length) {
				throw new DropboxIOException(new IOException("Stream ended before " + length + " bytes"));
			}
			done = true;
		}
		catch (IOException e) {
			throw new DropboxIOException(e);
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {}
			if (!done) {
				file.delete();
			}
		}
		String remote = norm(path);
		return entry(remote.substring(0, remote.lastIndexOf('/') + 1) + file.getName(), file);
	}

	public void delete(String path) throws DropboxException {
		File file = local(path);
		if (!file.exists()) {
			throw notFound(path);
		}
		deleteTree(file);
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
