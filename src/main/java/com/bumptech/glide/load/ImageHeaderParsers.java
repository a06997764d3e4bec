/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, and returns
 * the first answer that is not -1 or UNKNOWN. The image can come as an InputStream, a ByteBuffer
 * or a ParcelFileDescriptorRewinder. Each public method wraps its source in an OrientationReader
 * or TypeReader callback, and two shared loops apply the first-answer rule. With a stream, the
 * method marks the stream once and resets it after each parser. With a rewinder, it rewinds the
 * descriptor and opens a fresh buffered stream for each parser, then closes that stream and
 * rewinds again.
 */
package com.bumptech.glide.load;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

public final class ImageHeaderParsers {

    /**
     * Lets getOrientationInternal hand each parser to code that knows the source; a return of -1
     * means this parser found no orientation.
     */
    private interface OrientationReader {

        int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Lets getTypeInternal hand each parser to code that knows the source; a return of UNKNOWN
     * means this parser found no type.
     */
    private interface TypeReader {

        ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Returns -1 for a null stream, or when every parser answers -1; no parser is asked when the
     * stream is null.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // Every parser must start at the same byte, so a stream that cannot mark is wrapped in a
        // RecyclableBufferedInputStream that buffers with arrays from byteArrayPool. A markable
        // stream is used as it is.
        final InputStream markableStream = !is.markSupported() ? new RecyclableBufferedInputStream(is, byteArrayPool) : is;
        // Each parser reads from the start and resets afterwards; allow up to 5 MB to be read.
        markableStream.mark(5242880);
        return getOrientationInternal(parsers, new OrientationReader() {

            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markableStream, byteArrayPool);
                } finally {
                    // The reset sits in finally, so the stream goes back to the mark even when a
                    // parser throws; the exception still ends the loop.
                    markableStream.reset();
                }
            }
        });
    }

    /**
     * Stops at the first answer other than -1. For example, if parser A gives -1 and parser B
     * gives 6, the result is 6 and later parsers are never asked. An empty list gives -1.
     */
    private static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader orientationReader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int parseOrientation = orientationReader.getOrientation(parsers.get(i));
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Wraps a non-markable stream in the same way, so that each parser can be rewound to the
        // start.
        final InputStream markableStream = !is.markSupported() ? new RecyclableBufferedInputStream(is, byteArrayPool) : is;
        // Each parser reads from the start and resets afterwards; allow up to 5 MB to be read.
        markableStream.mark(5242880);
        return getTypeInternal(parsers, new TypeReader() {

            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markableStream);
                } finally {
                    // The reset runs even on an exception, so the caller gets the stream back at
                    // its mark.
                    markableStream.reset();
                }
            }
        });
    }

    /**
     * No mark or reset happens here. Every parser receives the same ByteBuffer object, so any
     * position change made by one parser is seen by the next.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        return byteBuffer == null ? ImageHeaderParser.ImageType.UNKNOWN : getTypeInternal(parsers, new TypeReader() {

            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * Returns the first type that is not UNKNOWN. An empty list, or one where every parser answers
     * UNKNOWN, gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers, TypeReader typeReader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parseType = typeReader.getType(parsers.get(i));
            if (parseType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return getOrientationInternal(parsers, new OrientationReader() {

            @Override
            public int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream stream = null;
                try {
                    // The descriptor is rewound before a new FileInputStream is opened on it, so
                    // each parser reads from a fresh stream rather than through mark and reset.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getOrientation(stream, byteArrayPool);
                } finally {
                    if (stream != null) {
                        // A close failure is swallowed, so it cannot replace the parser's return
                        // value or the exception it threw.
                        try {
                            stream.close();
                        } catch (IOException e) {
                            // Closing failure is ignored.
                        }
                    }
                    // Rewinding after the parser leaves the descriptor at its start for the next
                    // parser or for the caller.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return getTypeInternal(parsers, new TypeReader() {

            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream stream = null;
                try {
                    // Follows the same cycle as the orientation variant: open a fresh stream, let
                    // one parser read it, close it and rewind.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getType(stream);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            // Closing failure is ignored.
                        }
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }
}
