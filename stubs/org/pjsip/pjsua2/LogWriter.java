// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: receives the library's log lines; applications override write.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }
}
