/*
 * Reads a JSON object from a reader and returns an instance holding its nextRequestWaitMillis
 * value, read back by b(); the reader is closed on every path, and a missing field throws
 * IOException.
 */
package com.google.android.datatransport.cct.e;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

@AutoValue
public abstract class s {
  public static s a(Reader reader) throws IOException {
    JsonReader jsonReader = new JsonReader(reader);
    try {
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
          // The value may arrive quoted, e.g. "500", which Long.parseLong turns into 500.
          if (jsonReader.peek() == JsonToken.STRING) {
            long parseLong = Long.parseLong(jsonReader.nextString());
            return new m_2(parseLong);
          }
          long nextLong = jsonReader.nextLong();
          return new m_2(nextLong);
        }
        jsonReader.skipValue();
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      jsonReader.close();
    }
  }

  public abstract long b();
}
