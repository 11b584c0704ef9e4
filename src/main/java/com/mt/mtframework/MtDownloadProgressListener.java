package com.mt.mtframework;

/**
 * Receives MtFileDownloader's progress and result on the UI thread.
 */
public interface MtDownloadProgressListener {

	/**
	 * @param result - 1 on success, 0 on failure
	 * @param downloadedData - the bytes when downloading into memory, otherwise null
	 * @param ex - the failure, or null
	 */
	public void onFinished(Long result, byte[] downloadedData, Exception ex);
	
	/** @param nPercentage - share of the expected size read so far */
	public void onProgress(int nPercentage);
}
