/*
 * Holds the parsed fields of the practice's informational XML feeds and provides one static loader
 * per feed. Each loader builds a URL from a localized or default base plus the numeric id. It
 * takes the XML text from the network or from a cached file in the Cache folder of the download
 * directory, then parses it with android.sax listeners. For every matching element, a start
 * listener fills one reused scratch holder from the attributes, and an end listener appends a copy
 * of it to the result list. Network and missing-file exceptions raised before parsing leave the
 * list empty or make it null, depending on the loader. Parse errors and other IO errors are
 * rethrown unchecked.
 */
package com.dorronia.docapp;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.dorronia.docapp.addon.DOCAppMain;
import com.mt.mtframework.MtUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class AboutDataHolder {

	/**
	 * Attributes of the DoctorDetails element, and for staff also reused for name, position and
	 * image.
	 */
	public String mDocName;
	public String mEmail;
	public String mSpeciality;
	public String mPracticeArea;
	public String mImageURL;
	public String mBriefBio;

	/**
	 * mDesc holds element body text. mLogo and mSlogan come from the Mission, History and AboutUs
	 * roots.
	 */
	public String mDesc;
	public String mSlogan;
	public String mLogo;
	/**
	 * Holds the staff id in getStaff and the location id in getLocation.
	 */
	public int mStaffId;
	public String mHospitalName;
	public String mAddress;
	public String mZip;
	public String mLatitude;
	public String mLongitude;
	public String mPhone;
	public String mPhone2;
	public String mFax;
	public String mVisitDays;
	public String mVisitTiming;

	/**
	 * Attributes of the Emails element read by getDocMailsInfo.
	 */
	public String mAppointMail;
	public String mMedRefillMail;
	public String mTestResMail;
	public String mQuestMail;
	public String mReferFriendMail;
	public String mReqInfoMail;
	public String mReqRecordMail;
	public String mReqBilMail;
	public String mFeedbackMail;

	public String mapprate;
	public String mLogMail;

	/**
	 * Per-location address parts and per-weekday values read by getLocation.
	 */
	public String Address1;
	public String Address2;
	public String City;
	public String State;
	public String Monday;
	public String Tuesday;
	public String Wednesday;
	public String Thursday;
	public String Friday;
	public String Saturday;
	public String Sunday;

	public AboutDataHolder() {

	}

	/**
	 * Field-by-field copy that lets the loaders reuse one scratch holder. Without it, every list
	 * entry would be the same object, showing only the last element's values.
	 */
	public AboutDataHolder copy() {
		AboutDataHolder d = new AboutDataHolder();	
		
		d.mDocName = mDocName;
		d.mEmail = mEmail;
		d.mSpeciality = mSpeciality;
		d.mPracticeArea = mPracticeArea;
		d.mImageURL = mImageURL;
		d.mBriefBio = mBriefBio;
		d.mSlogan = mSlogan;

		d.mLogo = mLogo;
		d.mStaffId = mStaffId;
		d.mDesc = mDesc;
		d.mHospitalName = mHospitalName;
		d.mAddress = mAddress;
		d.mZip = mZip;
		d.mLatitude = mLatitude;
		d.mLongitude = mLongitude;
		d.mPhone = mPhone;
		d.mPhone2 = mPhone2;
		d.mFax = mFax;
		d.mVisitDays = mVisitDays;
		d.mVisitTiming = mVisitTiming;

		d.mAppointMail = mAppointMail;
		d.mMedRefillMail = mMedRefillMail;
		d.mTestResMail = mTestResMail;
		d.mQuestMail = mQuestMail;
		d.mReferFriendMail = mReferFriendMail;
		d.mReqInfoMail = mReqInfoMail;
		d.mReqRecordMail = mReqRecordMail; 
		d.mReqBilMail = mReqBilMail;
		d.mFeedbackMail = mFeedbackMail;
		d.mapprate = mapprate;
		d.mLogMail = mLogMail;
		

		d.Address1 = Address1;
		d.Address2 = Address2;
		d.City = City;
		d.State = State;
		d.Monday = Monday;
		d.Tuesday = Tuesday;
		d.Wednesday = Wednesday;
		d.Thursday = Thursday;
		d.Friday = Friday;
		d.Saturday = Saturday;
		d.Sunday = Sunday;
		
		return d;
	}

	public static ArrayList<AboutDataHolder> getDocInfo(int nId, boolean isNetwork) {		
		String sURL = null;
		// When DOCAppMain.language contains the selected language, the lang variant of the base
		// URL is used. Example: base + id 42 via "%s%d" gives base followed by "42".
		if(DOCAppMain.language.contains(StaticData.language_selected))
		{
			sURL = String.format("%s%d", StaticStringURLs.mDoctorDetailsURLlang, nId);
		}
		else
		{
			sURL = String.format("%s%d", StaticStringURLs.mDoctorDetailsURL, nId);	
		}
		
		InputStream feed;		
		// Starts empty, so if no branch assigns it, the parser receives an empty string.
		String result="";	
		ArrayList<AboutDataHolder> docInfo = new ArrayList<AboutDataHolder>();

		try 
		{
			// The online branch fetches the response text with sendRequest and also opens a stream
			// on the same URL. Offline, the text is read from the cached file in Cache.
			if (isNetwork)
			{
				result=MtUtils.sendRequest(sURL);
				URL feedURL = new URL(sURL); 
				feed = feedURL.openConnection().getInputStream();
			} 
			else
			{
				File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mDoctorDetailsURLFile);
				feed = new FileInputStream(f);
				result = MtUtils.StreamToString(feed);
			}
			
			// Final aliases are needed so the anonymous listeners can capture the list and the
			// scratch holder.
			final ArrayList<AboutDataHolder> list = docInfo;
			final AboutDataHolder d = new AboutDataHolder();

			RootElement root = new RootElement("DoctorUserDetails");

			// Only DoctorDetails children of the DoctorUserDetails root are handled, and elements
			// without listeners are skipped by android.sax.
			Element list_data = root.getChild("DoctorDetails");

			list_data.setStartElementListener(new StartElementListener() 
			{
				public void start(Attributes attributes) 
				{
					d.mDocName = attributes.getValue("name");
					d.mEmail = attributes.getValue("email");
					d.mSpeciality = attributes.getValue("speciality");
					d.mPracticeArea = attributes.getValue("practicearea");
					d.mImageURL = attributes.getValue("image");
					d.mBriefBio = attributes.getValue("briefBio");
				}

			});

			// Fires when a DoctorDetails element ends with its text content. The body becomes the
			// description, and the completed entry is copied into the list.
			list_data.setEndTextElementListener(new EndTextElementListener() {

				public void end(String body) {
					d.mDesc = body;

					list.add(d.copy());
				}

			});

			try {
				// Parsing reads result, the text from sendRequest or the cached file. Any parse error
				// is rethrown unchecked.
				Xml.parse(result, root.getContentHandler());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		} catch (UnknownHostException e) {
		}
		catch (FileNotFoundException e) {

			// Only here a missing offline cache file yields null instead of an empty list, so
			// callers must handle both.
			docInfo = null;
		} 
		catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		catch(SocketException e)
		{

		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
		return docInfo;
	}

	/**
	 * Reads the same URL and cache file as getDocInfo but collects the Emails child instead of
	 * DoctorDetails.
	 */
	public static ArrayList<AboutDataHolder> getDocMailsInfo(int nId, boolean isNetwork) 
	{		
		String sURL = null;
		if(DOCAppMain.language.contains(StaticData.language_selected))
		{
			sURL = String.format("%s%d", StaticStringURLs.mDoctorDetailsURLlang, nId);
		}
		else
		{
			sURL = String.format("%s%d", StaticStringURLs.mDoctorDetailsURL, nId);	
		}
		
		InputStream feed;		
		String result="";		
		ArrayList<AboutDataHolder> docInfo = new ArrayList<AboutDataHolder>();

		try 
		{
			if (isNetwork)
			{
				result=MtUtils.sendRequest(sURL);
				URL feedURL = new URL(sURL);
				feed = feedURL.openConnection().getInputStream();
			} 
			else 
			{
				File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mDoctorDetailsURLFile);
				feed = new FileInputStream(f);
				result = MtUtils.StreamToString(feed);
			}
			final ArrayList<AboutDataHolder> list = docInfo;
			final AboutDataHolder d = new AboutDataHolder();

			RootElement root = new RootElement("DoctorUserDetails");

			Element list_data = root.getChild("Emails");

			list_data.setStartElementListener(new StartElementListener() 
			{
				public void start(Attributes attributes) 
				{
					d.mAppointMail = attributes.getValue("appointment");
					d.mMedRefillMail = attributes.getValue("medrefill");
					d.mTestResMail = attributes.getValue("testresult");
					d.mQuestMail = attributes.getValue("question");
					d.mReferFriendMail = attributes.getValue("referfriend");
					d.mReqInfoMail = attributes.getValue("reqinfo");
					d.mReqRecordMail = attributes.getValue("reqrecord");					
					d.mReqBilMail = attributes.getValue("reqbilling");
					d.mFeedbackMail = attributes.getValue("feedback");
					d.mapprate = attributes.getValue("apprate");
				}
			});

			// No body text is stored here. Every Emails element still adds one copy carrying the
			// attribute values set at its start.
			list_data.setEndTextElementListener(new EndTextElementListener() 
			{

				public void end(String body) {					
					list.add(d.copy());
				}

			});

			try 
			{
				Xml.parse(result, root.getContentHandler());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		} catch (FileNotFoundException e) {

		}catch (SocketException e) {

		}
		catch (UnknownHostException e) {

		} 
		catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return docInfo;
	}

	public static ArrayList<AboutDataHolder> getMission(int nId, boolean isNetwork) {
		
		String sURL = null;
		if(DOCAppMain.language.contains(StaticData.language_selected))
		{
			sURL = String.format("%s%d", StaticStringURLs.mMissionURLlang, nId);
		}
		else
		{
			sURL = String.format("%s%d", StaticStringURLs.mMissionURL, nId);	
		}
		
		InputStream feed;
		String result="";
		ArrayList<AboutDataHolder> MissionInfo = new ArrayList<AboutDataHolder>();

		try {
			if (isNetwork)
			{
				result=MtUtils.sendRequest(sURL);
				URL feedURL = new URL(sURL);
				feed = feedURL.openConnection().getInputStream();
			} 
			else 
			{
				File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mMissionURLFile);
				feed = new FileInputStream(f);
				result = MtUtils.StreamToString(feed);
			}
			final ArrayList<AboutDataHolder> list = MissionInfo;
			final AboutDataHolder d = new AboutDataHolder();

			// The listeners sit on the root itself, so one document yields at most one entry,
			// carrying slogan, logo and the root's text as mDesc.
			RootElement root = new RootElement("Mission");
			root.setStartElementListener(new StartElementListener() 
			{
				public void start(Attributes attributes) 
				{
					d.mSlogan = attributes.getValue("slogan");
					d.mLogo = attributes.getValue("logo");					
				}
			});
			root.setEndTextElementListener(new EndTextElementListener() {

				public void end(String body) {
					d.mDesc = body;
					
					list.add(d.copy());
				}

			});

			try {
				Xml.parse(result, root.getContentHandler());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		}
		catch (FileNotFoundException e) {

		}
		catch(SocketException e)
		{

		}
		catch (UnknownHostException e) {

			MissionInfo = null;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return MissionInfo;
	}

	/**
	 * Reads the History root element. As in the other getters, a parse failure is rethrown as a
	 * RuntimeException.
	 */
	public static ArrayList<AboutDataHolder> getHistory(int nId, boolean isNetwork) 
	{	
		// With no MalformedURLException clause here, that exception falls into the IOException
		// clause and is rethrown unchecked all the same.
		String sURL = null;
		if(DOCAppMain.language.contains(StaticData.language_selected))
		{
			sURL = String.format("%s%d", StaticStringURLs.mHistoryURLlang, nId);
		}
		else
		{
			sURL = String.format("%s%d", StaticStringURLs.mHistoryURL, nId);	
		}
		
		InputStream feed;
		String result="";
		ArrayList<AboutDataHolder> HistoryInfo = new ArrayList<AboutDataHolder>();

		try {
			if (isNetwork)
			{
				result=MtUtils.sendRequest(sURL);
				URL feedURL = new URL(sURL);
				feed = feedURL.openConnection().getInputStream();
			} 
			else 
			{
				File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mHistoryURLFile);
				feed = new FileInputStream(f);
				result = MtUtils.StreamToString(feed);
			}
			final ArrayList<AboutDataHolder> list = HistoryInfo;
			final AboutDataHolder d = new AboutDataHolder();

			// Like getMission, the listeners are on the root, so at most one entry is returned,
			// with only logo and body set.
			RootElement root = new RootElement("History");
			root.setStartElementListener(new StartElementListener() {
				public void start(Attributes attributes) {
					d.mLogo = attributes.getValue("logo");
				}
			});
			root.setEndTextElementListener(new EndTextElementListener() {

				public void end(String body) {
					d.mDesc = body;
					
					list.add(d.copy());
				}

			});

			try {
				Xml.parse(result, root.getContentHandler());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		}
		catch (UnknownHostException e) {
		}
		catch(SocketException e){

		}
		catch (FileNotFoundException e) {
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return HistoryInfo;
	}

	/**
	 * Used by AboutAboutUsView. It returns at most one entry, from the AboutUs root, with mLogo
	 * and mDesc set.
	 */
	public static ArrayList<AboutDataHolder> getAboutUs(int nId, boolean isNetwork) 
	{
		
		String sURL = null;
		if(DOCAppMain.language.contains(StaticData.language_selected))
		{
			sURL = String.format("%s%d", StaticStringURLs.mAboutUsURLlang, nId);
		}
		else
		{
			sURL = String.format("%s%d", StaticStringURLs.mAboutUsURL, nId);	
		}
		
		InputStream feed;
		String result="";
		ArrayList<AboutDataHolder> AboutUsInfo = new ArrayList<AboutDataHolder>();

		try {
			if (isNetwork)
			{
				result=MtUtils.sendRequest(sURL);
				URL feedURL = new URL(sURL);
				feed = feedURL.openConnection().getInputStream();
			} 
			else 
			{
				File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mAboutUsURLFile);
				feed = new FileInputStream(f);
				result = MtUtils.StreamToString(feed);
			}
			final ArrayList<AboutDataHolder> list = AboutUsInfo;
			final AboutDataHolder d = new AboutDataHolder();

			RootElement root = new RootElement("AboutUs");
			root.setStartElementListener(new StartElementListener()
			{
				public void start(Attributes attributes)
				{
					d.mLogo = attributes.getValue("logo");
				}
			});
			root.setEndTextElementListener(new EndTextElementListener() 
			{
				public void end(String body)
				{
					d.mDesc = body;
					
					list.add(d.copy());
				}
			});
			try
			{
				Xml.parse(result, root.getContentHandler());
			} catch (Exception e) 
			{
				throw new RuntimeException(e);
			}
		}
		catch(SocketException e) 
		{

		} 
		catch (UnknownHostException e) 
		{

		} 
		catch (FileNotFoundException e) { 
		} 
		catch (MalformedURLException e)
		{
			throw new RuntimeException(e);
		} 
		catch (IOException e) 
		{
			throw new RuntimeException(e);
		}
		return AboutUsInfo;
	}

	public static ArrayList<AboutDataHolder> getStaff(int nId, boolean isNetwork) 
	{		
		String sURL = null;
		if(DOCAppMain.language.contains(StaticData.language_selected))
		{
			sURL = String.format("%s%d", StaticStringURLs.mStaffListURLlang, nId);
		}
		else
		{
			sURL = String.format("%s%d", StaticStringURLs.mStaffListURL, nId);	
		}
		
		InputStream feed;
		String result="";
		ArrayList<AboutDataHolder> StaffInfo = new ArrayList<AboutDataHolder>();

		try 
		{
			if (isNetwork)
			{
				result=MtUtils.sendRequest(sURL);
				URL feedURL = new URL(sURL);
				feed = feedURL.openConnection().getInputStream();
			} 
			else 
			{
				File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mStaffListURLFile);
				feed = new FileInputStream(f);
				result = MtUtils.StreamToString(feed);
			}
			final ArrayList<AboutDataHolder> list = StaffInfo;
			final AboutDataHolder d = new AboutDataHolder();

			// Each Staff child under AllStaff produces one entry. The position attribute is stored
			// in mSpeciality and the body in mDesc.
			RootElement root = new RootElement("AllStaff");

			Element list_data = root.getChild("Staff");

			list_data.setStartElementListener(new StartElementListener() 
			{
				public void start(Attributes attributes) 
				{
					// A missing or non-numeric id makes parseInt throw inside the parse, and the
					// wrapper around Xml.parse rethrows it unchecked.
					d.mStaffId = Integer.parseInt(attributes.getValue("id"));
					d.mDocName = attributes.getValue("name");
					d.mSpeciality = attributes.getValue("position");
					d.mImageURL = attributes.getValue("image");
				}

			});

			list_data.setEndTextElementListener(new EndTextElementListener() {

				public void end(String body) {
					d.mDesc = body;
					
					list.add(d.copy());
				}

			});

			try {
				Xml.parse(result, root.getContentHandler());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		} catch (SocketException e) {

		}
		catch (UnknownHostException e) {

		} catch (FileNotFoundException e) {

		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return StaffInfo;
	}

	public static ArrayList<AboutDataHolder> getLocation(int nId, boolean isNetwork) 
	{			
		String sURL = null;
		if(DOCAppMain.language.contains(StaticData.language_selected))
		{
			sURL = String.format("%s%d", StaticStringURLs.mLocationAndPhoneURLlang, nId);
		}
		else
		{
			sURL = String.format("%s%d", StaticStringURLs.mLocationAndPhoneURL, nId);	
		}
		
		InputStream feed;
		String result="";
		ArrayList<AboutDataHolder> LocationInfo = new ArrayList<AboutDataHolder>();

		try 
		{
			if (isNetwork)
			{
				result=MtUtils.sendRequest(sURL);
				URL feedURL = new URL(sURL);
				feed = feedURL.openConnection().getInputStream();
			} 
			else 
			{
				File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mLocationAndPhoneURLFile);
				feed = new FileInputStream(f);
				result = MtUtils.StreamToString(feed);
			}
			final ArrayList<AboutDataHolder> list = LocationInfo;
			final AboutDataHolder d = new AboutDataHolder();

			// Each Location child under AllLocations produces one entry. The location id goes into
			// mStaffId and the location name into mHospitalName.
			RootElement root = new RootElement("AllLocations");

			Element list_data = root.getChild("Location");

			list_data.setStartElementListener(new StartElementListener() 
			{

				public void start(Attributes attributes) 
				{
					// As in getStaff, a missing or non-numeric id aborts the whole parse with an
					// unchecked exception.
					d.mStaffId = Integer.parseInt(attributes.getValue("id"));
					d.mHospitalName = attributes.getValue("name");
					d.mAddress = attributes.getValue("address");
					d.mZip = attributes.getValue("zip");
					d.mLatitude = attributes.getValue("latitude");
					d.mLongitude = attributes.getValue("longitude");
					d.mPhone = attributes.getValue("phone");
					d.mPhone2 = attributes.getValue("phone2");
					d.mFax = attributes.getValue("fax");
					d.mImageURL = attributes.getValue("image");
					d.mVisitDays = attributes.getValue("visitdays");
					d.mVisitTiming = attributes.getValue("visittiming");
					d.Address1 = attributes.getValue("Address1");
					d.Address2 = attributes.getValue("Address2");
					d.City = attributes.getValue("City");
					d.State = attributes.getValue("State");
					d.Monday = attributes.getValue("Monday");
					d.Tuesday = attributes.getValue("Tuesday");
					d.Wednesday = attributes.getValue("Wednesday");
					d.Thursday = attributes.getValue("Thursday");
					d.Friday = attributes.getValue("Friday");
					d.Saturday = attributes.getValue("Saturday");
					d.Sunday = attributes.getValue("Sunday");
				}

			});

			// The body text is not stored, so mDesc stays null in every location entry.
			list_data.setEndTextElementListener(new EndTextElementListener() {

				public void end(String body) {
					
					list.add(d.copy());
				}

			});

			try {
				Xml.parse(result, root.getContentHandler());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		}
		catch (SocketException e) {

		} catch (FileNotFoundException e) {

		} catch (UnknownHostException e) {

		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return LocationInfo;
	}	
}
