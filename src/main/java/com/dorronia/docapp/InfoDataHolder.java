/*
 * Fetches XML feeds for a numeric id, either over the network or from cached files under
 * StaticStringURLs.mDownloadDir plus "/Cache/", and turns each repeated child element into an
 * InfoDataHolder. Every static getter follows the same path: build a URL from a base in
 * StaticStringURLs plus the id, get the XML as text or as a stream, register android.sax
 * listeners, then parse. The start listener writes an element's attributes into one scratch
 * holder, and the end listener appends a snapshot made by copy or copySettings, so each returned
 * entry is independent of that scratch object. Calls share no state apart from the static language
 * and URL settings they read, and each call blocks on network or file I/O.
 */
package com.dorronia.docapp;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;
import android.util.Xml.Encoding;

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

/**
 * Holds several separate groups of public mutable String fields: the list-item fields, the Count
 * fields read by getDataCheck, the Settings flags read by getSettingsData and the icon label
 * fields. During a parse, one instance is overwritten once per element, so callers only see the
 * copies placed in the returned lists or, for getIconInfo, the first such copy.
 */
public class InfoDataHolder {

	/**
	 * Filled per feed from attributes such as id, title, image, icon, label, url and
	 * emailresearch, with mDescription taken from the element's body text; any field a given feed
	 * does not set stays null in that feed's results, because the scratch holder starts empty on
	 * each call.
	 */
	public String mId;
	public String mTitle;
	public String mImageURL;
	public String mDescription;
	public String mEmail;
	public String mURL;

	/**
	 * Count fields, set by getDataCheck from the research, study, news, weblinks,
	 * patienteducation, services, testimonial and videos attributes of a Count element; both copy
	 * and copySettings carry all eight.
	 */
	public String mResearch;
	public String mStudy;
	public String mNews;
	public String mWebLinks;
	public String mPatientEdu;
	public String mService;
	public String mTestimonial;
	public String mVideos;

	/**
	 * Settings flags, each read by getSettingsData from the Settings attribute of exactly the same
	 * name and carried only by copySettings. Research, Videos and WebLinks here are separate
	 * fields from mResearch, mVideos and mWebLinks above.
	 */
	public String staff;
	public String Office_Hours;
	public String mission;
	public String Current_News;
	public String Current_Studies;
	public String History;
	public String Research;
	public String about;
	public String Request_Information;
	public String Refer_Someone;
	public String Ask_a_Question;
	public String Request_Records;
	public String Medication_Refills;
	public String Make_Appointment;
	public String Custom_Icon_Info;
	public String WebLinks;
	public String Custom_Icon_Patient;
	public String Videos;
	public String Testimonials;
	public String Insurance_Plans;
	public String Service_Offered;
	public String Patient_Education;
	public String Request_Billing;
	public String Request_Test_Results;
	public String Directory;
	public String Appointment_Reminder;
	public String Medication_Reminder;
	public String Note_Taker;
	public String Log;
	public String Feedback;
	public String Password_Protect;
	public String Office_Forms;
	public String Youtube;
	public String Social_Media;
	public String Home_Patient;
	public String Home_Practice;
	public String Home_Make_Appointment;
	public String Home_Weblinks;
	public String Home_Reminders;
	public String Home_Custom_Icons;
	public String Rate_Doctor;

	/**
	 * These eight follow the same rule as the flags above: a new flag needs a field, a getValue
	 * line in getSettingsData and a line in copySettings, or it is silently dropped from the
	 * returned copies.
	 */
	public String Home_Service;
	public String Contact_Lens;
	public String Eye_Glass;
	public String Service_Testimonial;
	public String Patient_office_Form;
	public String Patient_Custom;
	public String Practice_Custom;
	public String Service_Custom;

