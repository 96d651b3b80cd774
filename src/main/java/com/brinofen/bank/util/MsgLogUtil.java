/*
 * Appends timestamped, level-tagged lines to log files named on each call, filtered by one
 * process-wide minimum level. Each public level method trims and checks the file name. It returns
 * success without writing when its level is below the threshold. Otherwise it holds a per-name
 * monitor from getLock while writeMsg appends one line under a file lock. Failures print a stack
 * trace and return 99 instead of throwing.
 */
package com.brinofen.bank.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MsgLogUtil {

	/**
	 * Maps each trimmed file name to its monitor and is only touched while synchronized on itself.
	 * Entries are never removed, so it grows by one per distinct name.
	 */
	private static Map logLock = new HashMap();

	private static final int LEVEL_DEBUG = 1;
	private static final String LEVEL_DEBUG_MSG = "MSG DEBUG";
	private static final int LEVEL_INFO = 2;
	private static final String LEVEL_INFO_MSG = "MSG INFO";
	private static final int LEVEL_WARN = 3;
	private static final String LEVEL_WARN_MSG = "MSG WARN";
	private static final int LEVEL_ERROR = 4;
	private static final String LEVEL_ERROR_MSG = "MSG ERROR";
	private static final int LEVEL_FATAL = 5;
	private static final String LEVEL_FATAL_MSG = "MSG FATAL";

	/**
	 * Minimum level that gets written. At 0, every level passes until setLevel runs. setLevel
	 * stores 1 to 5 or 99, and 99 suppresses every level.
	 */
	private static int level = 0;
	private static final int RET_SUC = 0;
	private static final int RET_FILEERROR = 99;

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss,SSS";
	private static final String LINESEPARATOR = System.getProperty("line.separator");

	private static String getLevelMsg(int level) {
		// Unknown level values fall back to the INFO label.
		String ret = LEVEL_INFO_MSG;
		switch (level) {
		case LEVEL_DEBUG:
			ret = LEVEL_DEBUG_MSG;
			break;
		case LEVEL_INFO:
			ret = LEVEL_INFO_MSG;
			break;
		case LEVEL_WARN:
			ret = LEVEL_WARN_MSG;
			break;
		case LEVEL_ERROR:
			ret = LEVEL_ERROR_MSG;
			break;
		case LEVEL_FATAL:
			ret = LEVEL_FATAL_MSG;
			break;
		}
		return ret;
	}

	/**
	 * Returns the same monitor for equal names and creates it on first use. Holding the map lock
	 * makes the check and the insert one step, so two threads cannot get different monitors for
	 * one name.
	 */
	private static Object getLock(String str) {
		synchronized (logLock) {
			Object lock = logLock.get(str);
			if (lock == null) {
				lock = new Object();
				logLock.put(str, lock);
			}
			return lock;
		}
	}

	public static int debug(String logFile, String msg) {
		int ret = RET_FILEERROR;
		// A null or blank name returns 99 without writing.
		if (logFile == null || logFile.trim().length() <= 0) {
			return ret;
		}
		String fileName = logFile.trim();
		if (fileName.length() <= 0) {
			return ret;
		}

		int tempLevel = LEVEL_DEBUG;
		// A skipped message also returns 0, so callers cannot tell skipped from written. For
		// example, after setLevel(3), debug and info both return 0 and write nothing.
		if (level > tempLevel) {
			ret = RET_SUC;
			return ret;
		}

		Object lock = getLock(fileName);
		// The per-name monitor stops threads in this JVM from interleaving lines in one file. Two
		// spellings of the same path get different monitors.
		synchronized (lock) {
			try {
				writeMsg(fileName, msg, tempLevel);
				ret = RET_SUC;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in writeMsg, including a file already locked, is printed and
				// reported as 99.
				return ret;
			}
		}
		return ret;
	}

	public static int info(String logFile, String msg) {
		int ret = RET_FILEERROR;
		if (logFile == null || logFile.trim().length() <= 0) {
			return ret;
		}
		String fileName = logFile.trim();
		if (fileName.length() <= 0) {
			return ret;
		}

		int tempLevel = LEVEL_INFO;
		// Same flow as debug, at INFO; it writes whenever the level is 2 or lower.
		if (level > tempLevel) {
			ret = RET_SUC;
			return ret;
		}

		Object lock = getLock(fileName);
		synchronized (lock) {
			try {
				writeMsg(fileName, msg, tempLevel);
				ret = RET_SUC;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
		}
		return ret;
	}

	public static int warn(String logFile, String msg) {
		int ret = RET_FILEERROR;
		if (logFile == null || logFile.trim().length() <= 0) {
			return ret;
		}
		String fileName = logFile.trim();
		if (fileName.length() <= 0) {
			return ret;
		}

		int tempLevel = LEVEL_WARN;
		if (level > tempLevel) {
			ret = RET_SUC;
			return ret;
		}

		Object lock = getLock(fileName);
		synchronized (lock) {
			try {
				writeMsg(fileName, msg, tempLevel);
				ret = RET_SUC;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
		}
		return ret;
	}

	public static int error(String logFile, String msg) {
		int ret = RET_FILEERROR;
		if (logFile == null || logFile.trim().length() <= 0) {
			return ret;
		}
		String fileName = logFile.trim();
		if (fileName.length() <= 0) {
			return ret;
		}

		int tempLevel = LEVEL_ERROR;
		if (level > tempLevel) {
			ret = RET_SUC;
			return ret;
		}

		Object lock = getLock(fileName);
		synchronized (lock) {
			try {
				writeMsg(fileName, msg, tempLevel);
				ret = RET_SUC;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
		}
		return ret;
	}

	public static int fatal(String logFile, String msg) {
		int ret = RET_FILEERROR;
		if (logFile == null || logFile.trim().length() <= 0) {
			return ret;
		}
		String fileName = logFile.trim();
		if (fileName.length() <= 0) {
			return ret;
		}

		int tempLevel = LEVEL_FATAL;
		// fatal is skipped only at level 99, since setLevel never stores a value between 5 and 99.
		if (level > tempLevel) {
			ret = RET_SUC;
			return ret;
		}

		Object lock = getLock(fileName);
		synchronized (lock) {
			try {
				writeMsg(fileName, msg, tempLevel);
				ret = RET_SUC;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}
		}
		return ret;
	}

	/**
	 * Writes one line: timestamp, bracketed level label, the message, and the platform line
	 * separator.
	 */
	private static void writeMsg(String fileName, String msg, int tempLevel) {
		File file = new File(fileName);
		File dir = file.getParentFile();
		// a bare file name has no parent directory
		if (dir != null && !dir.exists()) {
			// If the directories cannot be created, the stream constructor below throws and the
			// caller returns 99.
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		FileChannel fc = null;
		FileLock fl = null;
		try {
			fos = new FileOutputStream(fileName, true);
			fc = fos.getChannel();
			// tryLock does not wait. A lock held by another process gives null and the write is
			// abandoned, while an overlapping lock in this JVM throws instead.
			fl = fc.tryLock();

			if (fl == null) {
				throw new RuntimeException("The file[" + fileName + "] is invalid!");
			}
			byte[] bytes = new SimpleDateFormat(DATE_FORMAT).format(new Date()).getBytes();
			fos.write(bytes);
			fos.write((" [" + getLevelMsg(tempLevel) + "] --- ").getBytes());
			// The message is encoded as GB2312, and characters it cannot represent are replaced.
			// The timestamp, label and separator use the default charset.
			fos.write(msg.getBytes("GB2312"));
			fos.write(LINESEPARATOR.getBytes());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The lock is released before the channel and stream are closed. Close failures are
			// only printed, so an earlier exception still propagates.
			if (fl != null) {
				try {
					fl.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * For example, setLevel(0) stores 1, setLevel(3) stores 3 and setLevel(7) stores 99.
	 */
	public static void setLevel(int job) {
		if (job < LEVEL_DEBUG) {
			job = LEVEL_DEBUG;
		} else if (job > LEVEL_FATAL) {
			job = 99;
		}
		MsgLogUtil.level = job;
	}

	public static void main(String[] args) throws IOException {
		MsgLogUtil.setLevel(1);
		// Writes one debug line to a fixed absolute path and creates its directory when missing.
		MsgLogUtil.debug("d:/aa/msg.txt", "abcjlf");

	}

}
