/*
 * Posts JSON or fetches a URL over HttpURLConnection, and wraps each reply in a TracebackRecord
 * that holds the body, status code, status message and elapsed time. postJson serialises the JSON
 * and puts a hash of it inside the outer object. It gzips text longer than 256 characters, writes
 * the bytes, then reads the reply through readBody. get only reads. Both log and return null if
 * any step throws. Request methods, header names and values and log texts all come from decode,
 * which reads the shared static table and key.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class HttpClient {
  private static char[] encodedChars = {};

  /**
   * Mixed into every decoded character after being multiplied by that character's position.
   */
  private static long key = 1877605865255848655L;

  public static TracebackRecord postJson(JSONObject json, String path) {
    try {
      final URL url = new URL(path);
      final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod(decode('\0', 95, 4).intern());
      connection.setRequestProperty(decode('\0', 99, 12).intern(), decode('\0', 111, 31).intern());
      connection.setUseCaches(false);
      connection.setDoInput(true);
      connection.setDoOutput(true);
      // Connecting and reading each wait at most 60000 ms before throwing into the catch below.
      connection.setConnectTimeout(60000);
      connection.setReadTimeout(60000);

      final String body = json.toString();
      final String hash = VersionUtils.hash(body);
      // Cuts at the last '}' and appends a decoded fragment, the hash and a closing fragment, so
      // the hash lands inside the outer JSON object.
      String finalBody = body.substring(0, body.lastIndexOf('}'))
              + decode('\0', 167, 7).intern() + hash + decode('\u6cca', 174, 2).intern();
      byte[] data = finalBody.getBytes(decode('\0', 70, 5).intern());
      long threshold = 256;
      // Compares characters, not bytes. A 300-character body is gzipped and a 256-character one is
      // sent as is.
      boolean compress = finalBody.length() > threshold;
      if (compress) {
          // Set before connect because request properties cannot change once the connection is
          // made.
          connection.setRequestProperty(decode('\0', 75, 16).intern(), decode('\u24d2', 91, 4).intern());
          data = gzip(data);
      }
      // The timer starts after compression, so elapsed covers only connect, write and reading the
      // reply.
      long start = VersionUtils.currentTime();
      DataOutputStream outputStream = null;
      try {
          connection.connect();
          outputStream = new DataOutputStream(connection.getOutputStream());
          outputStream.write(data);
          outputStream.flush();
      } finally {
          if (outputStream != null) {
              try {
                  outputStream.close();
              } catch (Exception ignore) {
              }
          }
      }

      // Reads the body before the status. For error statuses getInputStream throws, so readBody
      // yields null while the code and message are still read here.
      String response = readBody(connection);
      final int statusCode = connection.getResponseCode();
      final String responseMessage = connection.getResponseMessage();
      // Only error replies disconnect here. Successful connections are left open.
      if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
          connection.disconnect();
      }

      long elapsed = VersionUtils.currentTime() - start;
      return new TracebackRecord(response, statusCode, responseMessage, elapsed);
    } catch (Exception e) {
        LogUtils.LogError(decode('\0', 0, 15).intern(), decode('\0', 15, 28).intern() + e.getLocalizedMessage(), e);
    }
    return null;
  }

  public static TracebackRecord get(String path) {
      try {
          final URL url = new URL(path);
          final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
          // No timeouts are set on this path, so HttpURLConnection's defaults apply.
          connection.setRequestMethod(decode('\uaa80', 142, 3).intern());

          // The timer starts before connecting because readBody opens the connection through
          // getInputStream.
          long start = VersionUtils.currentTime();
          String body = readBody(connection);
          final int statusCode = connection.getResponseCode();
          final String responseMessage = connection.getResponseMessage();
          if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
              connection.disconnect();
          }

          long elapsed = VersionUtils.currentTime() - start;
          return new TracebackRecord(body, statusCode, responseMessage, elapsed);
      } catch (Exception e) {
          LogUtils.LogError(decode('\0', 0, 15).intern(), decode('\uae4e', 43, 27).intern() + e.getLocalizedMessage(), e);
      }
      return null;
  }

  /**
   * Joins lines with '\r', so "a\nb\n" becomes "a\rb". Returns an empty string for an empty body,
   * and null after logging on any read failure.
   */
  private static String readBody(HttpURLConnection connection) {
      InputStream inputStream = null;
      BufferedReader reader = null;
      try {
          inputStream = connection.getInputStream();

          reader = new BufferedReader(new InputStreamReader(inputStream));
          StringBuffer buffer = new StringBuffer();
          String line;
          while ((line = reader.readLine()) != null) {
              if (buffer.length() > 0) {
                  buffer.append('\r');
              }
              buffer.append(line);
          }
          return buffer.toString();
      } catch (Exception e) {
          LogUtils.LogError(decode('\0', 0, 15).intern(), decode('\0', 145, 22).intern(), e);
      } finally {
          // Each stream's close failure is ignored on its own, so both closes are attempted.
          if (inputStream != null) {
              try {
                  inputStream.close();
              } catch (Exception ignore) {
              }
          }
          if (reader != null) {
              try {
                  reader.close();
              } catch (Exception ignore) {
              }
          }
      }
      return null;
  }

  /**
   * Closing before toByteArray writes the gzip trailer; the later close in finally then has no
   * effect. Failures are rethrown unchecked and reach postJson's catch.
   */
  private static byte[] gzip(byte[] data) {
      GZIPOutputStream stream = null;
      try {
          final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          stream = new GZIPOutputStream(byteArrayOutputStream);
          stream.write(data);
          stream.flush();
          stream.close();
          return byteArrayOutputStream.toByteArray();
      } catch (Exception e) {
          throw new RuntimeException(e);
      } finally {
          if (stream != null) {
              try {
                  stream.close();
              } catch (Exception ignore) {
              }
          }
      }
  }

    /**
     * Returns null for a null record, otherwise the record's payload.
     */
    public static String extractBody(TracebackRecord record) {
        if (record == null) {
            return null;
        }
        return record.getPayload();
    }

    // Decodes an obfuscated string from the encoded character table.
    private static String decode(char seed, int offset, int length) {
        // Character i is encodedChars[offset + i] XOR (i * key) XOR seed, cut to 16 bits by the
        // char cast. offset + length beyond the table length throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * key ^ seed);
            index++;
        }
        return new String(chars);
    }
}
