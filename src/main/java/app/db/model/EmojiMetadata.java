package app.db.model;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import emoji.CodepointNode;
import emoji.EmojiEntry;
import flatbuffer.BufferTable;
import flatbuffer.MetadataTable;
import handler.HandlerCallback;
import support.Utils;

import java.util.ArrayList;

/**
 * Holder of four untyped slots; each constructor fills them for a different use.
 *
 */
public final class EmojiMetadata {
    /**
     * Static and never assigned in this class.
     */
    public static EmojiMetadata instance;
    public Object metadata;
    public Object codepoints;
    public Object cache;
    public Object typeface;

    public EmojiMetadata() {
    }

    /**
     * Mode 3 leaves cache and typeface null and stores a lock object plus a main-thread Handler.
     * Every other mode gets an empty list and an empty-string typeface.
     */
    public EmojiMetadata(int mode) {
        if (mode != 3) {
            this.metadata = null;
            this.codepoints = new ArrayList();
            this.cache = null;
            this.typeface = "";
            return;
        }
        this.metadata = new Object();
        this.codepoints = new Handler(Looper.getMainLooper(), new HandlerCallback(1, this));
    }

    /**
     * Builds a codepoint-to-entry lookup from a FlatBuffers metadata table.
     */
    public EmojiMetadata(Typeface typeface, MetadataTable metadataList) {
        this.typeface = typeface;
        this.metadata = metadataList;
        this.cache = new CodepointNode(1024);
        // Field 6 holds an offset to a vector. The int at that offset is the vector length. An
        // absent field means zero entries.
        int listOffset = metadataList.fieldOffset(6);
        int length = 0;
        if (listOffset != 0) {
            int position = listOffset + metadataList.position;
            length = metadataList.buffer.getInt(metadataList.buffer.getInt(position) + position);
        }
        // Two chars per entry, because Character.toChars writes a surrogate pair for codepoints
        // above U+FFFF. For example, 10 entries give 20 chars.
        this.codepoints = new char[length * 2];
        MetadataTable list = (MetadataTable) this.metadata;
        int countOffset = list.fieldOffset(6);
        int count = 0;
        if (countOffset != 0) {
            int position = countOffset + list.position;
            count = list.buffer.getInt(list.buffer.getInt(position) + position);
        }
        for (int index = 0; index < count; index++) {
            EmojiEntry entry = new EmojiEntry(this, index);
            BufferTable item = entry.metadataItem();
            int codepointOffset = item.fieldOffset(4);
            // An absent field 4 stores codepoint 0. Entry i always writes at offset 2*i.
            Character.toChars(codepointOffset != 0 ? item.buffer.getInt(codepointOffset + item.position) : 0, (char[]) this.codepoints, index * 2);
            // Entries with no codepoints throw IllegalArgumentException and stop construction,
            // because put needs a valid last index.
            Utils.checkArgument("invalid metadata codepoint length", entry.codepointsLength() > 0);
            ((CodepointNode) this.cache).put(entry, 0, entry.codepointsLength() - 1);
        }
    }


}
