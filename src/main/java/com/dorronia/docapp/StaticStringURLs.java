/*
 * Holds the app's server endpoints and a few local paths as public static strings, most built by
 * joining baseUrl with a page name when the class initializes. Most pages come in three forms: a
 * full URL ending in "?id=" that callers complete by appending an id, a bare page file name, and
 * an MLang variant of the full URL. The fields are not final, and the derived ones are computed
 * only once, so assigning a new baseUrl later leaves every derived URL on the old host.
 */
package com.dorronia.docapp;

public class StaticStringURLs {

	/**
	 * Ends in a slash, which every page name below relies on, since they are appended with no
	 * separator.
	 */
	public static String baseUrl = "http://portal-host.example/docapp3/";
	/**
	 * Also ends in a slash, so an image file name can be appended directly.
	 */
	public static String baseImageUrl = baseUrl + "UserImages/";
	
	//Applications in the AppStore
	public static String googleplay = "https://play.google.com/store/apps/details?id=";
	
	/**
	 * Unlike most entries, this has no "?id=" suffix to complete.
	 */
	public static String sendMailUrl = baseUrl + "iSendMail.aspx";
	/**
	 * Example: appending id 5 gives .../docapp3/iDoctorDetails.aspx?id=5.
	 */
	public static String mDoctorDetailsURL = baseUrl + "iDoctorDetails.aspx?id=";
	/**
	 * File fields such as this one hold only the page name, with neither baseUrl nor a query
	 * string.
	 */
	public static String mDoctorDetailsURLFile = "iDoctorDetails.aspx";
	public static String mDoctorDetailsURLlang = baseUrl + "iDoctorDetailsMLang.aspx?id=";
	public static String mMissionURL = baseUrl + "iMission.aspx?id=";
	public static String mMissionURLFile = "iMission.aspx";
	public static String mMissionURLlang = baseUrl + "iMissionMLang.aspx?id=";
	public static String mHistoryURL = baseUrl + "iHistory.aspx?id=";
	public static String mHistoryURLFile = "iHistory.aspx";
	public static String mHistoryURLlang = baseUrl + "iHistoryMLang.aspx?id=";
	public static String mAboutUsURL = baseUrl + "iAboutUs.aspx?id=";
	public static String mAboutUsURLFile = "iAboutUs.aspx";
	public static String mAboutUsURLlang = baseUrl + "iAboutUsMLang.aspx?id=";
	public static String mStaffListURL = baseUrl + "iAllStaff.aspx?id=";
	public static String mStaffListURLFile = "iAllStaff.aspx";
	public static String mStaffListURLlang = baseUrl + "iAllStaffMLang.aspx?id=";
	public static String mLocationAndPhoneURL = baseUrl	+ "iLocations.aspx?id=";
	public static String mLocationAndPhoneURLFile = "iLocations.aspx";
	/**
	 * Unlike the other lang entries, this points at the same iLocations.aspx page as
	 * mLocationAndPhoneURL rather than at an MLang page.
	 */
	public static String mLocationAndPhoneURLlang = baseUrl	+ "iLocations.aspx?id=";
	public static String mResearchURL = baseUrl	+ "iResearch.aspx?id=";
	public static String mResearchURLFile = "iResearch.aspx";
	public static String mResearchURLlang = baseUrl	+ "iResearchMLang.aspx?id=";
	public static String mStudyURL = baseUrl + "iStudies.aspx?id=";
	public static String mStudyURLFile = "iStudies.aspx";
	public static String mStudyURLlang = baseUrl + "iStudiesMLang.aspx?id=";
	public static String mNewsURL = baseUrl + "iNews.aspx?id=";
	public static String mNewsURLFile = "iNews.aspx";
	public static String mNewsURLlang = baseUrl + "iNewsMLang.aspx?id=";
	public static String mDataCheck = baseUrl + "iDataCheck.aspx?id=";
	public static String mDataCheckFile = "iDataCheck.aspx";
	public static String mDataChecklang = baseUrl + "iDataCheckMLang.aspx?id=";
	public static String mWebLinksURL = baseUrl + "iWebLinks.aspx?id=";
	public static String mWebLinkURLFile = "iWebLinks.aspx";
	/**
	 * Carries a fixed id in its query string and ends with "dr=", so a value appended by a caller
	 * fills the dr parameter, not id. mPatientIconURL below holds the same string.
	 */
	public static String mInfoIconURL = baseUrl + "iNewIcon.aspx?id=2&dr=";
	public static String mInfoIconURLFile = "iNewIcon.aspx";
	public static String mInfoItemURL = baseUrl + "iInfoItem.aspx?id=";
	public static String mInfoItemURLFile = "iInfoItem.aspx";
	public static String mPEducationURL = baseUrl + "iPatientEducation.aspx?id=";
	public static String mPEducationURLFile = "iPatientEducation.aspx";
	public static String mPEducationURLlang = baseUrl + "iPatientEducationMLang.aspx?id=";
	public static String mSecuredEduVideosURL = baseUrl + "iVideosSecured.aspx?id=";	
	public static String mServicesURL = baseUrl + "iServicesOffered.aspx?id=";
	public static String mServicesURLFile = "iServicesOffered.aspx";
	public static String mServicesURLlang = baseUrl + "iServicesOfferedMLang.aspx?id=";
	public static String mAccInsuranceURL = baseUrl + "iInsurancePlans.aspx?id=";
	public static String mAccInsuranceURLFile = "iInsurancePlans.aspx";
	public static String mAccInsuranceURLlang = baseUrl + "iInsurancePlansMLang.aspx?id=";
	public static String mTesimonialsURL = baseUrl + "iTestimonials.aspx?id=";
	public static String mTesimonialsURLFile = "iTestimonials.aspx";
	public static String mTesimonialsURLlang = baseUrl + "iTestimonialsMLang.aspx?id=";
	public static String mEduVideosURL = baseUrl + "iVideos.aspx?id="; 
	public static String mEduVideosURLFile = "iVideos.aspx";
	public static String mPSecuredEducationURL = baseUrl + "iPatientEducationSecured.aspx?id=";	
	public static String mPSecuredEducationURLlang = baseUrl + "iPatientEducationSecuredMLang.aspx?id=";
	public static String mYouTubeURL = baseUrl + "iYouTube.aspx?id=";
	/**
	 * Holds the same page name as mWebLinkURLFile and mSocialLinkURLFile, not the iYouTube page
	 * used by mYouTubeURL.
	 */
	public static String mYouTubeURLFile = "iWebLinks.aspx";
	public static String mYouTubeURLlang = baseUrl + "iYouTubeMLang.aspx?id=";
	public static String mSocialMediaURL = baseUrl + "iSocialMedia.aspx?id=";
	public static String mSocialLinkURLFile = "iWebLinks.aspx";
	public static String mSocialMediaURLlang = baseUrl + "iSocialLinkMLang.aspx?id=";	
	
