/*
 * Adapts one stored object to several callback and factory interfaces, and each method casts the
 * shared value field to the type it needs. A CountDownLatch value is released by the result, done
 * and error callbacks. Other stored types serve other methods: a supertype resolver, a settable
 * future, a route list for serving web requests from assets or resources, an instance source for a
 * per-priority scheduling config, and a parameterized type that yields an empty EnumMap. The
 * Context constructor instead keeps a preferences file, which it clears once when it finds
 * restored state. A method whose cast does not match the stored value throws ClassCastException.
 */
package app.db.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;

import app.types.TypeInfo;
import app.ui.popup.SupertypeCollector;
import builtins.SupertypeResolver;
import callbacks.Listener;
import completion.DoneListener;
import construct.EnumMapFactory;
import content.ContextDirs;
import content.ContextHelper;
import credentials.CredentialManagerWrapper;
import descriptors.ClassDecl;
import descriptors.Classifier;
import futures.BaseFuture;
import futures.FailureValue;
import app.db.model.f_2;
import inject.InstanceSource;
import intercept.UriInterceptor;
import json.JsonTypeException;
import l1.b_2;
import app.ui.popup.v0_2;
import properties.PropertyRef;
import reporting.Reporter;
import scheduling.SchedulingConfig;
import scheduling.SchedulingFlag;
import tasks.Callback;
import tasks.ErrorListener;
import tasks.ResultListener;
import time.TimeSource;
import transport.DeliveryPriority;
import webassets.PathRoute;
import webassets.RouteHandler;
import webassets.RouteHandlerImpl;
import work.SettableResult;

public class MultiAdapter implements v0_2, SupertypeCollector, DoneListener, ResultListener, ErrorListener, Callback, Listener, EnumMapFactory, UriInterceptor, Reporter {
    public Object value; // Wrapped object; its type depends on the constructor used

    /**
     * Stores any object; the caller must choose the one that fits the methods it will call.
     */
    public MultiAdapter(Object handler) {
        value = handler;
    }

    public MultiAdapter() {
        // The count is one, so the first call to onResult, onDone or onError releases every
        // waiter. Later calls leave the count at zero.
        value = new CountDownLatch(1);
    }

