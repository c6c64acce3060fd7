/*
 * Central point for SDK internal error reporting. logSdkError forwards a tag, message and
 * throwable to ErrorSink with an empty parameter map and then logs a line, but only when
 * StickerPackJsonParser.isEnabled() returns true. The class also holds the event name constants
 * and the send result codes, and flush calls EventType.clear.
 */
package app.session;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r4.ErrorSink;

/**
 * Centralized manager for logging SDK errors.
 * 记录SDK内部异常
 */
public final class SdkErrorReporter {

    /**
     * 从配置读取的无效payload计数
     */
    private static int invalidPayloadCount = ConfigReader.getInt("invalid.payload.count", 0);

    /**
     * 事件类型名称
     */
    public enum EventType {
        /**
         * Each constant carries the event name string given to the constructor, kept in eventName.
         */
        LOG_EVENT("fl.log.event"),
        LOG_EVENT_PARAMS("fl.log.event.params"),
        LOG_EVENT_TIMED("fl.log.event.timed"),
        LOG_EVENT_PARAMS_TIMED("fl.log.event.params.timed"),
        END_EVENT("fl.end.event"),
        END_EVENT_PARAMS("fl.end.event.params"),
        STD_EVENT("fl.standard.event"),
        STD_EVENT_PARAMS("fl.standard.event.params"),
        LOG_BREADCRUMB("fl.log.breadcrumb"),
        LOG_PAYMENT("fl.log.payment"),
        LOG_PAYMENT_GOOGLE("fl.log.payment.google"),
        ON_ERROR_CLASS("fl.on.error.class"),
        ON_ERROR_CLASS_PARAMS("fl.on.error.class.params"),
        ON_ERROR_EXCEPTION("fl.on.error.exception"),
        ON_ERROR_EXCEPTION_PARAMS("fl.on.error.exception.params"),
        // 用户属性相关的事件
        USER_PROPERTIES_SET("fl.user.properties.set"),
        USER_PROPERTIES_SET_MULTIPLE("fl.user.properties.set.multiple"),
        USER_PROPERTIES_ADD("fl.user.properties.add"),
        USER_PROPERTIES_ADD_MULTIPLE("fl.user.properties.add.multiple"),
        USER_PROPERTIES_REMOVE("fl.user.properties.remove"),
        USER_PROPERTIES_REMOVE_MULTIPLE("fl.user.properties.remove.multiple"),
        USER_PROPERTIES_REMOVE_ALL("fl.user.properties.remove.all"),
        USER_PROPERTIES_FLAG("fl.user.properties.flag");

        private final String eventName;

        EventType(final String name) {
            eventName = name;
        }

        /** 清除 */
        static void clear() {
        }
    }

    /**
     * 发送结果
     */
    public enum SendResult {
        /**
         * Each result has a fixed numeric code from 0 to 5. Its other fields are public and
         * mutable on the single enum constant, so any change made through one reference is seen by
         * every user of that constant.
         */
        UNKNOWN(0),
        // 成功
        SUCCEED(1),
        // 异常
        IOEXCEPTION(2),
        // EOF异常
        EOF(3),
        // Payload 错误
        PAYLOAD_ERROR(4),
        // 帧缺失
        FRAME_MISSING(5);

        private final int code;
        public String errorMessage;
        public int retryCount;
        // 尝试计数
        public int attemptCount;
        public List<ParamType> pendingItems;
        public Set<ParamType> pendingKeys;

        /**
         * Sets the code and starts every mutable field at null or zero when the constant is
         * created.
         */
        SendResult(final int keyCode) {
            this.code = keyCode;
            this.errorMessage = null;
            this.retryCount = 0;
            this.attemptCount = 0;
            this.pendingItems = null;
            this.pendingKeys = null;
        }
    }

    public static void prepare() {
        Collections.emptyMap();
    }

    /**
     * 完成使用
     */
    public static void shutdown() {
    }

    /**
     * Send an event that indicate an SDK internal error.
     * <p>
     * 用于记录SDK内部的错误
     * @param tag message tag
     * @param message message key
     * @param throwable exception
     */
    public static void logSdkError(final String tag, final String message, final Throwable throwable) {
        // Collections.emptyMap returns an immutable empty map, so no extra parameters go to
        // ErrorSink.
        final Map<String, String> params = Collections.emptyMap();
        // When this check is false, nothing is reported or logged.
        if (StickerPackJsonParser.isEnabled()) {
            ErrorSink.logError(tag, message, throwable, params);
            // The message is placed between a fixed prefix and the trailing text "SDKLogManager".
            Logger.log(4, "SDKLogManager", "Log SDK internal errors. " + message + "SDKLogManager");
        }
    }

    public static synchronized void suspend() {
    }

    public static synchronized void resume() {
    }

    /**
     * Synchronized on the class, like suspend and resume.
     */
    public static synchronized void flush() {
        EventType.clear();
    }

    public static void release() {
    }

    /**
     * 内部类
     */
    public static final class PlaceholderHolder {

    }
}
