/*
 * Puts a request id into the SLF4J MDC for the length of each handled request. preHandle reads the
 * id from a configurable header, optionally generates one when it is blank, and stores it under
 * requestIdKey. afterCompletion removes that key. All three settings have Lombok accessors.
 */
package net.dorsalia.worker.common.support.springframework.web.servlet;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.MDC;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 *
 * {@link org.slf4j.MDC} 请求 ID 日志记录
 *
 */
@Setter
@Getter
public class HttpRequestIdRecordInterceptor implements HandlerInterceptor {

    private String requestIdKey = "requestId";
    private String requestIdHeaderName = "X-Request-Id";
    private boolean createIfNotExist = false;


    @Override
    public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler) {

        String requestId = getRequestId(request);


        // Without createIfNotExist, the header value goes to MDC as is, possibly null; with it, a
        // blank or missing header is replaced by a 32-character UUID with no dashes.
        if (createIfNotExist&& StrUtil.isBlank(requestId)) {
            requestId = IdUtil.fastSimpleUUID();
        }

        MDC.put(requestIdKey, requestId);

        // Always returns true, so the handler chain continues and afterCompletion is later called.
        return true;
    }


    @Override
    public void afterCompletion(final HttpServletRequest request, final HttpServletResponse response, final Object handler, final Exception ex) throws Exception {
        // Runs even when the handler threw, so a pooled thread does not carry this id into its
        // next request.
        MDC.remove(requestIdKey);
    }


    protected String getRequestId(final HttpServletRequest request) {
        return request.getHeader(requestIdHeaderName);
    }

}
