package app.session;

/**
 * <p> 发送请求，处理响应相关任务
 * @param <RequestObjectType> 请求类型
 * @param <ResponseObjectType> 响应类型
 */
public final class RequestResponseTask<RequestObjectType, ResponseObjectType> extends NetworkTask {

    /**
     * 请求和响应的序列化,编码
     **/

    public Codec<RequestObjectType> requestSerializer;
    public Codec<ResponseObjectType> responseDeserializer;
    public ResponseCallback<RequestObjectType, ResponseObjectType> callback;

    /**
     * These public fields must be set before execute(). The handler skips any that are left null.
     */
    public RequestObjectType request;
    /* package */ ResponseObjectType response;

    /**
     * Callback that is invoked with the response of a task that was not cancelled.
     */
    public interface ResponseCallback<RequestObjectType, ResponseObjectType> {
        /**
         * Callback method to receive the response.
         *
         * @param task     The completed task.
         * @param response The response to the request
         */
        void onResponse(RequestResponseTask<RequestObjectType, ResponseObjectType> task, ResponseObjectType response);
    }

    @Override
    public void execute() {

        /**
         * 在发送请求之前，我们配置了流相关的操作
         */
        setHandler(new RequestResponseStreamHandler<>(this));
        // The handler is set before super.execute() so that the base task runs with it. The
        // handler then writes the package-private response field.
        super.execute();
    }
}