	/*Reports*/
	public static String mPdfFormsURL = baseUrl + "iPdfForms.aspx?id=";
	/*Client Side Url*/
	public static String mPatientIconURL = baseUrl + "iNewIcon.aspx?id=2&dr=";
	public static String mPatientIconURLFile = "iNewIcon.aspx";
	public static String mPatientItemURL = baseUrl + "iPatientInfo.aspx?id=";
	public static String mPatientItemURLFile = "iPatientInfo.aspx";
	public static String mPatientLoginURL = baseUrl + "iCheckPassword.aspx?id=";
	/**
	 * Unlike the other File fields, this one keeps the "?id=" query suffix.
	 */
	public static String mPatientLoginURLFile = "iCheckPassword.aspx?id=";
	public static String mPDFURL = baseUrl + "igetPDF.aspx?id=";
	
	/*File Checker Url*/
	public static String mSettingsURL = baseUrl + "iAppSettings.aspx?id="; 
	public static String mSettingsURLFile = "iAppSettings.aspx";
	/*Icons Url*/
	public static String mIconURL = baseUrl + "iNewIcon.aspx?id=";
	/*Patient Custom Page*/
	public static String PatientCustomItems = baseUrl + "iPatientCustomItems.aspx?id=";
	public static String PatientCustomItemsMLang = baseUrl + "iPatientCustomItemsMLang.aspx?id=";
	public static String PatientCustomItemsFile = "iPatientCustomItems.aspx";
	/*practice Custom Page*/
	public static String PracticeCustomItems = baseUrl + "iPracticeCustomItems.aspx?id=";
	public static String PracticeCustomItemsMLang = baseUrl + "iPracticeCustomItemsMLang.aspx?id=";
	public static String PracticeCustomItemsFile = "iPracticeCustomItems.aspx";
	/*Services Custom Page*/
	public static String ServiceCustomItems = baseUrl + "iServiceCustomItems.aspx?id=";
	public static String ServiceCustomItemsMLang = baseUrl + "iServiceCustomItemsMLang.aspx?id=";
	public static String ServiceCustomItemsFile = "iServiceCustomItems.aspx";
	/*Patient Info Page*/
	public static String PatientInfo = baseUrl + "iPatientInfo.aspx?id=";
	public static String PatientInfoMLang = baseUrl + "iPatientInfoMLang.aspx?id=";
	
	/**
	 * Reads StaticData.varAppName once, when this class initializes, so a later change to that
	 * field does not reach this path.
	 */
	public static String mDownloadDir = "/sdcard/com.dorronia." + StaticData.varAppName;
	
	/**
	 * Not derived from baseUrl, so changing the portal base leaves this reachability check on its
	 * own fixed address.
	 */
	public static String mNetworkCheck = "http://portal-host.example/EHB1245/Scripts/NetworkReachability.php";
}
