/*
 * Moves data between streams and byte arrays, decoding and encoding text as UTF-8; readAll buffers
 * a whole stream through copyStream, while readString runs its own copy loop.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StreamUtil
{
    public static byte[] readAll(final InputStream inStream)
            throws IOException
    {
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Reads until end of stream; the input is left open for the caller to close.
        copyStream(outStream, inStream);
        final byte[] readAll = outStream.toByteArray();
        outStream.close();

        return readAll;
    }

    public static int writeBytes(final OutputStream outStream, byte[] data)
            throws IOException
    {
        outStream.write(data);
        outStream.flush();
        return data.length;
    }

    public static int copyStream(final OutputStream output, final InputStream input)
            throws IOException
    {
        final byte[] buffer = new byte[2048];
        int numRead;
        int numWrite = 0;

        // Loops until read returns -1 at end of stream; neither stream is closed, and the total
        // bytes copied is returned.
        while ((numRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, numRead);
            numWrite += numRead;
        }

        output.flush();
        return numWrite;
    }

    public static String readString(final InputStream input)
            throws IOException
    {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final byte[] buffer = new byte[2048];

        int numRead;
        while ((numRead = input.read(buffer, 0, 2048)) != -1)
        {
            output.write(buffer, 0, numRead);
        }

        // Decoding only after all bytes are gathered keeps multi-byte characters that straddle a
        // 2048-byte chunk boundary intact.
        return new String(output.toByteArray(), "UTF-8");
    }

    public static InputStream toStream(final String value)
            throws UnsupportedEncodingException
    {
        // Inverse of readString: encodes the text as UTF-8 bytes held in memory.
        return new ByteArrayInputStream(value.getBytes("UTF-8"));
    }
}
