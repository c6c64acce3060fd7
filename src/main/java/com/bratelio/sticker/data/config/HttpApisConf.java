/*
 * Holds the settings for the HTTP API: host, version, an audit flag, three timeouts and a retry
 * count, each with a getter and a setter. It is a ModelParser subclass. Two getters do not simply
 * return their field. getAudit prefers the remote config whenever that config is available, and
 * getHost lets a JVM system property override the stored host. toString prints the stored fields,
 * so its host and audit can differ from what those two getters return.
 */
package com.bratelio.sticker.data.config;

import android.text.TextUtils;

import com.calrolin.common.data.ModelParser;

import remoteconfig.RemoteConfig;

import locator.ServiceLocator;

public class HttpApisConf extends ModelParser {

    private static final String TAG = "HttpApisConf";

    private String host = "https://apiv3.service.example";
    // 接口版本
    private String version = "v1";
    // 是否审核服 0 正式服 1审核服
    private int audit = 1;

    /**
     * Written as seconds times 1000, so 20 * 1000 = 20000; the two upload timeouts below use the
     * same form.
     */
    private long timeout = 20 * 1000;

    private long uploadPackTimeout = 25 * 1000;
    private long uploadStickerTimeout = 15 * 1000;

    // 请求失败允许重试最大次数
    private int retry = 2;

    public int getAudit() {
        // While the remote config is available, the audit field is ignored. The result is 1 only
        // when the config value equals "audit", and 0 for any other value, including null, because
        // TextUtils.equals is null-safe.
        if (ServiceLocator.get(RemoteConfig.class).isAvailable()) {
            return TextUtils.equals(ServiceLocator.get(RemoteConfig.class).getValue(), "audit") ? 1 : 0;
        } else {
            return audit;
        }
    }

    /**
     * The setting http_apis.host (a system property), when set, names the host instead: runs and
     * tests point it at the content server stand-in on this machine.
     */
    public String getHost() {
        // setHost changes only the fallback, so a set property still wins over it.
        return System.getProperty("http_apis.host", host);
    }

    public int getRetry() {
        return retry;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getUploadPackTimeout() {
        return uploadPackTimeout;
    }

    public long getUploadStickerTimeout() {
        return uploadStickerTimeout;
    }

    public String getVersion() {
        return version;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }


    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setUploadPackTimeout(long uploadPackTimeout) {
        this.uploadPackTimeout = uploadPackTimeout;
    }

    public void setUploadStickerTimeout(long uploadStickerTimeout) {
        this.uploadStickerTimeout = uploadStickerTimeout;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Reports the raw fields, not the results of getAudit and getHost.
        return "HttpApisConf{" +
                "host='" + host + '\'' +
                ", version='" + version + '\'' +
                ", audit=" + audit +
                ", timeout=" + timeout +
                ", uploadPackTimeout=" + uploadPackTimeout +
                ", uploadStickerTimeout=" + uploadStickerTimeout +
                ", retry=" + retry +
                '}';
    }
}
