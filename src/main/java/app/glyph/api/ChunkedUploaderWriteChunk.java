package app.glyph.api;

import java.nio.ByteBuffer;

/**
 * Appends each incoming ByteBuffer chunk to a shared buffer held in bufferRef, growing it first
 * when needed.
 */
public final class ChunkedUploaderWriteChunk extends t3.h_2 implements y3.c_2 {
    public Object L$0;
    public final z3.v_2 $bufferRef;
    public final HttpClient $uploader;

    public ChunkedUploaderWriteChunk(z3.v_2 bufferRef, HttpClient uploader, r3.e_2 continuation) {
        super(2, continuation);
        this.$bufferRef = bufferRef;
        this.$uploader = uploader;
    }

    @Override
    public final r3.e_2 b(Object obj, r3.e_2 continuation) {
        ChunkedUploaderWriteChunk writeChunk = new ChunkedUploaderWriteChunk(this.$bufferRef, this.$uploader, continuation);
        // The chunk is kept here so that k can read it after the instance has been created.
        writeChunk.L$0 = obj;
        return writeChunk;
    }

    @Override
    public final Object f(Object obj, Object continuation) {
        ChunkedUploaderWriteChunk writeChunk = (ChunkedUploaderWriteChunk) b((ByteBuffer) obj, (r3.e_2) continuation);
        o3.u_2 unit = o3.u_2.a;
        // The result of k is ignored, so f always returns Unit.
        writeChunk.k(unit);
        return unit;
    }

    @Override
    public final Object k(Object obj) {
        s3.a_2 coroutineSuspended = s3.a_2.COROUTINE_SUSPENDED;
        k1.c_2.z(obj);
        ByteBuffer byteBuffer = (ByteBuffer) this.L$0;
        int remaining = byteBuffer.remaining();
        z3.v_2 bufferRef = this.$bufferRef;
        Object obj2 = bufferRef.m;
        l1.b_2.r(obj2, "element");
        // Capacity is ensured for the remaining bytes before the put; otherwise the put throws
        // BufferOverflowException once the buffer is full.
        bufferRef.m = HttpClient.ensureCapacity(this.$uploader, remaining, (ByteBuffer) obj2);
        ((ByteBuffer) bufferRef.m).put(byteBuffer);
        return o3.u_2.a;
    }
}
