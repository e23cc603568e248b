/*
 * Routes many callback interfaces through one object. The constructor fixes an integer kind and a
 * target, and each interface method casts target to the type it expects. Where several behaviours
 * share a method, the method switches on kind to pick one. Picker and permission results update or
 * launch work on fragments. apply either posts a gzip-compressed JSON request and maps the reply
 * to a status record, or groups cursor rows into a map of sets. e turns a finished task's Bundle
 * into a string or an IOException. Each kind must be paired with its matching target type, or the
 * cast fails with ClassCastException when the callback runs.
 */
package app.messaging3;

import app.auth.PermissionResultHandler;
import app.messages.ImageSender;
import app.messages.SendImageLambda;
import app.sync.SyncClient;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import i0.m0_2;

import io.galrano.app.ui.accounts.AccountListFragment;
import io.galrano.app.ui.auth.NotificationRequestFragment;
import io.galrano.app.ui.messages.GroupFragment;
import io.galrano.app.ui.messages.ThreadFragment;
import io.galrano.app.ui.profile.AvatarFrameView;
import io.galrano.app.ui.profile.ChangeProfilePicFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.ui.popup.e1_2;

/**
 * 여러 콜백 인터페이스를 한 클래스로 묶은 디스패처.
 * kind 값으로 실행할 동작을 고르고, target은 그 동작이 다루는 객체다.
 */
