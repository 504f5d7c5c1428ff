/*
 * Adapts the HTTP library's request-handler callback to the app's dispatcher: every request routed
 * here is handed, with the context given at construction, to a new RequestDispatcher.
 */
package com.nortator.filemanager.remoteshare;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CommonRequestHandler implements HttpRequestHandler {

    public CommonRequestHandler(Context context) {
        super();
        this.context = context;
    }

    public Context context;

    /**
     * Writes nothing to the response itself; whatever the dispatcher sets on the response object
     * before this returns is what gets sent.
     */
    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
            throws HttpException, IOException {

        // The dispatcher processes the request while it is being constructed
        new RequestDispatcher(this.context, request, response, httpContext);

    }

}