	/**
	 * Copies the list-item fields, the Count fields and the icon label fields into a new holder.
	 * The Settings flags are not copied; use copySettings for those. Strings are shared, not duplicated,
	 * which is harmless because String is immutable.
	 */
	public InfoDataHolder copy() {

		// Each parse's end listener calls this on its scratch holder; without a fresh instance
		// every list entry would be the same object and would show only the last element's values.
		InfoDataHolder infoData = new InfoDataHolder();

		infoData.mId = mId;
		infoData.mTitle = mTitle;
		infoData.mImageURL = mImageURL;
		infoData.mDescription = mDescription;
		infoData.mEmail = mEmail;
		infoData.mURL = mURL;

		infoData.mResearch = mResearch;
		infoData.mStudy = mStudy;
		infoData.mNews = mNews;
		infoData.mWebLinks = mWebLinks;
		infoData.mPatientEdu = mPatientEdu;
		infoData.mService = mService;
		infoData.mTestimonial = mTestimonial;
		infoData.mVideos = mVideos;

		// The icon fields are copied so the snapshots made in getIconInfo keep them; the list-item
		// parsers never set them, so they stay null there.
		infoData.label_home = label_home;
		infoData.label_lang = label_lang;
		infoData.icon1 = icon1;

		infoData.eyeglass = eyeglass;
		infoData.eyeglass_lang = eyeglass_lang;
		infoData.eyeglass_icon = eyeglass_icon;

		infoData.contactlens = contactlens;
		infoData.contactlens_lang = contactlens_lang;
		infoData.contact_icon = contact_icon;

		return infoData;

	}

	/**
	 * Copies the Settings flags and the eight Count fields, but not mId, mTitle, mImageURL,
	 * mDescription, mEmail, mURL or the icon fields, so a Settings snapshot carries none of the
	 * item data.
	 */
	public InfoDataHolder copySettings() {

		InfoDataHolder infoData = new InfoDataHolder();

		infoData.staff = staff;
		infoData.Current_News = Current_News;
		infoData.Office_Hours = Office_Hours;
		infoData.Current_Studies = Current_Studies;
		infoData.History = History;
		infoData.Research = Research;
		infoData.about = about;
		infoData.mission = mission;
		infoData.Request_Information = Request_Information;
		infoData.Refer_Someone = Refer_Someone;
		infoData.Ask_a_Question = Ask_a_Question;
		infoData.Request_Records = Request_Records;
		infoData.Medication_Refills = Medication_Refills;

		infoData.mVideos = mVideos;

		infoData.mResearch = mResearch;
		infoData.mStudy = mStudy;
		infoData.mNews = mNews;
		infoData.mWebLinks = mWebLinks;
		infoData.mPatientEdu = mPatientEdu;
		infoData.mService = mService;
		infoData.mTestimonial = mTestimonial;
		infoData.Make_Appointment = Make_Appointment;
		infoData.Custom_Icon_Info = Custom_Icon_Info;
		infoData.WebLinks = WebLinks;
		infoData.Custom_Icon_Patient = Custom_Icon_Patient;
		infoData.Videos = Videos;
		infoData.Testimonials = Testimonials;
		infoData.Insurance_Plans = Insurance_Plans;
		infoData.Service_Offered = Service_Offered;
		infoData.Patient_Education = Patient_Education;
		infoData.Request_Billing = Request_Billing;
		infoData.Request_Test_Results = Request_Test_Results;
		infoData.Directory = Directory;
		infoData.Appointment_Reminder = Appointment_Reminder;
		infoData.Medication_Reminder = Medication_Reminder;
		infoData.Log = Log;
		infoData.Note_Taker = Note_Taker;
		infoData.Feedback = Feedback;
		infoData.Password_Protect = Password_Protect;
		infoData.Office_Forms = Office_Forms;
		infoData.Youtube = Youtube;
		infoData.Social_Media = Social_Media;
		infoData.Home_Patient = Home_Patient;
		infoData.Home_Practice = Home_Practice;
		infoData.Home_Make_Appointment = Home_Make_Appointment;
		infoData.Home_Weblinks = Home_Weblinks;
		infoData.Home_Reminders = Home_Reminders;
		infoData.Home_Custom_Icons = Home_Custom_Icons;

		infoData.Home_Service = Home_Service;
		infoData.Contact_Lens = Contact_Lens;
		infoData.Eye_Glass = Eye_Glass;
		infoData.Service_Testimonial = Service_Testimonial;
		infoData.Patient_office_Form = Patient_office_Form;
		infoData.Patient_Custom = Patient_Custom;
		infoData.Practice_Custom = Practice_Custom;
		infoData.Service_Custom = Service_Custom;
		infoData.Rate_Doctor = Rate_Doctor;

		return infoData;

	}