public final class CallbackDispatcher
        implements s1.d_2,
                   K.c_2,
                   U0.b_2,
        T0.j_2,
        P.s_2,
        s1.a_2,
        e1_2,
        e.b_2
{

    /**
     * Picks the behaviour in the methods that switch on it. Unmatched values fall to each method's
     * default branch, so one number means different things in different methods: 2 sends an HTTP
     * request in apply but cancels a future in a.
     */
    public final int kind;
    /**
     * The object the chosen behaviour acts on. It is cast without checks, so its type must match
     * what the kind expects.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind   = kind;
        this.target = target;
    }

    @Override
    public Object b() {
        // Kinds 3, 4 and 5 treat target as a T0.l_2 or as an S0.j_2 holding one. Any other kind
        // treats it as an S0.l_2 whose field b holds the store and whose field c receives each
        // item.
        switch (kind) {
            case 3: {
                T0.l_2 database = (T0.l_2) target;
                // The difference computed here goes into the T0.f_2 object passed to n, and n's
                // result is returned as an Integer, so n must yield an Integer for this kind.
                long retention = ((V0.c_2) database.n).a()
                        - database.p.d;
                Integer deleted = (Integer) database.n(new T0.f_2(database, retention));
                return deleted;
            }
            case 4: {
                S0.j_2 scheduler = (S0.j_2) target;
                final T0.l_2 database = (T0.l_2) scheduler.i;
                database.getClass();
                database.n(new T0.h_2(database, 0));
                return null;
            }
            case 5: {
                T0.l_2 store = (T0.l_2) target;
                store.getClass();
                int defaultValue = Q0.a_2.e;
                h3.v_2 accumulator = new h3.v_2(2);
                HashMap eventDropCounts = new HashMap();
                final SQLiteDatabase db = store.b();
                // The read runs inside an explicit transaction. endTransaction in the finally
                // block closes it even when the query or the row mapping throws.
                db.beginTransaction();
                try {
                    // Reads every row of log_event_dropped. eventDropCounts and accumulator are
                    // handed to the G0.h_2 callback together with the store, so z can fill them
                    // while it runs.
                    Cursor cursor = db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]);
                    Q0.a_2 result = (Q0.a_2) T0.l_2.z(cursor, new G0.h_2(store, eventDropCounts, accumulator, 5));

                    // Marked successful only after z returns, so an exception from the mapping
                    // skips this and the transaction ends without being marked successful.
                    db.setTransactionSuccessful();
                    return result;
                } finally {
                    db.endTransaction();
                }
            }
            default: {
                final S0.l_2 initializer = (S0.l_2) target;
                final T0.l_2 database = (T0.l_2) initializer.b;
                database.getClass();
                // Calls a on field c once for each element of the Iterable that n returns, passing
                // that element, 1 and false. An empty result calls nothing.
                for (N0.i_2 eventContext : (Iterable<N0.i_2>) database.n(new O.h_2(11))) {
                    ((S0.d_2) initializer.c).a(eventContext, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public boolean c(View view) {
        // Ignores both kind and the view, and returns whatever b() on the target handle returns.
        BottomSheetDragHandleView handle = (BottomSheetDragHandleView) target;
        int y = BottomSheetDragHandleView.y;
        return handle.b();
    }

    @Override
    public void d(Object result) {
        // Kind 14 expects a Boolean grant, 15 and 16 a picked Uri that is null when nothing was
        // chosen, and any other kind a Uri for the profile picture. Any Throwable, checked or not,
        // leaves unchanged through rethrow.
        try {
            switch (kind) {
                case 14: { // NotificationRequestFragment
                    NotificationRequestFragment fragment = (NotificationRequestFragment) target;
                    // Unboxing has no null test, so a null result throws NullPointerException
                    // here.
                    boolean isGranted = (Boolean) result;
                    int PERMISSION_REQUEST_CODE = NotificationRequestFragment.REQUEST_CODE;
                    l1.b_2.s(fragment, "this$0");
                    G3.B_2.m1(h1.a_2.A(fragment), null, new PermissionResultHandler(isGranted, fragment, null), 3);
                    return;
                }
                case 15: { // GroupFragment
                    GroupFragment fragment = (GroupFragment) target;
                    Uri uri = (Uri) result;
                    int isAdded = GroupFragment.MODE_DEFAULT;
                    l1.b_2.s(fragment, "this$0");
                    // A null Uri starts no send, so cancelling the picker leaves the fragment
                    // unchanged.
                    if (uri != null) {
                        G3.B_2.m1(h1.a_2.A(fragment), null, new ImageSender(fragment, uri, null), 3);
                    }
                    return;
                }
                case 16: { // ThreadFragment
                    ThreadFragment fragment = (ThreadFragment) target;
                    Uri uri = (Uri) result;
                    int ZERO = ThreadFragment.ZERO;
                    l1.b_2.s(fragment, "this$0");
                    if (uri != null) {
                        String str = "Selected URI: " + uri;
                        Log.i(fragment.logTag, str);
                        G3.B_2.m1(h1.a_2.A(fragment), null, new SendImageLambda(fragment, uri, null), 3);
                    }
                    return;
                }
                default: { // ChangeProfilePicFragment
                    ChangeProfilePicFragment fragment = (ChangeProfilePicFragment) target;
                    Uri uri = (Uri) result;
                    int NO_FLAGS = ChangeProfilePicFragment.NO_FLAGS;
                    l1.b_2.s(fragment, "this$0");
                    // Each step re-reads fragment.binding and calls X0 when it is null, so a
                    // missing binding stops the update before the next view is touched.
                    if (uri != null) {
                        android.support.v4.media.b_2 binding = fragment.binding;
                        if (binding == null) {
                            l1.b_2.X0("binding");
                            throw null;
                        }
                        ((ImageView) binding.d).setImageURI(uri);
                        binding = fragment.binding;
                        if (binding == null) {
                            l1.b_2.X0("binding");
                            throw null;
                        }
                        ((ImageView) binding.d).setVisibility(0);
                        binding = fragment.binding;
                        if (binding == null) {
                            l1.b_2.X0("binding");
                            throw null;
                        }
                        ((AvatarFrameView) binding.b).setVisibility(0);
                        binding = fragment.binding;
                        if (binding == null) {
                            l1.b_2.X0("binding");
                            throw null;
                        }
                        ((Button) binding.h).setVisibility(8);
                        binding = fragment.binding;
                        if (binding == null) {
                            l1.b_2.X0("binding");
                            throw null;
                        }
                        ((MaterialToolbar) binding.e).getMenu().findItem(2131296818).setVisible(true);
                        binding = fragment.binding;
                        if (binding == null) {
                            l1.b_2.X0("binding");
                            throw null;
                        }
                        ((FloatingActionButton) binding.g).setVisibility(0);
                        binding = fragment.binding;
                        if (binding == null) {
                            l1.b_2.X0("binding");
                            throw null;
                        }
                        ((TextView) binding.c).setVisibility(0);
                        // ImageDecoder.decodeBitmap throws IOException for unreadable content.
                        // That exception leaves through rethrow after the views above have already
                        // been changed.
                        ContentResolver contentResolver = fragment.requireContext().getContentResolver();
                        ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, uri);
                        Bitmap decoded = ImageDecoder.decodeBitmap(source);
                        l1.b_2.r(decoded, "decodeBitmap(...)");
                        // Clears the pan offset and stores the bitmap's pixel size in lastTouchX
                        // and lastTouchY before fitImage runs. For a 1080×720 image both sizes go
                        // to fitImage, and the bitmap field is assigned only after fitImage
                        // returns.
                        fragment.offsetX = 0.0f;
                        fragment.offsetY = 0.0f;
                        fragment.lastTouchX = decoded.getWidth();
                        fragment.lastTouchY = decoded.getHeight();
                        fragment.fitImage(decoded.getWidth(), decoded.getHeight());
                        fragment.bitmap = decoded;
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Object apply(Object argument) {
        try {
            // Kind 2 sends one request and returns an L0.c_2 of status, optional redirect URL and
            // wait value. Any other kind fills the target map from a cursor and returns null.
            switch (kind) {
                case 2: {
                    L0.d_2 backend = (L0.d_2) target;
                    L0.b_2 request = (L0.b_2) argument;
                    backend.getClass();
                    URL url = request.a;
                    String tag = "TRuntime.".concat("CctTransportBackend");
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Making request to: %s", url));
                    }
                    HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
                    // The connect timeout is fixed at 30 s, while the read timeout comes from
                    // backend.g. Redirects are not followed, so 301, 302 and 307 reach the code
                    // below with their Location header.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.g);
                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    // The API key header is sent only when the request carries one.
                    String apiKey = request.c;
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }

                    // backend.a.n writes the body into the gzip stream. Resources close in reverse
                    // order, so the gzip trailer is written before the connection's output stream
                    // closes.
                    try (OutputStream outputStream = connection.getOutputStream();
                         OutputStream gzip = new GZIPOutputStream(outputStream)) {
                        backend.a.n(request.b, new BufferedWriter(new OutputStreamWriter(gzip)));
                    } catch (ConnectException | UnknownHostException exception) {
                        G3.B_2.e0("CctTransportBackend", "Couldn't open connection, returning with 500", exception);
                        return new L0.c_2(500, null, 0L);
                    } catch (n2.b_2 | IOException exception) {
                        G3.B_2.e0("CctTransportBackend", "Couldn't encode request, returning with 400", exception);
                        return new L0.c_2(400, null, 0L);
                    }

                    // getResponseCode blocks until the status line arrives. Errors raised here are
                    // not mapped to a status; they leave through rethrow.
                    int responseCode = connection.getResponseCode();
                    String statusTag = "TRuntime.".concat("CctTransportBackend");
                    if (Log.isLoggable(statusTag, 4)) {
                        Log.i(statusTag, String.format("Status Code: %d", responseCode));
                    }

                    G3.B_2.X("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
                    G3.B_2.X("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
                    // 301, 302 and 307 go to the Location handling below. Any other non-200 code,
                    // for example 503, returns that code with no body read and a wait of 0.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new L0.c_2(responseCode, null, 0L);
                        }
                        // The reply is unzipped only when the server labels it gzip. Field a of
                        // the value that M0.o_2.a parses from the body becomes the wait returned
                        // with 200.
                        try (InputStream inputStream = connection.getInputStream();
                             InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                     ? new GZIPInputStream(inputStream) : inputStream) {
                            long nextRequestWait = M0.o_2.a(new BufferedReader(new InputStreamReader(responseStream))).a;
                            return new L0.c_2(responseCode, null, nextRequestWait);
                        }
                    }
                    // If Location cannot be parsed, new URL throws MalformedURLException, which
                    // leaves through rethrow instead of becoming a status.
                    String location = connection.getHeaderField("Location");
                    return new L0.c_2(responseCode, new URL(location), 0L);
                }
                default: {
                    // Groups rows by the long in column 0, creating a HashSet on an id's first
                    // appearance. Rows (7,a,b), (7,c,d) and (9,e,f) give key 7 two entries and key
                    // 9 one.
                    Map map = (Map) target;
                    Cursor cursor = (Cursor) argument;
                    K0.c_2 eventNumber = T0.l_2.r;
                    // Reads from the cursor's current position to its end and does not close the
                    // cursor.
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        Set eventSet = (Set) map.get(eventId);
                        if (eventSet == null) {
                            eventSet = new HashSet();
                            map.put(eventId, eventSet);
                        }

                        eventSet.add(new T0.k_2(cursor.getString(1), cursor.getString(2)));
                    }

                    return null;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onCancel() {
        // Ignores kind and forwards the cancel to a() on the host.
        m0_2 host = (m0_2) target;
        l1.b_2.s(host, "this$0");
        host.a();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        o0.w_2 navController = (o0.w_2) target;
        int REQUEST_CODE = AccountListFragment.REQUEST_CODE;
        l1.b_2.s(navController, "$navController");
        boolean handled;
        // Only the one matched item id navigates and reports the click as consumed. Every other
        // item returns false, leaving it unhandled.
        if (item.getItemId() == 2131296859) {
            navController.m(2131296313, null);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void a(s1.o_2 task) {
        // Kind 0 passes the Intent to H_2.b and kind 1 calls c(null) on the IntentTask's
        // completion. Kind 2 cancels without interrupting a running future, and any other kind
        // stores the task's String result on the SyncClient.
        switch (kind) {
            case 0: {
                Intent intent = (Intent) target;
                H_2.b(intent);
                return;
            }
            case 1: { // IntentTask
                IntentTask intentTask = (IntentTask) target;
                int NO_FLAGS = IntentBinder.NO_FLAGS;
                intentTask.completion.c(null);
                return;
            }
            case 2: {
                ScheduledFuture future = (ScheduledFuture) target;
                future.cancel(false);
                return;
            }
            default: {
                SyncClient client = (SyncClient) target;
                Logger logger = SyncClient.logger;
                l1.b_2.s(client, "this$0");
                l1.b_2.s(task, "task");
                // cachedPushToken changes only when i() is true; otherwise the previous value
                // stays.
                if (task.i()) {
                    client.cachedPushToken = (String) task.g();
                }
            }
        }
    }

    @Override
    public Object e(s1.o_2 task) {
        try {
            Object completed;
            ((h3.z_2) target).getClass();
            // Checks run under task.a's lock in a fixed order: unfinished, then canceled, then a
            // stored IOException thrown as is, then any other stored exception wrapped in s1.g_2.
            // The result in e is read only after all of them pass.
            synchronized (task.a) {
                if (!task.c) {
                    throw new IllegalStateException("Task is not yet complete");
                }

                if (task.d) {
                    throw new CancellationException("Task is already canceled.");
                }

                if (IOException.class.isInstance(task.f)) {
                    throw (IOException) IOException.class.cast(task.f);
                }

                Exception failure = task.f;
                if (failure != null) {
                    throw new s1.g_2(failure);
                }

                completed = task.e;
            }

            Bundle resp = (Bundle) completed;
            // registration_id is tried first, then unregistered, so a bundle holding only
            // unregistered=x returns x. error=RST becomes INSTANCE_ID_RESET and any other error
            // text becomes the message. A null bundle, or one with none of the three keys, gives
            // SERVICE_NOT_AVAILABLE.
            if (resp != null) {
                String value = resp.getString("registration_id");
                if (value == null) {
                    value = resp.getString("unregistered");
                    if (value == null) {
                        value = resp.getString("error");
                        if ("RST".equals(value)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }

                        if (value != null) {
                            throw new IOException(value);
                        } else {
                            Log.w("FirebaseMessaging", "Unexpected response: " + resp, new Throwable());
                            throw new IOException("SERVICE_NOT_AVAILABLE");
                        }
                    }
                }

                return value;
            } else {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 검사 예외를 선언 없이 그대로 다시 던진다.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown untouched. The
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