    /**
     * Keeps a private preferences file as value. It then uses a marker file in the no-backup
     * directory to check, once, whether stored preferences came back without the marker.
     */
    public MultiAdapter(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.google.android.gms.appid", 0);
        value = prefs;
        Object lock = ContextHelper.lock;
        File noBackupFilesDir = ContextDirs.noBackupFilesDir(ctx);
        File file = new File(noBackupFilesDir, "com.google.android.gms.appid-no-backup");
        // The marker is excluded from backups, so a missing marker with stored state means a restore
        if (file.exists()) {
            return;
        }
        try {
            // createNewFile returns false if the file appeared after the exists check; in that
            // case nothing is cleared.
            if (file.createNewFile()) {
                boolean empty;
                synchronized (this) {
                    empty = prefs.getAll().isEmpty();
                }
                // An empty preferences file only gets the marker; only stored entries trigger the
                // clear.
                if (!empty) {
                    Log.i("FirebaseMessaging", "App restored, clearing state");
                    synchronized (this) {
                        // commit writes synchronously, so the cleared state is on disk before the
                        // constructor returns.
                        prefs.edit().clear().commit();
                    }
                }
            }
        } catch (IOException e) {
            // Level 3 is Log.DEBUG. The failure is only logged, so the marker creation is tried
            // again on the next construction.
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        CountDownLatch latch = (CountDownLatch) value;
        latch.countDown();
    }


    @Override
    public final Iterable collectSupertypes(Object o2) {
        SupertypeResolver resolver = (SupertypeResolver) value;
        Classifier classDecl = (ClassDecl) o2;
        PropertyRef[] properties = SupertypeResolver.properties;
        b_2.s(resolver, "this$0");
        Iterable supertypes = classDecl.getTypeConstructor().getSupertypes();
        b_2.r(supertypes, "getSupertypes(...)");
        ArrayList arrayList = new ArrayList();
        // For each direct supertype, takes the original of its declaration and keeps it only if it
        // is a ClassDecl. It prefers the resolver's result and falls back to that class when the
        // resolver returns null. Supertypes whose declaration is missing or not a ClassDecl add
        // nothing, so the list can be shorter than the supertype list.
        for (TypeInfo type : (Iterable<TypeInfo>) supertypes) {
            Classifier declaration = type.getConstructor().getDeclaration();
            ClassDecl resolveSuperType = null;
            Classifier original;
            if (declaration != null) {
                original = declaration.getOriginal();
            } else {
                original = null;
            }
            ClassDecl superClass;
            if (original instanceof ClassDecl) {
                superClass = (ClassDecl) original;
            } else {
                superClass = null;
            }
            if (superClass != null) {
                resolveSuperType = resolver.resolve(superClass);
                if (resolveSuperType == null) {
                    resolveSuperType = superClass;
                }
            }
            if (resolveSuperType != null) {
                arrayList.add(resolveSuperType);
            }
        }
        return arrayList;
    }

    @Override
    public final void onDone() {
        CountDownLatch latch = (CountDownLatch) this.value;
        latch.countDown();
    }

    @Override
    public final void onError(Exception exception) {
        CountDownLatch latch = (CountDownLatch) this.value;
        latch.countDown();
    }


    public final void fail(Exception e) {
        SettableResult future = (SettableResult) this.value;
        int state = SettableResult.state;
        future.getClass();
        FailureValue failure = new FailureValue(e);
        // Succeeds only while the future holds no value. If it is already set or failed, this call
        // changes nothing and completion does not run again.
        if (!BaseFuture.atomics.casValue(future, null, failure)) {
            return;
        }
        // The completion step runs only after this call won the compare-and-set.
        BaseFuture.complete(future);
    }

    public final WebResourceResponse shouldInterceptRequest(Uri uri) {
        // Routes are tried in list order, and the first match answers the request, even when it
        // answers with an error response.
        for (PathRoute pathHandler : (List<PathRoute>) value) {
            pathHandler.getClass();
            boolean isHttp = uri.getScheme().equals("http");
            String basePath = pathHandler.path;
            RouteHandler handler = null;
            // A route matches when the scheme is https, or http with httpEnabled set, the
            // authority equals the route's, and the path starts with its base path. The empty
            // branch means no match.
            if (isHttp && !pathHandler.httpEnabled || (!uri.getScheme().equals("http") && !uri.getScheme().equals("https")) || !uri.getAuthority().equals(pathHandler.authority) || !uri.getPath().startsWith(basePath)) {}
            else {
                handler = pathHandler.handler;
            }
            if (handler == null) continue;
            // replaceFirst treats basePath as a regular expression. E.g. base path /assets/ and
            // request path /assets/img/logo.svgz leave img/logo.svgz.
            String relativePath = uri.getPath().replaceFirst(basePath, "");
            RouteHandlerImpl handlerImpl = (RouteHandlerImpl) handler;
            switch (handlerImpl.kind) {
                case 0:
                    try {
                        CredentialManagerWrapper helper = handlerImpl.helper;
                        helper.getClass();
                        String normalizedPath = relativePath;
                        // A lone '/' is kept, since stripping it would leave an empty asset name.
                        if (relativePath.length() > 1 && relativePath.charAt(0) == '/') {
                            normalizedPath = relativePath.substring(1); /* Remove leading '/' */
                        }
                        // Mode 2 is AssetManager's streaming access mode.
                        InputStream assetStream = helper.context.getAssets().open(normalizedPath, 2);
                        InputStream responseStream = assetStream;
                        // Assets ending in .svgz are read through a gzip stream, while the MIME
                        // type is still guessed from relativePath, not from the stream.
                        if (normalizedPath.endsWith(".svgz")) {
                            responseStream = new GZIPInputStream(assetStream);
                        }
                        return new WebResourceResponse(CredentialManagerWrapper.guessMimeType(relativePath), null, responseStream);
                    } catch (IOException e) {
                        Log.e("WebViewAssetLoader", "Error opening asset path: " + relativePath, e);
                        // Returning a response here, rather than continuing, means later routes
                        // are not tried once one has matched.
                        return new WebResourceResponse(null, null, null);
                    }
                default:
                    try {
                        InputStream resourceStream = handlerImpl.helper.openResource(relativePath);
                        return new WebResourceResponse(CredentialManagerWrapper.guessMimeType(relativePath), null, resourceStream);
                    } catch (Resources.NotFoundException e) {
                        Log.e("WebViewAssetLoader", "Resource not found from the path: " + relativePath, e);
                        return new WebResourceResponse(null, null, null);
                    } catch (IOException e) {
                        Log.e("WebViewAssetLoader", "Error opening resource from the path: " + relativePath, e);
                        return new WebResourceResponse(null, null, null);
                    }
            }
        }
        // No route matched, so the caller gets null.
        WebResourceResponse webResourceResponse = null;
        return webResourceResponse;
    }

    @Override
    public final Object get() {
        // The clock is fetched from the wrapped instance source on every call, and each call
        // builds a new config.
        TimeSource clock = (TimeSource) ((InstanceSource) this.value).get();
        HashMap configs = new HashMap();
        // Each of the three priorities gets its config from a fresh builder with its own pair of
        // long values. Only VERY_LOW gets a non-empty flag set, which holds DEVICE_IDLE.
        DeliveryPriority defaultPriority = DeliveryPriority.DEFAULT;
        f_2 builder1 = new f_2(11);
        Set emptySet = Collections.emptySet();
        if (emptySet == null) {
            throw new NullPointerException("Null flags");
        }
        builder1.p = emptySet;
        builder1.n = 30000L;
        builder1.o = 86400000L;
        configs.put(defaultPriority, builder1.d());
        DeliveryPriority highestPriority = DeliveryPriority.HIGHEST;
        f_2 builder2 = new f_2(11);
        Set emptySet2 = Collections.emptySet();
        if (emptySet2 == null) {
            throw new NullPointerException("Null flags");
        }
        builder2.p = emptySet2;
        builder2.n = 1000L;
        builder2.o = 86400000L;
        configs.put(highestPriority, builder2.d());
        DeliveryPriority veryLowPriority = DeliveryPriority.VERY_LOW;
        f_2 builder3 = new f_2(11);
        Set emptySet3 = Collections.emptySet();
        if (emptySet3 == null) {
            throw new NullPointerException("Null flags");
        }
        builder3.p = emptySet3;
        builder3.n = 86400000L;
        builder3.o = 86400000L;
        SchedulingFlag[] deviceIdleFlag = {SchedulingFlag.DEVICE_IDLE};
        HashSet idleFlags = new HashSet(Arrays.asList(deviceIdleFlag));
        Set unmodifiableSet = Collections.unmodifiableSet(idleFlags);
        if (unmodifiableSet == null) {
            throw new NullPointerException("Null flags");
        }
        builder3.p = unmodifiableSet;
        configs.put(veryLowPriority, builder3.d());
        // The clock is checked only after the map is built, so a null clock throws before any
        // config is returned.
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        // The map holds three distinct enum keys, so this check passes only when DeliveryPriority
        // has exactly three constants. Adding a constant without a config here makes it throw.
        if (configs.keySet().size() < DeliveryPriority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        } else {
            new HashMap();
            return new SchedulingConfig(clock, configs);
        }
    }

    @Override
    public final Object createEnumMap() {
        // value must be a parameterized type whose first argument is a Class. E.g. EnumMap<Color,
        // String> gives an empty map keyed by Color, while a raw type or a type-variable argument
        // throws JsonTypeException.
        if (!(value instanceof ParameterizedType)) {
            throw new JsonTypeException("Invalid EnumMap type: " + value.toString());
        }
        Type[] actualTypeArguments = ((ParameterizedType) value).getActualTypeArguments();
        Type enumClass = actualTypeArguments[0];
        if (!(enumClass instanceof Class)) {
            throw new JsonTypeException("Invalid EnumMap type: " + value.toString());
        }
        return new EnumMap((Class) enumClass);
    }

    /**
     * Leaves value null; it must be set before any method that reads it is called.
     */
    public MultiAdapter(int i) {}
}
