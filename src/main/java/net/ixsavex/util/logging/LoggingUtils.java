/*
 * Helpers that log through java.util.logging with the message parameters followed by a Throwable
 * as the last parameter, plus a shared ProcessLog that holds nothing.
 */
package net.ixsavex.util.logging;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingUtils {

    public static ProcessLog EMPTY_PROCESSLOG = new EmptyProcessLog();

    private LoggingUtils() {

    }

    /**
     * Logs at SEVERE. With a param the array is {param, throwable}, so a message pattern refers to
     * the param as {0}; without one it is {throwable}. This overload of Logger.log sets only the
     * record's parameters, so the throwable is seen as a parameter and not as the record's thrown
     * value.
     */
    public static void logWithThrowable(Logger logger, String msg, Throwable throwable, Object param) {
        Object[] params = null;
        if (param != null) {
            params = new Object[2];
            params[0] = param;
            params[1] = throwable;
        } else {
            params = new Object[1];
            params[0] = throwable;
        }
        logger.log(Level.SEVERE, msg, params);

    }

    /**
     * Either param may be null here; both are kept, giving {param1, param2, throwable}.
     */
    public static void logWithThrowable(Logger logger, String msg, Throwable throwable, Object param1, Object param2) {
        Object[] params = new Object[3];
        params[0] = param1;
        params[1] = param2;
        params[2] = throwable;
        logger.log(Level.SEVERE, msg, params);
    }


    /**
     * parameters must be non-null. The result is its contents followed by the throwable, so {"a",
     * "b"} becomes {"a", "b", throwable}.
     */
    public static void logWithThrowable(Logger logger, Level level, String msg, Throwable throwable, Object[] parameters) {
        Object[] params = new Object[parameters.length + 1];
        System.arraycopy(parameters, 0, params, 0, parameters.length);
        params[parameters.length] = throwable;
        logger.log(level, msg, params);

    }


    /**
     * Reports no log for any URI and returns the empty collections from Collections.
     */
    private static class EmptyProcessLog implements ProcessLog {

        public EmptyProcessLog() {

        }

        @Override
        public boolean hasLog() {
            return false;
        }

        @Override
        public boolean hasLog(String processURI) {
            return false;
        }

        @Override
        public List<ProcessLogItem> getProcessLogItemList(String processURI) {
            return Collections.emptyList();
        }

        @Override
        public Set<String> getProcessSourceURISet() {
            return Collections.emptySet();
        }
    }

}