	public String label_home;
	public String label_lang;
	public String icon1;

	public String eyeglass;
	public String eyeglass_lang;
	public String eyeglass_icon;

	public String contactlens;
	public String contactlens_lang;
	public String contact_icon;

	/**
	 * Returns one holder per Research child of AllResearchs, with mId, mTitle, mImageURL and
	 * mDescription. A missing cache file, a socket error or an unknown host gives an empty list,
	 * not null; a malformed URL, any other IOException before parsing, or any parse failure throws
	 * RuntimeException.
	 */
	public static ArrayList<InfoDataHolder> getResearchInfo(final int nId,
			final boolean internetAccess) {

		final ArrayList<InfoDataHolder> researchInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		// When StaticData.language_selected is contained in DOCAppMain.language the lang variant
		// of the base URL is chosen; %d appends the id in decimal, so nId 42 gives the base
		// followed by "42" and nId -7 gives the base followed by "-7".
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mResearchURLlang, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mResearchURL, nId);
		}

		String result = "";
		try {

			// Online, the text returned by MtUtils.sendRequest is what gets parsed below.
			if (internetAccess) {
				result = MtUtils.sendRequest(sURL);

				final URL feedURL = new URL(sURL);

				final InputStream iStream = feedURL.openConnection()
						.getInputStream();
			} else {

				// Offline the cached file's text is parsed; a missing file gives
				// FileNotFoundException.
				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mResearchURLFile);
				final InputStream iStream = new FileInputStream(f);
				result = MtUtils.StreamToString(iStream);

			}

			// Scratch holder shared by both listeners; start overwrites id, title and image for
			// each Research element, and because Attributes.getValue returns null for an absent
			// attribute, no value carries over from the previous element.
			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			// Listeners fire only for Research elements that are direct children of the
			// AllResearchs root; elements with other names or at other depths are skipped by
			// android.sax.
			final RootElement root = new RootElement("AllResearchs");

			final Element item = root.getChild("Research");

			item.setStartElementListener(new StartElementListener() {

				public void start(final Attributes attributes) {

					infoDataHolder.mId = attributes.getValue("id");
					infoDataHolder.mTitle = attributes.getValue("title");
					infoDataHolder.mImageURL = attributes.getValue("image");

				}

			});

			// The end text listener runs at the closing tag with the element's text content, after
			// start has filled the attributes, so the body is set as mDescription before the
			// snapshot is taken.
			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					infoDataHolder.mDescription = body;

					researchInfo.add(infoDataHolder.copy());

				}

			});

			// Every exception from the parse, IOException and SAXException included, is caught
			// here and rethrown as RuntimeException, so the outer catches only see failures from
			// getting the text.
			try {

				Xml.parse(result, root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

		}

		catch (final SocketException e) {

		} catch (final UnknownHostException e) {

		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		// Reached with an empty list after a missing cache file, a socket error or an unknown
		// host, since those are caught and ignored above; the specific catches must stay ahead of
		// the IOException catch because each of them extends IOException.
		return researchInfo;
	}

	/**
	 * Same flow as getResearchInfo for Study children of AllStudies, adding mEmail; unlike
	 * getResearchInfo, a missing cache file raises RuntimeException instead of giving an empty
	 * list.
	 */
	public static ArrayList<InfoDataHolder> getStudyInfo(final int nId,
			final boolean internetAccess) {

		final ArrayList<InfoDataHolder> studyInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mStudyURLlang, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mStudyURL, nId);
		}

		String result = "";
		try {

			if (internetAccess) {

				result = MtUtils.sendRequest(sURL);

				final URL feedURL = new URL(sURL);

				final InputStream iStream = feedURL.openConnection()
						.getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mStudyURLFile);
				final InputStream iStream = new FileInputStream(f);
				result = MtUtils.StreamToString(iStream);

			}

			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("AllStudies");

			final Element item = root.getChild("Study");

			item.setStartElementListener(new StartElementListener() {

				public void start(final Attributes attributes) {

					infoDataHolder.mId = attributes.getValue("id");
					infoDataHolder.mTitle = attributes.getValue("title");
					infoDataHolder.mImageURL = attributes.getValue("image");
					// emailresearch is read only by this feed, so mEmail is null in every other
					// getter's results.
					infoDataHolder.mEmail = attributes.getValue("emailresearch");

				}

			});

			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					infoDataHolder.mDescription = body;

					studyInfo.add(infoDataHolder.copy());

				}

			});

			try {

				Xml.parse(result, root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

			throw new RuntimeException(e);
		} catch (final SocketException e) {

		} catch (final UnknownHostException e) {

		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		return studyInfo;

	}

	/**
	 * Same flow as getResearchInfo for News children of AllNews, with the same empty list when the
	 * cache file is missing or the host or socket fails.
	 */
	public static ArrayList<InfoDataHolder> getNewsInfo(final int nId,
			final boolean internetAccess) {

		final ArrayList<InfoDataHolder> newsInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";

		// These println calls log the selected language, the built URL and the raw response text;
		// on Android, standard output is written to the system log.
		System.out.println("SatticData.Lang is: "
				+ StaticData.language_selected);
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mNewsURLlang, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mNewsURL, nId);
		}

		String result = "";
		System.out.println("URL IS:" + sURL);
		try {

			if (internetAccess) {

				result = MtUtils.sendRequest(sURL);
				System.out.println("Result is:" + result);
				final URL feedURL = new URL(sURL);

				final InputStream iStream = feedURL.openConnection()
						.getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mNewsURLFile);
				final InputStream iStream = new FileInputStream(f);
				result = MtUtils.StreamToString(iStream);

			}

			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("AllNews");

			final Element item = root.getChild("News");

			item.setStartElementListener(new StartElementListener() {

				public void start(final Attributes attributes) {

					infoDataHolder.mId = attributes.getValue("id");
					infoDataHolder.mTitle = attributes.getValue("title");
					infoDataHolder.mImageURL = attributes.getValue("image");

				}

			});

			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					infoDataHolder.mDescription = body;

					newsInfo.add(infoDataHolder.copy());

				}

			});

			try {

				Xml.parse(result, root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

		} catch (final UnknownHostException e) {

		} catch (final SocketException e) {

		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		return newsInfo;

	}

	/**
	 * Reads the Count children of a Doctor document; each Count element yields one entry whose
	 * only set fields are the eight counts. Here the parser reads straight from the byte stream,
	 * not from a String. A missing cache file returns null, while a socket error or unknown host
	 * returns an empty list, so callers must test for both.
	 */
	public static ArrayList<InfoDataHolder> getDataCheck(final int nId,
			final boolean internetAccess) {

		ArrayList<InfoDataHolder> countInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mDataCheck, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mDataCheck, nId);
		}

		try {

			InputStream iStream;

			if (internetAccess) {

				final URL feedURL = new URL(sURL);

				iStream = feedURL.openConnection().getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mDataCheckFile);
				iStream = new FileInputStream(f);

			}

			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("Doctor");

			final Element item = root.getChild("Count");

			// Each Count element overwrites all eight fields; an absent attribute yields null.
			item.setStartElementListener(new StartElementListener() {
				public void start(final Attributes attributes) {

					infoDataHolder.mResearch = attributes.getValue("research");
					infoDataHolder.mStudy = attributes.getValue("study");

					infoDataHolder.mNews = attributes.getValue("news");
					infoDataHolder.mWebLinks = attributes.getValue("weblinks");
					infoDataHolder.mPatientEdu = attributes
							.getValue("patienteducation");
					infoDataHolder.mService = attributes.getValue("services");
					infoDataHolder.mTestimonial = attributes
							.getValue("testimonial");
					infoDataHolder.mVideos = attributes.getValue("videos");

				}

			});

			// This is an effectively final alias so the anonymous listener can capture it;
			// countInfo cannot be captured because the catch block below reassigns it to null.
			final ArrayList<InfoDataHolder> list = countInfo;

			// The body text is ignored; this listener only snapshots the counts when the element
			// closes.
			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					list.add(infoDataHolder.copy());

				}

			});

			try {

				// The stream is handed to the parser with ISO-8859-1 as its encoding, whereas the
				// String-based getters parse text that was already decoded by MtUtils.
				Xml.parse(iStream, Encoding.ISO_8859_1,
						root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

			// Null marks a FileNotFoundException, which covers a missing cache file and, for an
			// HTTP URL, a 404 from getInputStream, as distinct from the empty list left by a
			// socket or host failure.
			countInfo = null;
		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final SocketException e) {

		} catch (final UnknownHostException e) {

		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		return countInfo;

	}

	/**
	 * Parses WebLink children of AllWebLinks into holders with only mId, mTitle and mURL set; the
	 * body text is not kept. Results match getDataCheck: null on FileNotFoundException, an empty
	 * list on a socket or host failure, and RuntimeException for a malformed URL, any other
	 * IOException or a parse failure.
	 */
	public static ArrayList<InfoDataHolder> getWebLinks(final int nId,
			final boolean internetAccess) {

		ArrayList<InfoDataHolder> webLinksInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mWebLinksURL, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mWebLinksURL, nId);
		}

		try {

			InputStream iStream;

			if (internetAccess) {

				final URL feedURL = new URL(sURL);

				iStream = feedURL.openConnection().getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mWebLinkURLFile);
				iStream = new FileInputStream(f);

			}

			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("AllWebLinks");

			final Element item = root.getChild("WebLink");

			item.setStartElementListener(new StartElementListener() {
				public void start(final Attributes attributes) {

					// All three fields are reassigned per WebLink, so a link without a url
					// attribute gets null rather than the previous link's address.
					infoDataHolder.mId = attributes.getValue("id");
					infoDataHolder.mTitle = attributes.getValue("title");
					infoDataHolder.mURL = attributes.getValue("url");

				}

			});

			final ArrayList<InfoDataHolder> list = webLinksInfo;

			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					list.add(infoDataHolder.copy());

				}

			});

			try {

				Xml.parse(iStream, Encoding.ISO_8859_1,
						root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

			webLinksInfo = null;
		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final SocketException e) {

		} catch (final UnknownHostException e) {

		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		return webLinksInfo;

	}

	/**
	 * Builds its URL from mYouTubeURL plus the id, then parses, returns and fails the same way
	 * getWebLinks does, collecting WebLink children of an AllWebLinks root.
	 */
	public static ArrayList<InfoDataHolder> getYouTubeLinks(final int nId,
			final boolean internetAccess) {

		ArrayList<InfoDataHolder> youTubeInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mYouTubeURL, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mYouTubeURL, nId);
		}

		try {

			InputStream iStream;

			if (internetAccess) {

				final URL feedURL = new URL(sURL);

				iStream = feedURL.openConnection().getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mWebLinkURLFile);
				iStream = new FileInputStream(f);

			}

			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("AllWebLinks");

			final Element item = root.getChild("WebLink");

			item.setStartElementListener(new StartElementListener() {
				public void start(final Attributes attributes) {

					infoDataHolder.mId = attributes.getValue("id");
					infoDataHolder.mTitle = attributes.getValue("title");
					infoDataHolder.mURL = attributes.getValue("url");

				}

			});

			final ArrayList<InfoDataHolder> list = youTubeInfo;

			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					list.add(infoDataHolder.copy());

				}

			});

			try {

				Xml.parse(iStream, Encoding.ISO_8859_1,
						root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

			youTubeInfo = null;
		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final SocketException e) {

		} catch (final UnknownHostException e) {

		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		return youTubeInfo;

	}

	/**
	 * Builds its URL from mSocialMediaURL plus the id; the parse, the null or empty results and
	 * the exceptions are the same as in getWebLinks.
	 */
	public static ArrayList<InfoDataHolder> getSocialMediaLinks(final int nId,
			final boolean internetAccess) {

		ArrayList<InfoDataHolder> socialMediaInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mSocialMediaURL, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mSocialMediaURL, nId);
		}

		try {

			InputStream iStream;

			if (internetAccess) {

				final URL feedURL = new URL(sURL);

				iStream = feedURL.openConnection().getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mWebLinkURLFile);
				iStream = new FileInputStream(f);

			}

			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("AllWebLinks");

			final Element item = root.getChild("WebLink");

			item.setStartElementListener(new StartElementListener() {
				public void start(final Attributes attributes) {

					infoDataHolder.mId = attributes.getValue("id");
					infoDataHolder.mTitle = attributes.getValue("title");
					infoDataHolder.mURL = attributes.getValue("url");

				}

			});

			final ArrayList<InfoDataHolder> list = socialMediaInfo;

			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					list.add(infoDataHolder.copy());

				}

			});

			try {

				Xml.parse(iStream, Encoding.ISO_8859_1,
						root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

			socialMediaInfo = null;
		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final SocketException e) {

		} catch (final UnknownHostException e) {

		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		return socialMediaInfo;

	}

	/**
	 * Parses AllItems/Item from the sendRequest response; offline it reads its own cache file,
	 * iInfoItem.aspx.
	 */
	public static ArrayList<InfoDataHolder> getItemInfo(final int nId,
			final boolean internetAccess) {

		// Uses the same String-based flow and error handling as getResearchInfo: mId, mTitle and
		// mImageURL come from attributes and mDescription from the body, with an empty list when
		// the cache file is missing or the network fails.
		final ArrayList<InfoDataHolder> itemInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mInfoItemURL, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mInfoItemURL, nId);
		}

		String result = "";
		try {

			if (internetAccess) {
				result = MtUtils.sendRequest(sURL);

				final URL feedURL = new URL(sURL);

				final InputStream iStream = feedURL.openConnection()
						.getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mInfoItemURLFile);
				final InputStream iStream = new FileInputStream(f);
				result = MtUtils.StreamToString(iStream);

			}

			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("AllItems");

			final Element item = root.getChild("Item");

			item.setStartElementListener(new StartElementListener() {

				public void start(final Attributes attributes) {

					infoDataHolder.mId = attributes.getValue("id");
					infoDataHolder.mTitle = attributes.getValue("title");
					infoDataHolder.mImageURL = attributes.getValue("image");

				}

			});

			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					infoDataHolder.mDescription = body;

					itemInfo.add(infoDataHolder.copy());

				}

			});

			try {

				Xml.parse(result, root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

		} catch (final UnknownHostException e) {

		} catch (final SocketException e) {

		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		return itemInfo;

	}

	/**
	 * Looks up one icon; the URL carries icon_id and then nId, so icon_id 3 and nId 42 give the
	 * base followed by "3&dr=42". The label attribute goes into mTitle and icon into mImageURL,
	 * next to label_home, label_lang, icon1 and the eyeglass and contactlens attribute sets.
	 */
	public static InfoDataHolder getIconInfo(final int nId,
			final boolean internetAccess, final int icon_id) {

		final ArrayList<InfoDataHolder> itemInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d&dr=%d", StaticStringURLs.mIconURL,
					icon_id, nId);
		} else {
			sURL = String.format("%s%d&dr=%d", StaticStringURLs.mIconURL,
					icon_id, nId);
		}

		String result = "";
		try {

			if (internetAccess) {
				result = MtUtils.sendRequest(sURL);

				final URL feedURL = new URL(sURL);

				final InputStream iStream = feedURL.openConnection()
						.getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mInfoIconURLFile);
				final InputStream iStream = new FileInputStream(f);
				result = MtUtils.StreamToString(iStream);

			}

			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("AllIcons");

			final Element item = root.getChild("Icon");

			item.setStartElementListener(new StartElementListener() {

				public void start(final Attributes attributes) {

					// Twelve attributes are reassigned per Icon element, so any that an element
					// lacks become null in its snapshot.
					infoDataHolder.mId = attributes.getValue("id");
					infoDataHolder.mImageURL = attributes.getValue("icon");
					infoDataHolder.label_home = attributes.getValue("label_home");
					infoDataHolder.mTitle = attributes.getValue("label");
					infoDataHolder.label_lang = attributes.getValue("label_lang");
					infoDataHolder.icon1 = attributes.getValue("icon1");
					infoDataHolder.eyeglass = attributes.getValue("eyeglass");
					infoDataHolder.eyeglass_lang = attributes.getValue("eyeglass_lang");
					infoDataHolder.eyeglass_icon = attributes.getValue("eyeglass_icon");
					infoDataHolder.contactlens = attributes.getValue("contactlens");
					infoDataHolder.contactlens_lang = attributes.getValue("contactlens_lang");
					infoDataHolder.contact_icon = attributes.getValue("contact_icon");

				}

			});

			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					itemInfo.add(infoDataHolder.copy());

				}

			});

			try {

				Xml.parse(result, root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

		} catch (final UnknownHostException e) {

		} catch (final SocketException e) {

		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		// Callers get an icon only when the feed held at least one Icon element, else null; when
		// several came back only the first is returned.
		if (itemInfo.size() > 0)
			return itemInfo.get(0);
		else
			return null;
	}

	/**
	 * Reads the per-feature Settings attributes from the stream and keeps them with copySettings. Offline
	 * it reads its own cache file, iAppSettings.aspx. Returns null when that file is missing.
	 */
	public static ArrayList<InfoDataHolder> getSettingsData(final int nId,
			final boolean internetAccess) {

		// Besides the null for a missing file, a socket error or unknown host yields an empty
		// list, and a malformed URL, any other IOException or a parse failure throws
		// RuntimeException, so null and empty must be handled separately.
		ArrayList<InfoDataHolder> settingsInfo = new ArrayList<InfoDataHolder>();

		String sURL = "";
		if (DOCAppMain.language.contains(StaticData.language_selected)) {
			sURL = String.format("%s%d", StaticStringURLs.mSettingsURL, nId);
		} else {
			sURL = String.format("%s%d", StaticStringURLs.mSettingsURL, nId);
		}

		try {

			InputStream iStream;

			if (internetAccess) {

				final URL feedURL = new URL(sURL);

				iStream = feedURL.openConnection().getInputStream();
			} else {

				final File f = new File(StaticStringURLs.mDownloadDir
						+ "/Cache/" + StaticStringURLs.mSettingsURLFile);
				iStream = new FileInputStream(f);

			}

			// Only Settings flags are ever set on this scratch holder, so the Count fields that
			// copySettings also copies come through as null in each result.
			final InfoDataHolder infoDataHolder = new InfoDataHolder();

			final RootElement root = new RootElement("AllSettings");

			final Element item = root.getChild("Settings");

			item.setStartElementListener(new StartElementListener() {
				public void start(final Attributes attributes) {

					// Every flag is reassigned per Settings element, so a flag absent from an
					// element becomes null rather than keeping an earlier element's value.
					infoDataHolder.staff = attributes.getValue("staff");
					infoDataHolder.Office_Hours = attributes
							.getValue("Office_Hours");
					infoDataHolder.mission = attributes.getValue("mission");
					infoDataHolder.about = attributes.getValue("about");
					infoDataHolder.History = attributes.getValue("History");
					infoDataHolder.Research = attributes.getValue("Research");
					infoDataHolder.Current_Studies = attributes
							.getValue("Current_Studies");
					infoDataHolder.Current_News = attributes
							.getValue("Current_News");
					infoDataHolder.WebLinks = attributes.getValue("WebLinks");

					infoDataHolder.Custom_Icon_Info = attributes
							.getValue("Custom_Icon_Info");
					infoDataHolder.Make_Appointment = attributes
							.getValue("Make_Appointment");
					infoDataHolder.Medication_Refills = attributes
							.getValue("Medication_Refills");
					infoDataHolder.Request_Records = attributes
							.getValue("Request_Records");
					infoDataHolder.Ask_a_Question = attributes
							.getValue("Ask_a_Question");
					infoDataHolder.Refer_Someone = attributes
							.getValue("Refer_Someone");
					infoDataHolder.Request_Information = attributes
							.getValue("Request_Information");
					infoDataHolder.Request_Test_Results = attributes
							.getValue("Request_Test_Results");
					infoDataHolder.Request_Billing = attributes
							.getValue("Request_Billing");
					infoDataHolder.Patient_Education = attributes
							.getValue("Patient_Education");
					infoDataHolder.Service_Offered = attributes
							.getValue("Service_Offered");
					infoDataHolder.Insurance_Plans = attributes
							.getValue("Insurance_Plans");
					infoDataHolder.Testimonials = attributes
							.getValue("Testimonials");
					infoDataHolder.Videos = attributes.getValue("Videos");
					infoDataHolder.Custom_Icon_Patient = attributes
							.getValue("Custom_Icon_Patient");
					infoDataHolder.Office_Forms = attributes
							.getValue("Office_Forms");
					infoDataHolder.Password_Protect = attributes
							.getValue("Password_Protect");
					infoDataHolder.Feedback = attributes.getValue("Feedback");
					infoDataHolder.Note_Taker = attributes
							.getValue("Note_Taker");
					infoDataHolder.Log = attributes.getValue("Log");
					infoDataHolder.Medication_Reminder = attributes
							.getValue("Medication_Reminder");
					infoDataHolder.Appointment_Reminder = attributes
							.getValue("Appointment_Reminder");
					infoDataHolder.Directory = attributes.getValue("Directory");

					infoDataHolder.Youtube = attributes.getValue("Youtube");
					infoDataHolder.Social_Media = attributes
							.getValue("Social_Media");
					infoDataHolder.Home_Patient = attributes
							.getValue("Home_Patient");
					infoDataHolder.Home_Practice = attributes
							.getValue("Home_Practice");
					infoDataHolder.Home_Make_Appointment = attributes
							.getValue("Home_Make_Appointment");
					infoDataHolder.Home_Weblinks = attributes
							.getValue("Home_Weblinks");
					infoDataHolder.Home_Reminders = attributes
							.getValue("Home_Reminders");
					infoDataHolder.Home_Custom_Icons = attributes
							.getValue("Home_Custom_Icons");

					infoDataHolder.Home_Service = attributes
							.getValue("Home_Service");
					infoDataHolder.Contact_Lens = attributes
							.getValue("Contact_Lens");
					infoDataHolder.Eye_Glass = attributes.getValue("Eye_Glass");
					infoDataHolder.Service_Testimonial = attributes
							.getValue("Service_Testimonial");
					infoDataHolder.Patient_office_Form = attributes
							.getValue("Patient_office_Form");

					infoDataHolder.Patient_Custom = attributes
							.getValue("Patient_Custom");
					infoDataHolder.Practice_Custom = attributes
							.getValue("Practice_Custom");
					infoDataHolder.Service_Custom = attributes
							.getValue("Service_Custom");
					infoDataHolder.Rate_Doctor = attributes
							.getValue("Rate_Doctor");
					
					// Runs once per Settings element, before the snapshot is taken; absent flags
					// print as the text null.
					System.out
							.println("InfoDtataHolder for Settings webservice :"
									+ infoDataHolder.Research
									+ "\n"
									+ infoDataHolder.Videos
									+ "\n"
									+ infoDataHolder.staff
									+ "\n**"
									+ infoDataHolder.Request_Records
									+ infoDataHolder.Directory
									+ infoDataHolder.Office_Hours
									+ infoDataHolder.Note_Taker
									+ infoDataHolder.Appointment_Reminder
									+ infoDataHolder.Medication_Reminder
									+ infoDataHolder.Log);

				}

			});

			final ArrayList<InfoDataHolder> list = settingsInfo;

			item.setEndTextElementListener(new EndTextElementListener() {

				public void end(final String body) {

					// copySettings is needed here because copy drops all the Settings flags, which
					// would leave each entry with only null flags.
					list.add(infoDataHolder.copySettings());

				}

			});

			try {

				Xml.parse(iStream, Encoding.ISO_8859_1,
						root.getContentHandler());

			} catch (final Exception e) {

				throw new RuntimeException(e);
			}

		} catch (final FileNotFoundException e) {

			settingsInfo = null;
		} catch (final MalformedURLException e) {

			throw new RuntimeException(e);
		} catch (final SocketException e) {

		} catch (final UnknownHostException e) {

		} catch (final IOException e) {

			throw new RuntimeException(e);
		}

		// Returns null, an empty list, or one snapshot per Settings element in document order.
		return settingsInfo;

	}

}
