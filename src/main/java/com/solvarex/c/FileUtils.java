/*
 * Stream copy helper that takes ownership of both streams and closes them whether the copy
 * succeeds or fails.
 */
package com.solvarex.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

  private FileUtils() {
  }

  /**
   * Copies every byte of in to out, then closes both streams.
   */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    try {
      byte[] buffer = new byte[8192];
      int read;
      // An empty input skips the loop, but both streams are still closed.
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    } finally {
      // The nested finally makes sure out is still closed when closing in throws.
      try {
        in.close();
      } finally {
        out.close();
      }
    }
  }
}
