package com.dorronia.docapp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints the PDF given as the intent's data (type application/pdf) through Android's print
 * framework, under the title of the "title" extra, and finishes once the print dialog is done.
 */
public class PrintActivity extends Activity
{
	private Uri mDocument;
	private String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every onWrite opens this URI again, so it must stay readable until printing ends.
		mDocument = getIntent().getData();
		mTitle = getIntent().getStringExtra("title");

		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
		// Null attributes let the print dialog start from its defaults.
		PrintJob job = printManager.print(mTitle, new PdfDocumentAdapter(), null);
		// Without a print service there is nothing to wait for.
		if (job == null)
			finish();
	}

	/**
	 * Hands the file over as it is: a PDF needs no layout, so each write copies the whole file to
	 * the destination the print framework gives.
	 */
	private class PdfDocumentAdapter extends PrintDocumentAdapter
	{
		@Override
		public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
				CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras)
		{
			if (cancellationSignal.isCanceled())
			{
				callback.onLayoutCancelled();
				return;
			}
			// The title names the output; a missing "title" extra gives "null.pdf".
			PrintDocumentInfo info = new PrintDocumentInfo.Builder(mTitle + ".pdf")
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
					.setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
					.build();
			// Reports a changed layout only when the attributes differ, so unchanged settings need
			// no new write.
			callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
		}

		@Override
		public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
				CancellationSignal cancellationSignal, WriteResultCallback callback)
		{
			InputStream in = null;
			OutputStream out = null;
			try
			{
				in = getContentResolver().openInputStream(mDocument);
				out = new FileOutputStream(destination.getFileDescriptor());
				byte[] buffer = new byte[8192];
				int read;
				// read returns -1 at the end and never 0 with this non-empty buffer, so the loop
				// ends at end of stream.
				while ((read = in.read(buffer)) > 0)
				{
					if (cancellationSignal.isCanceled())
					{
						callback.onWriteCancelled();
						return;
					}
					out.write(buffer, 0, read);
				}
				// The whole file is always written, whatever pages were asked for, so all pages
				// are reported.
				callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
			}
			catch (Exception e)
			{
				e.printStackTrace();
				callback.onWriteFailed(e.getLocalizedMessage());
			}
			finally
			{
				try
				{
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFinish()
		{
			// The print flow is over here, so the activity closes.
			finish();
		}
	}
}
