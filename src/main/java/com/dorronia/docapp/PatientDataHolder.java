/*
 * Fetches XML documents of records (id, title, image or video link, body text, or a user/pass
 * pair) and turns each matching element into a PatientDataHolder in a list. Most loaders build the
 * URL from a base string plus the numeric id, choosing a language-specific base when
 * DOCAppMain.language contains StaticData.language_selected. Online they parse the text from
 * MtUtils.sendRequest; offline they read a fixed cache file under mDownloadDir/Cache. Every loader
 * uses android.sax: a start listener writes attributes into one reused scratch holder, and an
 * end-text listener appends copy() of it to the result list. That copy is what keeps entries
 * distinct.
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
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.xml.sax.Attributes;

//=========Patient Data Holder

public class PatientDataHolder
{
        /**
         * Record fields filled by the SAX listeners; which of them are set depends on the loader,
         * and the rest stay null.
         */
        public String mId;
		public String mTitle;
		public String mDescription;
		public String mImageURL;
		public String mVideoURL;
		/**
		 * Only getLoginInfo assigns user and pass, from the UserName and Password attributes;
		 * every other loader leaves them null.
		 */
		public String user;
		public String pass;
		static ArrayList<String> youtubevideo = new ArrayList<String >();
		static ArrayList<String> youtubetitle = new ArrayList<String >();
		/**
		 * Leaves every field null; the loaders fill fields only through their SAX listeners.
		 */
		public PatientDataHolder(){}
		
		/**
		 * Copies all seven instance fields into a new holder. The loaders reuse one scratch holder
		 * for every element, so appending the scratch object itself would put the same object in
		 * every slot, showing the last element's values. Strings are immutable, so later writes to
		 * the scratch holder do not change a copy.
		 */
		public PatientDataHolder copy(){
		    PatientDataHolder _copy = new PatientDataHolder();
		    _copy.mImageURL = this.mImageURL;
		    _copy.mVideoURL = this.mVideoURL;
		    _copy.mId = this.mId;
		    _copy.mTitle = this.mTitle;
		    _copy.mDescription = this.mDescription;
		    _copy.user = this.user;
		    _copy.pass = this.pass;
		    return _copy;
		}
		
		
		/**
		 * Returns education entries for id nId: one holder per PatEdu child of AllPatEdu, with
		 * mId, mTitle, mImageURL from attributes and mDescription from the element text. The id is
		 * appended with %d, so nId 12 gives the chosen base string followed by "12".
		 */
		public static ArrayList<PatientDataHolder> getEducationInfo(int nId, boolean internetAccess){
			ArrayList<PatientDataHolder> eduInfo = new ArrayList<PatientDataHolder>();
			// A final alias of the result list lets the anonymous end-text listener add to it; it
			// is the same object that is returned, so entries added during parsing reach the
			// caller.
			final ArrayList<PatientDataHolder> internal = eduInfo;
			String sURL = "";
			// contains is a substring/element test on DOCAppMain.language; only when it matches is
			// the language-specific base used, otherwise the default base.
			if(DOCAppMain.language.contains(StaticData.language_selected)){
			sURL = String.format("%s%d", StaticStringURLs.mPEducationURLlang, nId);
			}else{
				sURL = String.format("%s%d", StaticStringURLs.mPEducationURL, nId);
			}
			String httpResponse = "";
		   	try {
		   		if ( internetAccess ) {
		   			// Online, the document text comes from MtUtils.sendRequest on the built URL;
		   			// the parse below reads only this string.
		   			httpResponse = MtUtils.sendRequest(sURL);
		   			URL url = new URL(sURL);
		   			URLConnection urlc = url.openConnection();
        
		   			InputStream iStream = urlc.getInputStream();
		   		}
		   		else {
		   			// Offline, the cache file name is a constant, so neither nId nor the selected
		   			// language affects which cached document is read.
		   			File cacheFile =  new File (StaticStringURLs.mDownloadDir + "/Cache/" + StaticStringURLs.mPEducationURLFile);		   			
		   			FileInputStream iStream = new FileInputStream(cacheFile);
		   			httpResponse = MtUtils.StreamToString(iStream);
		   		}
									
				// One scratch holder shared by both listeners; its fields are overwritten at each
				// PatEdu start, so values never carry over between elements that have the same
				// attributes.
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
			
				// Only PatEdu elements directly under the AllPatEdu root fire the listeners;
				// elements with other names are passed over.
				RootElement root = new RootElement("AllPatEdu");
				Element item = root.getChild("PatEdu");
				// Each start assigns all three fields, so a missing attribute stores null
				// (Attributes.getValue) instead of keeping the previous element's value.
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
					    patientDataHolder.mImageURL = attributes.getValue("image");
						
					}
				});
				// Fires when a PatEdu element closes, after its start listener, with the element's
				// text; so each appended copy pairs an element's attributes with its own body.
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
					    patientDataHolder.mDescription = body;
					    internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					// Any parse failure is rethrown wrapped in a RuntimeException, which the
					// IOException catches below do not intercept.
					Xml.parse(httpResponse, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (UnknownHostException e) {
			}catch (SocketException e) {
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			// If a missing cache file, an unknown host or a socket error is raised before parsing,
			// the catches above leave this list empty and it is returned as is.
			return eduInfo;
		}


		/**
		 * Same flow as getEducationInfo, also over AllPatEdu/PatEdu, but online it uses the
		 * secured education base URLs.
		 */
		public static ArrayList<PatientDataHolder> getSecuredEducationInfo(int nId, boolean internetAccess){
			ArrayList<PatientDataHolder> securedEduInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = securedEduInfo;
			String sURL = "";
			if(DOCAppMain.language.contains(StaticData.language_selected)){
			// Language-specific secured base when the selected language matches, else the default
			// secured base; nId is appended as decimal digits.
			sURL = String.format("%s%d", StaticStringURLs.mPSecuredEducationURLlang, nId);
			}else{
				sURL = String.format("%s%d", StaticStringURLs.mPSecuredEducationURL, nId);
			}
			String httpResponse = "";
		   	try {
		   		if ( internetAccess ) {
		   			httpResponse = MtUtils.sendRequest(sURL);
		   			URL url = new URL(sURL);
		   			URLConnection urlc = url.openConnection();
        
		   			InputStream iStream = urlc.getInputStream();
		   		}
		   		else {
		   			File cacheFile =  new File (StaticStringURLs.mDownloadDir + "/Cache/" + StaticStringURLs.mPEducationURLFile);		   			
		   			FileInputStream iStream = new FileInputStream(cacheFile);
		   			httpResponse = MtUtils.StreamToString(iStream);
		   		}
									
				// Scratch holder reused across PatEdu elements; the end listener appends a copy of
				// it.
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
			
				RootElement root = new RootElement("AllPatEdu");
				Element item = root.getChild("PatEdu");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
					    patientDataHolder.mImageURL = attributes.getValue("image");
						
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
					    patientDataHolder.mDescription = body;
					    internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					// Parse failures are rethrown as RuntimeException; network and file errors
					// earlier leave the list empty.
					Xml.parse(httpResponse, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (UnknownHostException e) {
			}catch (SocketException e) {
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return securedEduInfo;
		}


		/**
		 * Loads service entries: each ServicesOff child of AllServicesOff yields a holder with id,
		 * title, image and body text, online from the services URL or offline from the services
		 * cache file.
		 */
		public static ArrayList<PatientDataHolder> getServicesInfo(int nId, boolean internetAccess){
			ArrayList<PatientDataHolder> serInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = serInfo;
			String sURL = "";
			if(DOCAppMain.language.contains(StaticData.language_selected)){
			sURL = String.format("%s%d", StaticStringURLs.mServicesURLlang, nId);
			}else{
				sURL = String.format("%s%d", StaticStringURLs.mServicesURL, nId);
			}
			String httpResponse = "";
		   	try {
		   		if ( internetAccess ) {
		   			httpResponse = MtUtils.sendRequest(sURL);
		   			URL url = new URL(sURL);
		   			URLConnection urlc = url.openConnection();
        
		   			InputStream iStream = urlc.getInputStream();
		   		}
		   		else {
		   			// Offline cache path is mDownloadDir + "/Cache/" + mServicesURLFile,
		   			// independent of nId and language.
		   			File cacheFile =  new File (StaticStringURLs.mDownloadDir + "/Cache/" + StaticStringURLs.mServicesURLFile);		   			
		   			FileInputStream iStream = new FileInputStream(cacheFile);
		   			httpResponse = MtUtils.StreamToString(iStream);
		   		}
									
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
			
				// Root and child names differ from the education loaders; a document in the
				// education format yields no services entries here.
				RootElement root = new RootElement("AllServicesOff");
				Element item = root.getChild("ServicesOff");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
					    patientDataHolder.mImageURL = attributes.getValue("image");	
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
					    patientDataHolder.mDescription = body;
					    // A copy is appended at each ServicesOff close, so the list follows
					    // document order.
					    internal.add(patientDataHolder.copy());
				    }
				});
				try {
					Xml.parse(httpResponse, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (UnknownHostException e) {
			}catch (SocketException e) {
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return serInfo;
		}
		
		/**
		 * Loads insurance plan entries from InsurancePlan children of AllInsurancePlans, same
		 * online/offline and language rules as the other text-based loaders.
		 */
		public static ArrayList<PatientDataHolder> getAccInsuranceInfo(int nId, boolean internetAccess){
			ArrayList<PatientDataHolder> insInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = insInfo;
			String sURL = "";
			if(DOCAppMain.language.contains(StaticData.language_selected)){
			sURL = String.format("%s%d", StaticStringURLs.mAccInsuranceURLlang, nId);
			}else{
				sURL = String.format("%s%d", StaticStringURLs.mAccInsuranceURL, nId);
			}
			String httpResponse = "";
		   	try {
		   		if ( internetAccess ) {
		   			httpResponse = MtUtils.sendRequest(sURL);
		   			URL url = new URL(sURL);
		   			URLConnection urlc = url.openConnection();
        
		   			InputStream iStream = urlc.getInputStream();
		   		}
		   		else {
		   			// Offline reads the insurance cache file; a missing file ends in the
		   			// empty-list return below.
		   			File cacheFile =  new File (StaticStringURLs.mDownloadDir + "/Cache/" + StaticStringURLs.mAccInsuranceURLFile);		   			
		   			FileInputStream iStream = new FileInputStream(cacheFile);
		   			httpResponse = MtUtils.StreamToString(iStream);
		   		}
									
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
			
				RootElement root = new RootElement("AllInsurancePlans");
				Element item = root.getChild("InsurancePlan");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
					    patientDataHolder.mImageURL = attributes.getValue("image");	
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
					    patientDataHolder.mDescription = body;
					    // Each InsurancePlan close appends one copy carrying its attributes and
					    // text.
					    internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					Xml.parse(httpResponse, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (UnknownHostException e) {
			}catch (SocketException e) {
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return insInfo;
		}
		/**
		 * Loads testimonial entries from Testimonial children of AllTestimonials, with id, title,
		 * image attributes and the element text as description.
		 */
		public static ArrayList<PatientDataHolder> getTestimonialsInfo(int nId, boolean internetAccess){
			ArrayList<PatientDataHolder> tesInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = tesInfo;
			String sURL = "";
			if(DOCAppMain.language.contains(StaticData.language_selected)){
			sURL = String.format("%s%d", StaticStringURLs.mTesimonialsURLlang, nId);
			}else{
				sURL = String.format("%s%d", StaticStringURLs.mTesimonialsURL, nId);
			}
			String httpResponse = "";
		   	try {
		   		if ( internetAccess ) {
		   			httpResponse = MtUtils.sendRequest(sURL);
		   			URL url = new URL(sURL);
		   			URLConnection urlc = url.openConnection();
        
		   			InputStream iStream = urlc.getInputStream();
		   		}
		   		else {
		   			// Offline source is the testimonials cache file under mDownloadDir/Cache.
		   			File cacheFile =  new File (StaticStringURLs.mDownloadDir + "/Cache/" + StaticStringURLs.mTesimonialsURLFile);		   			
		   			FileInputStream iStream = new FileInputStream(cacheFile);
		   			httpResponse = MtUtils.StreamToString(iStream);
		   		}
									
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
			
				RootElement root = new RootElement("AllTestimonials");
				Element item = root.getChild("Testimonial");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
					    patientDataHolder.mImageURL = attributes.getValue("image");	
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
					    patientDataHolder.mDescription = body;
					    // One copy per Testimonial element, in document order.
					    internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					Xml.parse(httpResponse, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (UnknownHostException e) {
			}catch (SocketException e) {
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return tesInfo;
		}
		
		/**
		 * Loads video links: each Video child of AllVideos gives mId, mTitle and mVideoURL (from
		 * the url attribute); mImageURL and mDescription stay null. There is no offline path and
		 * no language variant; the document is streamed from the URL connection.
		 */
		public static ArrayList<PatientDataHolder> getEduVideosInfo(int nId){
			ArrayList<PatientDataHolder> vidInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = vidInfo;
			// nId is appended to mEduVideosURL, e.g. nId 5 gives that base followed by "5".
			String sURL = String.format("%s%d", StaticStringURLs.mEduVideosURL, nId);
			try {
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
				
				URL url = new URL(sURL);
				URLConnection urlc = url.openConnection();
				InputStream iStream = urlc.getInputStream();
			
				RootElement root = new RootElement("AllVideos");
				Element item = root.getChild("Video");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
						patientDataHolder.mVideoURL = attributes.getValue("url");
					}
				});
				// The body text is not stored; the listener only marks the end of a Video element
				// so the filled scratch holder can be copied in.
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
				    	internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					// Decoded as ISO-8859-1; parse failures are dropped, so the list holds
					// whatever Video elements were completed before the failure.
					Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
				} catch (Exception e) {
				}
			} catch (FileNotFoundException e1) {
			} catch (SocketException e) {
			}catch (UnknownHostException e) {
			}catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return vidInfo;
		}
		
		
		/**
		 * Same as getEduVideosInfo but online from mSecuredEduVideosURL; Video children of
		 * AllVideos become holders with id, title and mVideoURL.
		 */
		public static ArrayList<PatientDataHolder> getSecuredEduVideosInfo(int nId){
			ArrayList<PatientDataHolder> vidInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = vidInfo;
			String sURL = String.format("%s%d", StaticStringURLs.mSecuredEduVideosURL, nId);
			try {
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
				
				URL url = new URL(sURL);
				URLConnection urlc = url.openConnection();
				InputStream iStream = urlc.getInputStream();
			
				RootElement root = new RootElement("AllVideos");
				Element item = root.getChild("Video");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
						patientDataHolder.mVideoURL = attributes.getValue("url");
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
				    	internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					// Parse errors are dropped here too, returning the entries collected up to
					// that point.
					Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
				} catch (Exception e) {
				}
			} catch (FileNotFoundException e1) {
			} catch (SocketException e) {
			}catch (UnknownHostException e) {
			}catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return vidInfo;
		}
		
		/**
		 * Loads custom items; i selects the default base, language base and cache file: 1 patient
		 * items, 2 practice items, 3 service items, 4 patient info. Each Item child of AllItems
		 * gives id, title, image and body text.
		 */
		public static ArrayList<PatientDataHolder> getItemInfo(int nId, boolean internetAccess, int i){
			ArrayList<PatientDataHolder> itemInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = itemInfo;
			// With i outside 1..4 all three strings stay empty, so sURL is only the digits of nId
			// (nId 7 gives "7") and the offline path names the Cache directory itself.
			String sURL = "",call = "",lang_call = "",file = "";
			if(i==1){
			
				call= StaticStringURLs.PatientCustomItems;
				lang_call = StaticStringURLs.PatientCustomItemsMLang;
				file = StaticStringURLs.PatientCustomItemsFile;
				
			}else if(i==2){
               
		           call = StaticStringURLs.PracticeCustomItems;
		           lang_call = StaticStringURLs.PracticeCustomItemsMLang;
		           file = StaticStringURLs.PracticeCustomItemsFile;
			}else if(i==3){
				   call = StaticStringURLs.ServiceCustomItems;
		           lang_call = StaticStringURLs.ServiceCustomItemsMLang;
		           file = StaticStringURLs.ServiceCustomItemsFile;

			}else if(i==4){
				
				call= StaticStringURLs.PatientInfo;
				 lang_call = StaticStringURLs.PatientInfoMLang;
				 file = StaticStringURLs.mPatientItemURLFile;
				
		   }
			
			// Same language rule as the other loaders, applied to whichever pair i selected.
			if(DOCAppMain.language.contains(StaticData.language_selected)){
			sURL = String.format("%s%d", lang_call, nId);
			}else{
				sURL = String.format("%s%d", call, nId);
			}
			String httpResponse = "";
		   	try {
		   		if ( internetAccess ) {
		   			httpResponse = MtUtils.sendRequest(sURL);
		   			URL url = new URL(sURL);
		   			URLConnection urlc = url.openConnection();
        
		   			InputStream iStream = urlc.getInputStream();
		   		}
		   		else {
		   			// Offline file chosen by i; the FileNotFoundException for a missing file is
		   			// caught below and yields an empty list.
		   			File cacheFile =  new File (StaticStringURLs.mDownloadDir + "/Cache/" + file);		   			
		   			FileInputStream iStream = new FileInputStream(cacheFile);
		   			httpResponse = MtUtils.StreamToString(iStream);
		   		}
									
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
			
				// Every value of i uses the same AllItems/Item layout; only the source differs.
				RootElement root = new RootElement("AllItems");
				Element item = root.getChild("Item");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
					    patientDataHolder.mImageURL = attributes.getValue("image");	
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
					    patientDataHolder.mDescription = body;
					    internal.add(patientDataHolder.copy());
				    }
				});
				try {
					Xml.parse(httpResponse, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (UnknownHostException e) {
			}catch (SocketException e) {
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return itemInfo;
		}
		
		/**
		 * Returns the first Icon child of AllIcons as a holder, with the label attribute in mTitle
		 * and the icon attribute in mImageURL, or null when there is none. No language variant is
		 * used.
		 */
		public static PatientDataHolder getIconInfo(int nId, boolean internetAccess){
			
			ArrayList<PatientDataHolder> itemInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = itemInfo;
			// Final so the anonymous listeners can capture it; it is assigned exactly once, before
			// the listeners are built.
			final PatientDataHolder infoDataHolder;
			String sURL = String.format("%s%d", StaticStringURLs.mPatientIconURL, nId);
			String httpResponse = "";
		   	try {
				if ( internetAccess ) {
		   			httpResponse = MtUtils.sendRequest(sURL);
		   			URL url = new URL(sURL);
		   			URLConnection urlc = url.openConnection();
        
		   			InputStream iStream = urlc.getInputStream();
		   		}
		   		else {
		   			File cacheFile =  new File (StaticStringURLs.mDownloadDir + "/Cache/" + StaticStringURLs.mPatientIconURLFile);		   			
		   			FileInputStream iStream = new FileInputStream(cacheFile);
		   			httpResponse = MtUtils.StreamToString(iStream);
		   		}
		
			 infoDataHolder = new PatientDataHolder();
			
				RootElement root = new RootElement("AllIcons");
				Element item = root.getChild("Icon");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						infoDataHolder.mId = attributes.getValue("id");
						infoDataHolder.mTitle = attributes.getValue("label");
					    infoDataHolder.mImageURL = attributes.getValue("icon");	
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    // The body text is ignored; the icon's mDescription stays null.
				    public void end(String body) {
				    	internal.add(infoDataHolder.copy());
				    }
				});
				
				try {
					Xml.parse(httpResponse, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (UnknownHostException e) {
			}catch (SocketException e) {
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			// Only the first parsed icon is returned; later icons are parsed and discarded. A
			// document without Icon elements, or a swallowed network or file error, gives null.
			return itemInfo.size() > 0 ? itemInfo.get(0) : null;
		}

		/**
		 * Loads credential entries: each Password child of the Password root sets user and pass
		 * from the UserName and Password attributes and mDescription from its text; mId, mTitle
		 * and the links stay null.
		 */
		public static ArrayList<PatientDataHolder> getLoginInfo(int nId, boolean internetAccess){
			ArrayList<PatientDataHolder> loginInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = loginInfo;
			String sURL = String.format("%s%d", StaticStringURLs.mPatientLoginURL, nId);
			String httpResponse = "";
		   	try {
		   		if ( internetAccess ) {
		   			httpResponse = MtUtils.sendRequest(sURL);
		   			URL url = new URL(sURL);
		   			URLConnection urlc = url.openConnection();
        
		   			InputStream iStream = urlc.getInputStream();
		   		}
		   		else {
		   			File cacheFile =  new File (StaticStringURLs.mDownloadDir + "/Cache/" + StaticStringURLs.mPatientLoginURLFile);		   			
		   			FileInputStream iStream = new FileInputStream(cacheFile);
		   			httpResponse = MtUtils.StreamToString(iStream);
		   		}
									
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
			
				// Root and child share the name, so the document must nest a Password element
				// inside the Password root; a lone Password root produces no entries.
				RootElement root = new RootElement("Password");
				Element item = root.getChild("Password");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.user = attributes.getValue("UserName");
						patientDataHolder.pass = attributes.getValue("Password");
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
					    // The element text goes into mDescription before the copy is appended.
					    patientDataHolder.mDescription = body;
					    internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					Xml.parse(httpResponse, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (UnknownHostException e) {
			}catch (SocketException e) {
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return loginInfo;
		}
		/**
		 * Loads form entries from Form children of AllForm, streamed straight from the URL with no
		 * offline path; the url attribute is stored in mVideoURL.
		 */
		public static ArrayList<PatientDataHolder> getPDFInfo(int nId){
			
			ArrayList<PatientDataHolder> pdfInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = pdfInfo;
			String sURL = "";
			// Both branches format mPdfFormsURL, so the URL does not vary with the selected
			// language.
			if(DOCAppMain.language.contains(StaticData.language_selected)){
			sURL = String.format("%s%d", StaticStringURLs.mPdfFormsURL, nId);
			}else{
				sURL = String.format("%s%d", StaticStringURLs.mPdfFormsURL, nId);
			}
			try {
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
				
				URL url = new URL(sURL);
				URLConnection urlc = url.openConnection();
				InputStream iStream = urlc.getInputStream();
			
				RootElement root = new RootElement("AllForm");
				Element item = root.getChild("Form");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
						patientDataHolder.mVideoURL = attributes.getValue("url");
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
				    	internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					// Unlike the video loaders, a parse failure here is rethrown as
					// RuntimeException instead of returning a partial list.
					Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} catch (FileNotFoundException e1) {
			} catch (SocketException e) {
			}catch (UnknownHostException e) {
			}catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return pdfInfo;
		}
		
		/**
		 * Uses the same base URL as getEduVideosInfo but collects WebLink children of AllVideos
		 * instead of Video children, storing id, title and the url attribute in mVideoURL.
		 */
		public static ArrayList<PatientDataHolder> getYouTubeVideos(int nId){
			
			ArrayList<PatientDataHolder> vidInfo = new ArrayList<PatientDataHolder>();
			final ArrayList<PatientDataHolder> internal = vidInfo;
			String sURL = "";
			if(DOCAppMain.language.contains(StaticData.language_selected)){
			sURL = String.format("%s%d", StaticStringURLs.mEduVideosURL, nId);
			}else{
				sURL = String.format("%s%d", StaticStringURLs.mEduVideosURL, nId);
			}
			try {
				final PatientDataHolder patientDataHolder = new PatientDataHolder();
				
				URL url = new URL(sURL);
				URLConnection urlc = url.openConnection();
				InputStream iStream = urlc.getInputStream();
			
				RootElement root = new RootElement("AllVideos");
				// Only WebLink elements fire the listeners; Video elements in the same document
				// are passed over.
				Element item = root.getChild("WebLink");
				item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
						patientDataHolder.mId = attributes.getValue("id");
						patientDataHolder.mTitle = attributes.getValue("title");
						patientDataHolder.mVideoURL = attributes.getValue("url");
					}
				});
				item.setEndTextElementListener(new EndTextElementListener(){
				    public void end(String body) {
				    	internal.add(patientDataHolder.copy());
				    }
				});
				
				try {
					// ISO-8859-1 decoding; parse errors are dropped, so the result holds the links
					// completed before the failure.
					Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
				} catch (Exception e) {
				}
			} catch (FileNotFoundException e1) {
			} catch (SocketException e) {
			}catch (UnknownHostException e) {
			}catch (MalformedURLException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			return vidInfo;
		}
}
