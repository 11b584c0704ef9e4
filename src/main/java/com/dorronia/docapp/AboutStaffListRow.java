/*
 * Adapter that turns each AboutDataHolder into a staff row showing the name, the speciality and an
 * optional photo. Each getView inflates a new row, shortens long specialities, and loads the photo
 * from the network or from the image cache. The cache file name is built the same way
 * DownloadImages builds it.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;

import java.util.List;

/**
 * AboutStaffListRow Class
 * 
 * This class generates list of doctors based on the clients staff. Each row
 * displays one Doctor with his/her name, speciality and image
 */
public class AboutStaffListRow extends ArrayAdapter<AboutDataHolder>
{
    public AboutStaffListRow(Context context, int textViewResourceId,
            List<AboutDataHolder> objects)
    {
        super(context, textViewResourceId, objects);
    }

    MtDrawableManager mDrawables = MtDrawableManager.getInstance();

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated from XML on every call, so the recycled view passed in is not
        // used.
        RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML(
                (MtActivity) getContext(), R.layout.about_staff_list_row);

        AboutDataHolder data = getItem(position);
        TextView t = (TextView) l.findViewById(R.id.staff_name);
        t.setText(data.mDocName);

        TextView t1 = (TextView) l.findViewById(R.id.staff_speciality);
        // Specialities of 40 or more characters are cut to their first 35 characters plus "...";
        // shorter ones are padded with a space on each side.
        if (data.mSpeciality.length() >= 40)
        {
            String temp;
            temp = data.mSpeciality.substring(0, 35);
            t1.setText(temp + "...");
        } else
            t1.setText(" " + data.mSpeciality + " ");

        ImageView i = (ImageView) l.findViewById(R.id.staff_image);

        // The cache file name comes from the URL with the base URL and "docId-AppName" taken out;
        // it is only used by the offline branch below.
        imageName = data.mImageURL.replace(StaticStringURLs.baseImageUrl, "");
        imageName = imageName.replace(StaticData.varDocId + "-"
                + StaticData.varAppName.replace(" ", ""), "");
        // With an empty URL no image is set, so the row keeps whatever image its layout defines.
        if (!(data.mImageURL.equals("")) && (data.mImageURL.length() > 0))
        {

            if (DOCMain.isNetwork)
            {
                MtDrawableManager.getInstance().fetchBitmapOnThread(
                        data.mImageURL, i);
            } else
            {
                // Offline, the photo is read from the file that DownloadImages saved; if that file
                // is missing, decodeFile gives null and the image is cleared.
                Bitmap myBitmap = BitmapFactory
                        .decodeFile(StaticStringURLs.mDownloadDir + "/Images/"
                                + imageName);
                i.setImageBitmap(myBitmap);
            }
        }
        return l;
    }

    private String imageName;
}
