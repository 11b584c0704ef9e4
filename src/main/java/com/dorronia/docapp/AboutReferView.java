/*
 * Offers three refer actions, each logged as a Flurry "REFER" event with its own parameter.
 * Refer-a-friend and rate-the-app each push a new screen onto the navigation controller. The mail
 * option opens the system share chooser with a subject and body in English or Spanish, with the
 * app link added at the end. The click listeners are attached in viewWillAppear, so the view must
 * have appeared before any tap is handled.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

import java.util.HashMap;
import java.util.Map;

/**
 * Offers options to refer a friend, recommend the app by mail or rate the app.
 */
public class AboutReferView extends MtView implements View.OnClickListener {

    public DBStore db;
    public static final int VIEW_RESOURCE_ID = R.layout.about_refer_view;

    public AboutReferView(Context context) {
        super(context);
    }

    public AboutReferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built once when the view is created, from StaticData.my_app_type; the app link is added only
     * when the mail is sent.
     */
    public String mail_body = "This app is awesome. The most popular and "
            + "comprehensive "
            + StaticData.my_app_type
            + " in Google Play. You can download it for FREE from Google Play.\n\n"
            + "Get it now:\n\n";
    /**
     * Spanish body, chosen in onClick when the selected language matches.
     */
    public String mail_body_lang = "Esta aplicaci\u00f3n es impresionante. "
            + "El m\u00e1s popular y completa" + StaticData.my_app_type_lang
            + "en Google Play. Usted puede descargar de forma gratuita de "
            + "Google que Play.\n\nGet ahora:\n\n";

    @Override
    public void OnInflated() {

    }

    /**
     * Runs on every appearance, so the "Appeared" event is logged each time the screen is shown,
     * and the header style and listeners are applied again.
     */
    @Override
    public void viewWillAppear() {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("Appeared ", "Home:Refer");
        FlurryAgent.onEvent("REFER", parameters);

        TextView text = (TextView) findViewById(R.id.about_us_header_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
                Typeface.BOLD_ITALIC);
        text.setTextSize(25);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.refer);

        TextView about_refer_someone = (TextView) findViewById(R.id.about_refer_someone);
        about_refer_someone.setOnClickListener(this);

        TextView about_refer_mail = (TextView) findViewById(R.id.about_refer_mail);
        about_refer_mail.setOnClickListener(this);

        TextView about_rate_myapp = (TextView) findViewById(R.id.about_rate_myapp);
        about_rate_myapp.setOnClickListener(this);
    }

    @Override
    public void viewWillDisappear() {

    }

    @Override
    public void onClick(View v) {
        // Routes the three header options by view id; any other id falls through to default and
        // does nothing.
        switch (v.getId()) {

            case R.id.about_refer_someone:
                Map<String, String> parameters1 = new HashMap<String, String>();
                parameters1.put("Clicked ", "Home:Refer:Refer A Friend");
                FlurryAgent.onEvent("REFER", parameters1);
                RequestReferFriendView refFriendView = (RequestReferFriendView) MtUtils
                        .getViewFromXML((MtActivity) getContext(),
                                R.layout.request_refer_friend_view);
                mNavigationController.pushView(refFriendView, true);
                break;

            case R.id.about_refer_mail:
                Map<String, String> parameters2 = new HashMap<String, String>();
                parameters2.put("Clicked ", "Home:Refer:Recomment app");
                FlurryAgent.onEvent("REFER", parameters2);
                String share = "Share this Application";
                String share_lang = "Comparte esta aplicaci\u00f3n";
                String body, sub;
                // Uses the Spanish subject and body when DOCAppMain.language contains
                // StaticData.language_selected; in every other case it uses English.
                if (DOCAppMain.language
                        .contains(StaticData.language_selected)) {
                    body = mail_body_lang;
                    sub = share_lang;
                } else {
                    body = mail_body;
                    sub = share;
                }
                // ACTION_SEND with a chooser lets the user pick any app that accepts this type,
                // not only email clients.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                // The store link is added to whichever body was picked, so both languages end with
                // the same link.
                emailIntent.putExtra(Intent.EXTRA_TEXT, body
                        + StaticData.my_app_link);
                getContext().startActivity(
                        Intent.createChooser(emailIntent, "Email to Friend"));
                break;
            case R.id.about_rate_myapp:
                Map<String, String> parameters3 = new HashMap<String, String>();
                parameters3.put("Clicked ", "Home:Refer:Rate Your Doctor");
                FlurryAgent.onEvent("REFER", parameters3);
                // Inflates by the target view's own resource constant, so the layout and the view
                // class are kept together.
                RequestRateMyAppView rateView = (RequestRateMyAppView) MtUtils
                        .getViewFromXML((MtActivity) getContext(),
                                RequestRateMyAppView.VIEW_RESOURCE_ID);
                mNavigationController.pushView(rateView, true);
                break;

            default:
                break;
        }
    }

}
