/*
 * Holds app-wide values in public static fields: per-app identity values, the Flurry key, and
 * user-facing message strings grouped by feature. No field is final, so any class can read or
 * overwrite them at run time, and a change is seen by every later reader in the process.
 * SocialMedia reads flurry_id, varDocId and ConnError from here.
 */
package com.dorronia.docapp;

public class StaticData {

	// Get doctor and practice info

	public static String varDoctorName = "Jordan B. Avery, M.D., D.O.";
	public static String varAppName = "EyeDiagnosis";
	/**
	 * Passed by SocialMedia to PatientDataHolder.getIconInfo and appended to my_app_link;
	 * my_app_link keeps the value read at class load even if this field is changed later.
	 */
	public static int varDocId = 41;
	public static int var_TabCount = 5;
	public static int var_InitTabCount = 1;

	/**
	 * Read by SocialMedia.viewWillAppear each time it starts a Flurry session.
	 */
	public static String flurry_id = "YOUR_FLURRY_API_KEY"; // Modify here for Flurry ID

	public static String language_selected = "na";

	/**
	 * Built once when the class loads from the googleplay prefix in StaticStringURLs, a fixed
	 * package-style string and varDocId, so it ends in "_41". varDocId is declared above it, so
	 * its value is already set when this initialiser runs.
	 */
	public static String my_app_link = StaticStringURLs.googleplay
			+ "com.example.JordanBAvery_" + varDocId;

	public static String my_app_type = "EyeCare App";
	public static String my_app_type_lang = "EyeCare App";

	// GLOBAL VARIABLES
	public static String internetnotFound = "Please make sure you are connected to internet and restart application.";
	/**
	 * SocialMedia shows this as a short toast when its grid cannot be built and when an icon is
	 * tapped offline; internetnotFound is a separate message that asks for a restart.
	 */
	public static String ConnError = "Connection error! Please connect to internet to retrieve download content";
	public static String LocNotFound = "Unable to find user location, Please make sure location services are enabled for the application.";

	public static String XmlError = "Error occured while parsing. Please try again later.";

	// ENROLL
	public static String enterReqInfo = "Please enter the requested information";
	/**
	 * enterName and fillName, and enterEmail and fillEmail, hold identical text in separate
	 * fields, so editing one leaves the other unchanged.
	 */
	public static String enterName = "Please provide name";
	public static String enterEmail = "Please provide email";
	public static String enterPhone = "Please provide phone no";
	public static String reqSuccSent = "Request has been successfully sent";
	public static String failToSent = "Sending request failed .Please try again";
	public static String enrNoNetwork = "Please make sure you are connected to internet to send enrollment request";

	// NOTES
	public static String deleteAlert = "Are you sure you want to delete??";
	public static String videoNotFound = "Error locating the file! Please remove listing and download again.";
	public static String fillName = "Please provide name";
	public static String fillEmail = "Please provide email";
	public static String invalidEmailId = "Invalid Email Id. Please try again";

	// Appointment
	public static String checkShedule = "Please select appointment schedule";
	public static String checkReShedule = "Please provide appointment reference to reschedule";
	public static String checkCancelShedule = "Please provide appointment reference for cancellation";
	public static String appointSucc = "Appointment request has been successfully sent";
	public static String appointFailed = "Appointment request failed. Please try again";
	public static String appointNoNetwork = "Please make sure you are connected to internet to send an appointment request";

	// MEDICATION REFILL
	public static String checkMediComment = "Please provide additional information regarding medication refill request";
	public static String MediRefillSucc = "Medication refill request has been successfully sent";
	public static String MediRefillFailed = "Medication refill request failed . Please try again";
	public static String medRefillNoNetwork = "Please make sure you are connected to internet to send a medication refill request";

	// TEST RESULT
	public static String checkTestComment = "Please provide additional information regarding test result request";
	/**
	 * Several feature groups repeat the same success or failure text in their own fields, so a
	 * wording change must be made in every group that should show it.
	 */
	public static String testResSucc = "Request has been successfully sent";
	public static String TestResFailed = "Request failed! Please try again.";
	public static String testResNoNetwork = "Please make sure you are connected to internet to send a test result request";

	// ASK QUESTION
	public static String checkQuetion = "Please provide question text";
	public static String askQuesSucc = "Question has been successfully sent";
	public static String askQuesFailed = "Sending question failed. Please try again";
	public static String askQuesNoNetwork = "Please make sure you are connected to internet to send a query";

	// REFER SOMEONE
	public static String checkRefFriendComment = "Please provide additional information regarding refering a friend request";
	public static String refFriendSucc = "Request has been sent successfully";
	public static String refFriendFailed = "Request failed! Please try again";
	public static String referNoNetwork = "Please make sure you are connected to internet to send a refer someone request";

	// REQUEST INFORMATION
	public static String checkReqInfo = "Please enter the requested information";
	public static String reqInfoSucc = "Request has been successfully sent";
	public static String reqInfoFailed = "Sending request failed .Please try again";
	public static String reqInfoNoNetwork = "Please make sure you are connected to internet to send an information reques";

	// MEDICAL RECORD
	public static String checkRecordComment = "Please provide additional information regarding medical record request";
	public static String recordSucc = "Request has been successfully sent";
	public static String recordFailed = "Sending request failed .Please try again";
	public static String recordsNoNetwork = "Please make sure you are connected to internet to send a medical record request";

	// BILLING
	public static String checkBillingComment = "Please provide additional information regarding billing request";
	public static String billingSucc = "Request has been successfully sent";
	public static String billingFailed = "Sending request failed .Please try again";
	public static String billingNoNetwork = "Please make sure you are connected to internet to send a billing request";
	
	//NOTES
	public static String noteDeleted = "Note has been successfully deleted!";


	// FEEDBACK
	public static String checkFeedback = "Please provide your feedback";
	public static String feedbackSucc = "Feedback has been successfully sent";
	public static String feedbackFailed = "Sending feedback failed. Please try again";
	public static String feedbackNoNetwork = "Please make sure you are connected to internet to send a feedback";

	// SEND LOG
	public static String checkLogData = "Please provide log data to send";
	public static String sendLogSucc = "Log has been successfully sent";
	public static String sendLogFailed = "Sending log failed. Please try again";
	public static String sendLogNoNetwork = "Please make sure you are connected to internet to send a log";
	
	//DELETE LOG
	public static String logDeleted = "Log has been successfully deleted!";
}
