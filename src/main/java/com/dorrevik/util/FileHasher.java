/*
 * Computes MD5 digests as 32 lowercase hex characters, either of a string's UTF-8 bytes or of a
 * file read in 8 KB chunks. Both paths take a fresh MessageDigest from newDigest and encode the
 * 16-byte result with toHex.
 */
package com.dorrevik.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要（小写十六进制）
 */
public final class FileHasher {

	/**
	 * @return 文本（UTF-8）的MD5，用作签名
	 */
	public static String hash(String text) {
		MessageDigest digest = newDigest();
		return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return 文件内容的MD5；读取失败时为""
	 */
	public static String getMd5(File file) {
		MessageDigest digest = newDigest();
		byte[] buffer = new byte[8192];
		// try-with-resources closes the stream on both the normal path and the IOException path.
		try (InputStream in = new FileInputStream(file)) {
			int count;
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return toHex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wraps the checked exception so that hash and getMd5 need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xf drops the sign extension of negative bytes: byte -1 (0xff) gives
			// digits 15 and 15, so "ff"; byte 10 gives "0a", which keeps two characters per byte.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
