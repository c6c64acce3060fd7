package app.session;

/**
 * Abstract Session Record Class
 * 基础的会话记录
 */
public abstract class AbstractSessionRecord extends BaseTask {
    /**
     * The field is public and mutable, so any subclass or caller can set it.
     */
    public int sessionIndex;
}
