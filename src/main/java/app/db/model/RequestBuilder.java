package app.db.model;

import android.os.CancellationSignal;

import java.util.HashMap;

import app.database.impl.InsertAdapter;
import app.events.DeferredAction;
import app.events.EventDispatcher;
import app.net.serial.LogMessages;
import delivery.DeliveryContext;
import delivery.DeliveryRuntime;
import delivery.DeliveryRuntimeImpl;
import delivery.EncodedContent;
import delivery.InternalEvent;
import functions.MultiFunction;
import app.db.model.f_2;
import http.HttpRequest;
import http.ParsedUrl;
import http.UrlParser;
import l1.b_2;
import r3.e_2;
import requests.HeaderList;
import requests.RequestPayload;
import storage.BoundQuery;
import storage.LocalDatabase;
import tasks.NavigationUtils;
import time.SystemTimeSource;
import transport.DeliveryPriority;
import transport.PayloadEncoding;
import transport.TransportEvent;

/**
 * A general-purpose holder whose five fields mean different things depending on the constructor.
 * With a database, url holds the database and headers, body and tag hold the delete-by-id,
 * delete-group and mark-read statements; for HTTP use, kind is 5.
 */
public final class RequestBuilder {
    public final int kind;
    public Object headers;
    public Object method;
    public Object body;
    public Object tag;
    public Object url;

    public RequestBuilder(Object url, Object method, Object headers, Object body, Object tag, int kind) {
        this.kind = kind;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.tag = tag;
    }

    public RequestBuilder(LocalDatabase id) {
        kind = 0;
        url = id;
        method = new InsertAdapter(this, id, 5);
        headers = new MessageSqlStatement(id, 0);
        body = new MessageSqlStatement(id, 1);
        tag = new MessageSqlStatement(id, 2);
    }

    public final Object findMessage(String id, e_2 cont) {
        String query = "SELECT * FROM messages WHERE _id = ?";
        BoundQuery room = BoundQuery.obtain(1, query);
        room.bindString(1, id);
        CancellationSignal cancellationSignal = new CancellationSignal();
        LocalDatabase db = (LocalDatabase) url;
        // Task kind 2 returns only the first matching row or null; the task recycles the bound
        // query after it runs.
        return NavigationUtils.runCallable(db, cancellationSignal, new MessageQueryTask(this, room, 2), cont);
    }

    public final HttpRequest build() {
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        return new HttpRequest(this);
    }

    public RequestBuilder(HttpRequest request) {
        this.kind = 5;

        this.url = request.url;
        this.method = request.method;
        this.body = request.body;
        this.tag = request.tags;

        // Headers are copied into a builder so that later edits do not change the source request.
        this.headers = request.headers.toBuilder();
    }

    public RequestBuilder(int kind) {
        this.kind = kind;
        if (this.kind != 5) {
            return;
        }

        this.method = "GET";
        this.headers = new HeaderList(22);
    }

    public final void setHeader(String name, String value) {
        HeaderList headers = (HeaderList) this.headers;
        headers.getClass();
        HeaderList.validate(name, value);
        // Setting a header replaces every existing value with the same name rather than adding
        // another one.
        headers.removeAll(name);
        headers.addRaw(name, value);
    }

    public final void method(String method, RequestPayload body) {
        if (method == null) {
            throw new NullPointerException("method == null");
        } else if (method.length() == 0) {
            throw new IllegalArgumentException("method.length() == 0");
        } else if (body != null && !b_2.A0(method)) {
            throw new IllegalArgumentException(LogMessages.join("method ", method, " must not have a request body."));
        } else if (body == null && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT"))) {
            throw new IllegalArgumentException(LogMessages.join("method ", method, " must have a request body."));
        } else {
            this.method = method;
            this.body = body;
        }
    }

    public final void removeHeader(String str) {
        ((HeaderList) this.headers).removeAll(str);
    }

    /**
     * Re-sends the event with the same backend and extras, with priority forced to DEFAULT; the
     * payload is encoded by the body transformer and the work is queued on the scheduler's
     * executor.
     */
    public final void send(TransportEvent content) {
        MultiFunction transformer = new MultiFunction(8);
        DeliveryRuntime builder = (DeliveryRuntime) this.tag;
        DeliveryContext transportContext = (DeliveryContext) this.url;
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }

        String breakoutDate = (String) this.method;
        if (breakoutDate == null) {
            throw new NullPointerException("Null transportName");
        }
        MultiFunction transformerName = (MultiFunction) this.body;
        if (transformerName == null) {
            throw new NullPointerException("Null transformer");
        } else {
            PayloadEncoding encoding = (PayloadEncoding) this.headers;
            if (encoding == null) {
                throw new NullPointerException("Null encoding");
            } else {
                DeliveryRuntimeImpl transportFactory = (DeliveryRuntimeImpl) builder;
                transportFactory.getClass();
                DeliveryPriority priority = DeliveryPriority.DEFAULT;
                f_2 transportContextBuilder = DeliveryContext.builder();
                transportContextBuilder.F(transportContext.backendName);
                transportContextBuilder.G(priority);
                transportContextBuilder.o = transportContext.extras;
                DeliveryContext copy = transportContextBuilder.c();
                AccountDao builder1 = new AccountDao(3);
                builder1.metadata = new HashMap();
                builder1.eventMillis = ((SystemTimeSource) transportFactory.eventClock).now();
                builder1.uptimeMillis = ((SystemTimeSource) transportFactory.uptimeClock).now();
                builder1.transportName = breakoutDate;
                builder1.setPayload(new EncodedContent(encoding, (byte[]) transformerName.apply(content.payload)));
                builder1.code = null;
                InternalEvent event = builder1.build();
                EventDispatcher runtime = (EventDispatcher) transportFactory.scheduler;
                runtime.getClass();
                DeferredAction deferredAction = new DeferredAction(runtime, copy, transformer, event, 0);
                runtime.executor.execute(deferredAction);
            }
        }
    }

    public final void setUrl(String url) {
        if (null == url) {
            throw new NullPointerException("url == null");
        } else {
            // The ws: and wss: schemes are rewritten to http: and https: before parsing, since the
            // parser accepts only HTTP schemes; the scheme check ignores case.
            if (url.regionMatches(true, 0, "ws:", 0, 3)) {
                String url_str;
                url_str = "http:" + url.substring(3);
                url = url_str;
            } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
                String url_str;
                url_str = "https:" + url.substring(4);
                url = url_str;
            }

            UrlParser parser = new UrlParser();
            ParsedUrl parsed = null;
            // The parser returns 1 on success; any other result throws IllegalArgumentException
            // with the rewritten URL in the message.
            if (parser.parse(null, url) == 1) {
                parsed = parser.build();
            }
            if (parsed != null) {
                this.url = parsed;
            } else {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
        }
    }
}
