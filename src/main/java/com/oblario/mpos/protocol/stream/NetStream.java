/*
 * Wraps one TCP socket for a request/reply exchange. connect opens the socket with a two-minute
 * read timeout, and write sends a whole buffer and flushes it. read and readPos collect incoming
 * bytes through readall, which gathers chunks into a list that merge joins into one array; readPos
 * expects each reply to start with a two-byte big-endian length. Call connect first and close
 * last; close drops the socket, so a later connect can open a new one.
 */
package com.oblario.mpos.protocol.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

/************************************************
 * 网络连接
 *************************************************/
public class NetStream {
	private Socket client;
	/**
	 * Read timeout in milliseconds (120000), applied in connect; a read that waits longer throws,
	 * and readall treats that as the end of data.
	 */
	private int TIMEOUT = 1000 * 120;

	/* 关闭 */
	public void close() {
		if (client != null) {
			if (!client.isClosed()) {
				try {
					client.close();
				} catch (IOException e) {
				}
			}
			client = null;
		}
	}

	/**
	 * 连接
	 * 
	 * @param host
	 * @param port
	 * @return
	 */
	public boolean connect(String host, int port) {
		int err = 0;
		try {
			client = new Socket(host, port);
			client.setSoTimeout(TIMEOUT);
		}
		/* 不能解析的主机 */
		catch (UnknownHostException e) {
			err = -1;
		}
		/* 创建套接字错误 */
		catch (IOException e) {
			err = -2;
		}
		catch (Exception e) {
			err = -3;
			e.printStackTrace();
		}

		// Every failure code is negative, so any exception gives false.
		return (err >= 0);
	}

	/**
	 * 读取
	 * 
	 * @return
	 */
	public byte[] read() {
		byte[] bs = null;
		InputStream in;
		try {
			in = client.getInputStream();
		} catch (IOException e) {
			return bs;
		}
		bs = readall(in, 0);
		return bs;
	}

	/**
	 * 读出流水信息：前两为字表示数据长度，都是网络字节序 (big-endian byte order)
	 * 
	 * @return 返回流水信息包, 否则返回null
	 */
	public byte[] readPos() {
		byte[] data = null;
		InputStream in;
		try {
			in = client.getInputStream();
		} catch (IOException e) {
			return data;
		}
		data = readall(in, 2);
		if (data == null || data.length != 2) {
			data = null;
		} else {
			// Unsigned big-endian length: header bytes 0x01 0x2C give 300. A header of zero makes
			// readall read until the stream ends.
			int size = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
			data = readall(in, size);
		}
		return data;
	}

	/**
	 * 写入
	 * 
	 * @param data
	 * @return
	 */
	public int write(byte[] data) {
		int err = 0;
		OutputStream out;
		try {
			out = client.getOutputStream();
		} catch (IOException e) {
			return -1;
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			err = -2;
		}
		return err;
	}

	/**
	 * 读取总长度
	 * 
	 * @param in
	 * @param size
	 *            是读取总长度，0表示读到流结束
	 * @return
	 */
	private byte[] readall(InputStream in, int size) {
		byte[] data;
		int p = 0;
		int nb = 0;
		int last = 0;
		int rb = 0;
		int chunk = size;

		/* 结果数据块 */
		LinkedList<byte[]> bytes = new LinkedList<byte[]>();

		// With no fixed size, reads go in 512-byte chunks until the stream ends or a read fails.
		if (chunk <= 0)
			chunk = 512;

		while (rb >= 0) {
			data = new byte[chunk];
			p = 0;
			last = data.length;
			/* 读缓冲区，至少一次 */
			while (p < last) {
				int len = last - p;
				rb = -2;
				try {
					rb = in.read(data, p, len);
				} catch (Exception e) {
				}
				if (rb <= 0)
					break;
				p += rb;
			}
			if (p > 0) {
				if (p < last)
					data = Arrays.copyOfRange(data, 0, p);
				bytes.add(data);
				nb += p;
				// Marks the target length as reached so the outer loop stops; a short read also
				// stops it by leaving rb negative.
				if (size > 0 && nb >= size)
					rb = -3;
			}
		}
		// A fixed-size read that ended early yields null rather than a partial packet.
		if (nb == 0 || (size > 0 && nb < size))
			return null;
		data = merge(bytes, nb);
		bytes.clear();
		return data;
	}

	/**
	 * 合并缓冲区
	 * 
	 * @param src
	 * @param nb
	 * @return
	 */
	private byte[] merge(LinkedList<byte[]> src, int nb) {
		byte[] dest;
		// A single chunk is returned as it is, without a copy.
		if (src.size() == 1) {
			dest = src.getFirst();
		} else {
			dest = new byte[nb];
			ByteBuffer bb = ByteBuffer.wrap(dest);
			for (byte[] data : src) {
				bb.put(data);
			}
		}
		return dest;
	}
}
