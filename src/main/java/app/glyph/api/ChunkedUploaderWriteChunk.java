/*
 * Appends one incoming ByteBuffer chunk to a buffer shared through $bufferRef. create stores the
 * chunk in L$0, invoke builds a fresh instance and runs invokeSuspend at once, and invokeSuspend
 * grows the shared buffer and then fills it. Every instance made from the same one shares the
 * holder, so chunks land in the order the calls are made.
 */
package app.glyph.api;

import java.nio.ByteBuffer;

public final class ChunkedUploaderWriteChunk extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final kotlin.jvm.internal.Ref.ObjectRef $bufferRef;
    public final GlyphClient $uploader;

    public ChunkedUploaderWriteChunk(kotlin.jvm.internal.Ref.ObjectRef bufferRef, GlyphClient uploader, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$bufferRef = bufferRef;
        this.$uploader = uploader;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ChunkedUploaderWriteChunk writeChunk = new ChunkedUploaderWriteChunk(this.$bufferRef, this.$uploader, continuation);
        writeChunk.L$0 = obj;
        return writeChunk;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ChunkedUploaderWriteChunk writeChunk = (ChunkedUploaderWriteChunk) create((ByteBuffer) obj, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        writeChunk.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // The size is read before put, because put advances the chunk's position to its limit. A
        // chunk at position 0 with limit 100 gives remaining 100 and has 0 left afterwards.
        ByteBuffer byteBuffer = (ByteBuffer) this.L$0;
        int remaining = byteBuffer.remaining();
        kotlin.jvm.internal.Ref.ObjectRef bufferRef = this.$bufferRef;
        Object obj2 = bufferRef.element;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(obj2, "element");
        // The buffer ensureCapacity returns becomes the shared buffer for later chunks. The
        // following put throws BufferOverflowException if that buffer has fewer than remaining
        // bytes free.
        bufferRef.element = this.$uploader.ensureCapacity(remaining, (ByteBuffer) obj2);
        ((ByteBuffer) bufferRef.element).put(byteBuffer);
        return kotlin.Unit.INSTANCE;
    }
}
