/*
 * Bridges a RequestResponseTask to the network layer. It encodes the task's request to the output
 * stream, decodes the response from the input stream back into the task, and finally hands that
 * response to the task's callback.
 */
package app.session;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * RequestResponseStreamHandler
 * 请求响应流角色
 */
final class RequestResponseStreamHandler<RequestObjectType, ResponseObjectType>
        implements
        NetworkTask.StreamHandler {

    /**
     * 任务
     **/
    // 请求响应任务
    final RequestResponseTask<RequestObjectType, ResponseObjectType> task;

    /**
     * RequestResponseStreamHandler：请求响应流操作类
     * <p>这里比较关键的点是 RequestResponseTask</p>
     *
     * @param t RequestResponseTask:请求和响应任务
     */
    RequestResponseStreamHandler(final RequestResponseTask<RequestObjectType, ResponseObjectType> t) {
        task = t;
    }

    @Override
    public void readResponse(final InputStream response) throws Exception {
        // Without a deserializer the task's response stays unset, so the callback may receive
        // null.
        if (task.responseDeserializer != null) {
            task.response = task.responseDeserializer.decode(response);
        }
    }

    @Override
    public void writeRequest(final OutputStream request) throws Exception {
        // Nothing is written if either the request or its serializer is missing.
        if (task.request != null && task.requestSerializer != null) {
            task.requestSerializer.encode(request, task.request);
        }
    }

    @Override
    public void onComplete() {
        /**
         * 如果设置了回调并且任务没有被取消，
         *  把响应交给回调
         */
        if (task.callback != null && !task.isCancelled()) {
            // Skipped for cancelled tasks, so a cancelled request never reaches the callback even
            // if a response was read.
            task.callback.onResponse(task, task.response);
        }
    }
}
