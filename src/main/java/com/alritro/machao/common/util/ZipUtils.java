package com.alritro.machao.common.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * 解压文件
	 * 
	 * @param zipFileName
	 * @param unzipDirPath
	 */
	@SuppressWarnings("resource")
	public static void unZipFile(String zipFileName, String unzipDirPath) {
		FileUtils.createDir(unzipDirPath);
		FileUtils.clearDir(unzipDirPath);
		byte[] buffer = new byte[4096];
		try {
			ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFileName)));
			// The trailing separator keeps a sibling such as "out2" from passing a prefix check
			// against "out".
			String canonicalDir = new File(unzipDirPath).getCanonicalPath() + File.separator;
			ZipEntry zipEntry = null;
			while ((zipEntry = inputStream.getNextEntry()) != null) {
				File file = new File(unzipDirPath + "/" + zipEntry.getName());
				// entries that would land outside the target directory are skipped
				if (!file.getCanonicalPath().startsWith(canonicalDir)) {
					inputStream.closeEntry();
					continue;
				}
				if (!zipEntry.isDirectory()) {
					// Parent directories are created here, since a file entry may come before its
					// directory entry or without one.
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					int len = 0;
					while ((len = inputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, len);
					}
					fileOutputStream.close();
				} else {
					file.mkdirs();
				}
				inputStream.closeEntry();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
