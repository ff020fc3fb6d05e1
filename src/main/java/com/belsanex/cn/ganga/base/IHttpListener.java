/*
 * Declares the callback a caller implements to receive each request's outcome.
 */
package com.belsanex.cn.ganga.base;

/**
 * Implemented by the SDK's caller; gets one result per request.
 */
public interface IHttpListener {

    void response(boolean success, IPR result, String message);
}
