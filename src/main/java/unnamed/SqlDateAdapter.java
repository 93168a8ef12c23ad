/*
 * Converts java.sql.Date values to and from JSON strings for Gson, using the "MMM d, yyyy"
 * pattern: abbreviated month, unpadded day, four-digit year. The factory offers the adapter only
 * when the requested raw type is exactly java.sql.Date. JSON null maps to null both ways, and text
 * that does not parse is reported as a JsonSyntaxException.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Adapt a date to and from JSON notation.
 */
public final class SqlDateAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null lets Gson move on to other factories; subclasses of Date do not match
            // this exact comparison.
            return typeToken.getRawType() == Date.class
                    ? (TypeAdapter<T>) new SqlDateAdapter()
                    : null;
        }
    };

    /**
     * SimpleDateFormat keeps mutable state, which is why both access methods are synchronized on
     * the adapter.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    private synchronized void writeDate(final JsonWriter writer, final Date value) throws IOException {
        writer.value(value == null ? null : dateFormat.format(value));
    }

    private synchronized Date readDate(final JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            // The parsed java.util.Date is carried over by its millisecond value, which the
            // pattern fixes to the start of that day in the default time zone.
            return new Date(dateFormat.parse(reader.nextString()).getTime());
        }
        catch (java.text.ParseException parseException) {
            throw new JsonSyntaxException(parseException);
        }
    }

    @Override
    public final Date read(final JsonReader reader) throws IOException {
        return readDate(reader);
    }

    @Override
    public final void write(final JsonWriter writer, final Date value) throws IOException {
        writeDate(writer, value);
    }
}
