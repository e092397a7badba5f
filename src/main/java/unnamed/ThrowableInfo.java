package unnamed;

// What CrashEventEncoder writes of a Throwable: its class name, message, frames and cause chain.
class ThrowableInfo {
    public final String name;
    public final String reason;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(Throwable throwable) {
        name = throwable.getClass().getName();
        reason = throwable.getMessage();
        stackTrace = throwable.getStackTrace();
        Throwable next = throwable.getCause();
        cause = next == null ? null : new ThrowableInfo(next);
    }
}
