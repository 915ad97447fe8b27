package it.melvaro.claim.mobile;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

	/**
	 * pjsua2 log sink. Each entry goes to standard output, which Android routes to logcat.
	 */
	class MyLogWriter extends LogWriter {

		@Override
		public void write(LogEntry entry) {
			/* Just forward the log to Android's system log */
			 System.out.println(entry.getMsg());
		}
	}
