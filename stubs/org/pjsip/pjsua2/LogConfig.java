// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: log verbosity, line decoration and the writer that receives the lines.
package org.pjsip.pjsua2;

public class LogConfig {
    private long level = 5;
    /**
     * Never read here; nothing is written to a console.
     */
    private long consoleLevel = 4;
    private long decor = pj_log_decoration.PJ_LOG_HAS_TIME.swigValue() | pj_log_decoration.PJ_LOG_HAS_SENDER.swigValue()
            | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue();
    private LogWriter writer;

    public void setLevel(long level) { this.level = level; }
    public long getLevel() { return level; }
    public void setConsoleLevel(long consoleLevel) { this.consoleLevel = consoleLevel; }
    public long getConsoleLevel() { return consoleLevel; }
    public void setDecor(long decor) { this.decor = decor; }
    public long getDecor() { return decor; }
    public void setWriter(LogWriter writer) { this.writer = writer; }
    public LogWriter getWriter() { return writer; }
}
