/*
 * Downloads images over HTTP, decodes them into Bitmaps and caches them by URL in a synchronized
 * map held by one lazily created instance. fetchBitmap does the blocking lookup, download and
 * decode. fetchBitmapOnThread and fetchBackgroundOnThread run fetchBitmap on a new thread and hand
 * the result to a Handler, which sets it on an ImageView as its image or its background.
 * retriveThumbImg collects the response body in 8 KB chunks and joins them into one array.
 */
package com.mt.mtframework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MtDrawableManager {
    private final Map drawableMap;
    private static MtDrawableManager _instance;

    private MtDrawableManager() {
        drawableMap = Collections.synchronizedMap(new HashMap());
    }

    public static MtDrawableManager getInstance() {
        if (_instance == null) {
            _instance = new MtDrawableManager();
        }
        return _instance;
    }

    /**
     * Returns null for an empty URL or for a failed download or decode. Only decoded bitmaps are
     * cached, so a URL that failed is fetched again on the next call.
     */
    public Bitmap fetchBitmap(String sURL) {

        Bitmap bm = null;

        if (sURL.length() == 0)
            return bm;

        bm = (Bitmap)drawableMap.get(sURL);

        if (bm == null) {
            byte[] iData = retriveThumbImg(sURL);

            if (iData == null) {
                return bm;
            }

            if (iData.length <= 0) {
                return bm;
            }

            bm = BitmapFactory.decodeByteArray(iData, 0, iData.length);

            if (bm != null) {
                drawableMap.put(sURL, bm);
            }

        }
        return bm;
    }

    public void fetchBitmapOnThread(final String sURL, final ImageView imageView) {


        // A cached bitmap is shown at once, but the thread still runs and posts the same cached
        // bitmap a second time.
        if (drawableMap.containsKey(sURL)) {
            imageView.setImageBitmap((Bitmap)drawableMap.get(sURL));
        }


        // Created with no looper argument, this Handler belongs to the calling thread's Looper.
        // These methods must therefore be called on a thread that has one, normally the UI thread,
        // and the ImageView is changed only there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // A null result clears the image.
                imageView.setImageBitmap((Bitmap) message.obj);
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = fetchBitmap(sURL);
                Message message = handler.obtainMessage(1, bitmap);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }

    public static byte[] retriveThumbImg(String imgUrl) {
        HttpURLConnection urlConnection = null;
        try {
            Log.d("ImageLoader", "image url=" + imgUrl);
            URL url = new URL(imgUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            int CHUNKSIZE = 8*1024;
            int BUFFERSIZE = 1*1024;
            byte[] buff = new byte[BUFFERSIZE];
            byte[] outBuffer = new byte[CHUNKSIZE];
            ArrayList<byte[]> BufferChunkList = new ArrayList<byte[]>();
            // Room left in outBuffer; DstOffset is how much of it is filled.
            int Space2copy = CHUNKSIZE;
            int DstOffset=0;
            DataInputStream in = new DataInputStream(urlConnection.getInputStream());
            while (true) {
                int len = in.read(buff);
                // At end of stream the result length is the number of full chunks times 8192 plus
                // the bytes in the current chunk, and the chunks are copied in the order they were
                // filled.
                if (len == -1)
                    {
                    in.close();
                    //conversion
                        byte OneOut[] = new byte[(BufferChunkList.size())*CHUNKSIZE+DstOffset];
                        int k = 0;
                        for(byte[] m : BufferChunkList)
                        {
                            System.arraycopy(m,0,OneOut, k, CHUNKSIZE);
                            k+=CHUNKSIZE;
                        }
                        System.arraycopy(outBuffer,0,OneOut, k, DstOffset);
                        return OneOut;
                    }
                // A read that overflows the chunk fills it, stores it and starts a new chunk with
                // the rest. For example, DstOffset 7800 leaves room 392, so a 1024-byte read puts
                // 392 bytes in the full chunk and 632 in the new one, giving DstOffset 632 and
                // room 7560.
                if (len > Space2copy) {  //passed chunk length
                    System.arraycopy(buff,0,outBuffer,DstOffset,Space2copy);
                    BufferChunkList.add(outBuffer);
                    outBuffer = new byte[CHUNKSIZE];
                    DstOffset = len-Space2copy;
                    System.arraycopy(buff,Space2copy,outBuffer,0,DstOffset);
                } else { //copy part, continue reading
                    System.arraycopy(buff,0,outBuffer,DstOffset,len);
                    DstOffset = DstOffset+len;
                }
                Space2copy = CHUNKSIZE-DstOffset;
            }
        } catch (SocketTimeoutException e) {
        } catch (Exception e) {
            // A timeout returns null without a trace. Any other failure is printed and also
            // returns null, and the connection is released in finally either way.
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return null;
    }
    
    public void fetchBackgroundOnThread(final String sURL, final ImageView imageView) {


        if (drawableMap.containsKey(sURL)) {
            Bitmap cached = (Bitmap)drawableMap.get(sURL);
            // The bitmap is wrapped in a BitmapDrawable built with the view's resources so it can
            // be used as a background.
            imageView.setBackgroundDrawable(cached != null ? new BitmapDrawable(imageView.getResources(), cached) : null);
        }


        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap bitmap = (Bitmap) message.obj;
                // A null result clears the background.
                imageView.setBackgroundDrawable(bitmap != null ? new BitmapDrawable(imageView.getResources(), bitmap) : null);
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = fetchBitmap(sURL);
                Message message = handler.obtainMessage(1, bitmap);
                handler.sendMessage(message);
            }
        };
        thread.start();
    }


}
