package com.welvitor.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：复制文件
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * 把 fromFile 复制到 toFile，目标目录不存在时先建立；目标已存在时 rewrite 为 true 才覆盖
	 */
	public static void copyfile(File fromFile, File toFile, boolean rewrite) throws IOException {
		if (!fromFile.isFile()) {
			throw new IOException("no such file: " + fromFile);
		}
		if (toFile.exists() && !rewrite) {
			return;
		}
		File dir = toFile.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		InputStream in = new FileInputStream(fromFile);
		try {
			OutputStream out = new FileOutputStream(toFile);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
