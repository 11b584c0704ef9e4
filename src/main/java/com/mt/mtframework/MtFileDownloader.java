/*
 * Downloads each URL passed to execute on the AsyncTask's background thread, either into memory or
 * into the file path given to the second constructor. Progress is published as a percentage of the
 * server's content length and reaches the listener through onProgressUpdate. onPostExecute then
 * gives the listener the last URL's result, the in-memory bytes and the last exception caught.
 */
package com.mt.mtframework;

import android.os.AsyncTask;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MtFileDownloader extends AsyncTask<String,Integer,Long>{
    
    MtDownloadProgressListener mProgressListener;
    /**
     * Set only by an in-memory download that reached end of stream; stays null in file mode.
     */
    byte mDownloadedData[];
    String mFilePath;
    /**
     * Holds the last failure from any URL; it is not cleared when a later URL succeeds.
     */
    public Exception mEx;
    boolean mDownloadToFile;
    
    public MtFileDownloader(MtDownloadProgressListener listener)
    {
        mProgressListener = listener;
        mDownloadToFile = false;
    }
    
    public MtFileDownloader(MtDownloadProgressListener listener,String filepath)
    {
        mProgressListener = listener; 
        mDownloadToFile = true;
        mFilePath = filepath ;
    }
    @Override
    protected Long doInBackground(String... params) {
        int count = params.length;
        long totalSize = 0;
        // totalSize is overwritten on each pass, so the returned 1 or 0 reflects only the last
        // URL. In file mode every URL writes to the same mFilePath.
        for (int i = 0; i < count; i++) {
            if(mDownloadToFile==false)
                totalSize = downloadFile(params[i]);
            else
                totalSize = downloadFileToPath(params[i]);
            
        }
        return totalSize;
    }
    
    private int downloadFile(String sURL) {
        int returnValue = 0;
        try {
            URL url = new URL(sURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            int CHUNKSIZE = 8*1024;
            int BUFFERSIZE = 1*1024;
            byte[] buff = new byte[BUFFERSIZE];
            byte[] outBuffer = new byte[CHUNKSIZE];
            ArrayList<byte[]> BufferChunkList = new ArrayList<byte[]>();
            int Space2copy = CHUNKSIZE;
            int DstOffset=0;
            // Content-Length as reported by the server, or -1 when unknown.
            int nFileSize = urlConnection.getContentLength();
            DataInputStream in = new DataInputStream(urlConnection.getInputStream());
            int nTotalBytesRead = 0;
            while (true) {
                int len = in.read(buff);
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
                        mDownloadedData = OneOut;
                        return 1;
                    }
                // Same chunking as retriveThumbImg in MtDrawableManager: a 1 KB read that
                // overflows fills the 8 KB chunk, stores it and carries the rest into a fresh
                // chunk.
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
                
                nTotalBytesRead += len;
                // Percent of the reported length; for example, 4096 of 16384 bytes gives 25. When
                // the length is -1 the value comes out negative.
                int progress = (int) (((float)nTotalBytesRead/(float)nFileSize)* 100);
                publishProgress(progress);
                
            }
        }
        catch (MalformedURLException e) {
            mEx = e;
        }
        catch (IOException e) {
            mEx = e;
        }
        catch (OutOfMemoryError e) {
            // OutOfMemoryError is wrapped in an Exception so the listener receives it through mEx,
            // like the I/O failures.
            mEx = new Exception(e);
        }

        return returnValue;
    }
    
    private int downloadFileToPath(String sURL) {
        
        int returnValue = 0;
        try {
            URL url = new URL(sURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            int BUFFERSIZE = 1*1024;
            byte[] buff = new byte[BUFFERSIZE];
            int nFileSize = urlConnection.getContentLength();
            DataInputStream in = new DataInputStream(urlConnection.getInputStream());
            int nTotalBytesRead = 0;
            // FileOutputStream replaces any existing file at mFilePath.
            OutputStream output = new FileOutputStream(mFilePath);
            while (true) {
                int len = in.read(buff,0,buff.length);
                
                if (len == -1)
                {
                    in.close();
                    // Success is marked only after the whole stream has been written.
                    returnValue = 1;
                    break;
                }
                else
                {
                    output.write(buff,0,len);
                }
                nTotalBytesRead += len;
                int progress = (int) (((float)nTotalBytesRead/(float)nFileSize)* 100);
                publishProgress(progress);
            }
            output.close();
        }
        catch (MalformedURLException e) {
            mEx = e;
        }
        catch (Exception e){
            mEx = e;
        }
        
        return returnValue;
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
        // publishProgress is always called with a single value, so only progress[0] is used.
        if (mProgressListener != null)
            mProgressListener.onProgress(progress[0]);
    }
    
    @Override
    protected void onPostExecute(Long result) {
        // Runs on the UI thread; result is 1 when the last URL finished and 0 when it failed.
        if (mProgressListener != null)
             mProgressListener.onFinished(result,mDownloadedData,mEx);
    }
    
}
