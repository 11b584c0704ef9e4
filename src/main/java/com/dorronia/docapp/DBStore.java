/*
 * Opens the app's SQLite database through a helper given the databases folder under the app data
 * directory and the name "DocApp.Db.zip", then runs caller-supplied SQL against it. Each reader
 * method takes a complete SQL string, runs it with rawQuery, and copies each row into a holder
 * object. Columns are read by name, so their order in the query does not matter, but every named
 * column must be present. The readers return null when there is no helper or cursor, an empty list
 * when the query yields no rows, and otherwise one holder per row in cursor order. The caller must
 * call close when finished; DOCMain does this in onDestroy.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dorronia.docapp.enhancement.AppointmentDataHolder;
import com.dorronia.docapp.enhancement.AppointmentHolder;
import com.dorronia.docapp.enhancement.LogDataHolder;
import com.dorronia.docapp.enhancement.LogHolder;
import com.dorronia.docapp.enhancement.MedDoseDataHolder;
import com.dorronia.docapp.enhancement.MedDoseHolder;
import com.mt.mtframework.MtDataBaseHelper;
import com.mt.mtframework.MtUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Owns one helper for its whole lifetime, and every query and statement goes through
 * mDatabase.getDB().
 */
public class DBStore {
    
    /**
     * Created once in the constructor and used by every query; the readers test it for null before
     * touching it.
     */
    MtDataBaseHelper mDatabase;
    /**
     * Static, so all instances share it and each construction overwrites it with the same kind of
     * path, ending in a slash.
     */
    private static String packagePath;
    /**
     * Passed to every holder the readers create, and used as the owner of the error message boxes
     * in executeSQL.
     */
    public Context mContext;

    public DBStore(Context context){
        // The databases folder under the app's data directory: a dataDir of "<dataDir>" gives
        // "<dataDir>/databases/".
        packagePath = context.getApplicationInfo().dataDir + "/databases/";
        File filePath = new File(packagePath);
        // mkdirs also creates any missing parent folders, so the folder exists before the helper
        // receives the path.
        if (!filePath.exists()){filePath.mkdirs();}
        
        mContext = context;
        mDatabase = new MtDataBaseHelper(mContext,packagePath,"DocApp.Db.zip");
        
        try {
            // createDataBase runs first and the helper is then closed, so openDataBase below is
            // called on a closed helper.
            mDatabase.createDataBase();
            mDatabase.close();
        } catch (IOException ioe1) {
            
        }
        
        try {
            // openDataBase comes before upgradeDatabaseManually. The other methods call getDB()
            // without reopening, so they depend on the database opened here.
            mDatabase.openDataBase();
            mDatabase.upgradeDatabaseManually();
        } catch (SQLException sqle) {
            
        }        
    }
    
    /**
     * close leaves mDatabase set, so the readers' null checks still pass after this call.
     */
    public void close(){
        if (mDatabase != null){
            mDatabase.close();
        }
    }
    
    /**
     * Maps LinkUrl, Id and Title to mString1..3; the query must select at least those columns
     * under exactly those names.
     */
    public ArrayList<DataHolder> getDownloadInfo(String query){
        // Returns null, not an empty list, when no helper exists, so callers must tell this case
        // apart from a query that matched no rows.
        if (mDatabase == null) return null;
        ArrayList<DataHolder> alVals = new ArrayList<DataHolder>();
        // The null selection-args array means the query must be complete text with no ?
        // placeholders.
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            // When the query matched nothing, for example a filter on an Id that is not stored,
            // the cursor is closed and the empty list is returned.
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from
            // the result, so a query that renames or omits LinkUrl fails here instead of filling
            // nulls.
            final int idxLinkUrl = c.getColumnIndexOrThrow("LinkUrl");
            final int idxId = c.getColumnIndexOrThrow("Id");
            final int idxTitle = c.getColumnIndexOrThrow("Title");
            // moveToFirst succeeds because the count check above guarantees at least one row. The
            // do-while reads that first row before moveToNext is called.
            c.moveToFirst();
            do{    
                DataHolder dh1 = new DataHolder(mContext);
                dh1.mString1 = c.getString(idxLinkUrl);
                // Id is read as a string whatever its column type; a stored integer 7 comes back
                // as "7".
                dh1.mString2 = c.getString(idxId);
                dh1.mString3 = c.getString(idxTitle);
                alVals.add(dh1);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        }        
         
    } 
    
    /**
     * Runs a statement that returns no rows. An SQLException is shown to the user in a message box
     * built on mContext and is not rethrown, so the caller cannot tell a failed statement from a
     * successful one.
     */
    public void executeSQL(String query){
        try {            
            mDatabase.getDB().execSQL(query);
        } catch (SQLException sqle) {
            MtUtils.showMsgBox(sqle.getLocalizedMessage(),mContext);
        }
    }
    
    /**
     * As executeSQL(query), with the values of the query's ? placeholders in bindArgs.
     */
    public void executeSQL(String query, Object[] bindArgs){
        try {            
            // Each bindArgs element fills the ? placeholder at the same position, so values need
            // no quoting inside the query text.
            mDatabase.getDB().execSQL(query, bindArgs);
        } catch (SQLException sqle) {
            MtUtils.showMsgBox(sqle.getLocalizedMessage(),mContext);
        }
    }
    
    /**
     * Maps NoteId, NoteDtTm and Note to mString1..3, with the same null and empty-list cases as
     * getDownloadInfo.
     */
    public ArrayList<DataHolder> getNotesInfo(String query){
        if (mDatabase == null) return null;
        ArrayList<DataHolder> alVals = new ArrayList<DataHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            final int idxNoteId = c.getColumnIndexOrThrow("NoteId");
            final int idxNoteDtTm = c.getColumnIndexOrThrow("NoteDtTm");
            final int idxNote = c.getColumnIndexOrThrow("Note");
            c.moveToFirst();
            do{    
                DataHolder dh1 = new DataHolder(mContext);
                dh1.mString1 = c.getString(idxNoteId);
                dh1.mString2 = c.getString(idxNoteDtTm);
                dh1.mString3 = c.getString(idxNote);
                alVals.add(dh1);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        }        
        
    }
    
    /**
     * Maps AppointmentId, AppointmentDtTm, Note, DayBefore, WeekBefore, OnTime to mString1..6 in
     * that order.
     */
    public ArrayList<DataHolder> getAppointmentsInfo(String query){
        // Returns null when there is no helper, and an empty list, after closing the cursor, when
        // nothing matches.
        if (mDatabase == null) return null;
        ArrayList<DataHolder> alVals = new ArrayList<DataHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            // All six columns are resolved before the loop. A missing DayBefore, WeekBefore or
            // OnTime column therefore throws even if the caller only needs the first three.
            final int idxAppointmentId = c.getColumnIndexOrThrow("AppointmentId");
            final int idxAppointmentDtTm = c.getColumnIndexOrThrow("AppointmentDtTm");
            final int idxNote = c.getColumnIndexOrThrow("Note");
            final int idxDayBefore = c.getColumnIndexOrThrow("DayBefore");
            final int idxWeekBefore = c.getColumnIndexOrThrow("WeekBefore");
            final int idxOnTime = c.getColumnIndexOrThrow("OnTime");
            
            c.moveToFirst();
            do{    
                DataHolder dh1 = new DataHolder(mContext);
                dh1.mString1 = c.getString(idxAppointmentId);
                dh1.mString2 = c.getString(idxAppointmentDtTm);
                dh1.mString3 = c.getString(idxNote);
                // DayBefore, WeekBefore and OnTime come back as text, so an integer 1 stored in
                // the table arrives as "1".
                dh1.mString4 = c.getString(idxDayBefore);
                dh1.mString5 = c.getString(idxWeekBefore);
                dh1.mString6 = c.getString(idxOnTime);
                alVals.add(dh1);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        }        
        
    }
    
    /**
     * Maps EventId, AlarmDtTm, AlarmType to mString1..3.
     */
    public ArrayList<DataHolder> getAlarmsInfo(String query){
        if (mDatabase == null) return null;
        ArrayList<DataHolder> alVals = new ArrayList<DataHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            // EventId, AlarmDtTm and AlarmType must all be present in the result, or the lookup
            // throws before any row is copied.
            final int idxEventId = c.getColumnIndexOrThrow("EventId");
            final int idxAlarmDtTm = c.getColumnIndexOrThrow("AlarmDtTm");
            final int idxAlarmType = c.getColumnIndexOrThrow("AlarmType");
            c.moveToFirst();
            do{    
                DataHolder dh1 = new DataHolder(mContext);
                dh1.mString1 = c.getString(idxEventId);
                dh1.mString2 = c.getString(idxAlarmDtTm);
                dh1.mString3 = c.getString(idxAlarmType);
                alVals.add(dh1);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        }        
    }
    
    /**
     * Uses the same mapping as getMessagesInfo but keeps only the first row, so a query matching
     * three messages returns the first in cursor order. It returns null both when nothing matched
     * and when no list could be built.
     */
    public DataHolder getMessageInfo(String query){
        ArrayList<DataHolder> alVals = getMessagesInfo(query);
        return (alVals == null || alVals.size() == 0)?null:alVals.get(0);
    }
    
    /**
     * Maps MessageId, MessageDtTm, Title, Message and IsRead to mString1..5 and leaves mString6
     * untouched.
     */
    public ArrayList<DataHolder> getMessagesInfo(String query){
        if (mDatabase == null) return null;
        ArrayList<DataHolder> alVals = new ArrayList<DataHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            final int idxMessageId = c.getColumnIndexOrThrow("MessageId");
            final int idxMessageDtTm = c.getColumnIndexOrThrow("MessageDtTm");
            final int idxTitle = c.getColumnIndexOrThrow("Title");
            final int idxMessage = c.getColumnIndexOrThrow("Message");
            final int idxIsRead = c.getColumnIndexOrThrow("IsRead");
            
            c.moveToFirst();
            do{    
                DataHolder dh1 = new DataHolder(mContext);
                dh1.mString1 = c.getString(idxMessageId);
                dh1.mString2 = c.getString(idxMessageDtTm);
                dh1.mString3 = c.getString(idxTitle);
                dh1.mString4 = c.getString(idxMessage);
                dh1.mString5 = c.getString(idxIsRead);
                alVals.add(dh1);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        }        
    }
    
    /**
     * Returns the integer in the first column of the first row, not the number of rows. For
     * "SELECT COUNT(*) FROM t" on a table of 12 rows, the cursor has one row holding 12, and 12 is
     * returned.
     */
    public int getCount(String query){
        // Zero is also returned for a missing helper, a null cursor and an empty result, so these
        // cases look the same as a real count of 0.
        if (mDatabase == null) return 0;
        int cnt = 0;
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return cnt;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return cnt;
            }
            
            c.moveToFirst();

            cnt = c.getInt(0);
            c.close();
            return cnt;
        } 
        
    }
    
    /**
     * Fills the named LogId, LogName and LogDate fields of each LogHolder instead of the numbered
     * mString slots.
     */
    public ArrayList<LogHolder> getLogsInfo(String query){
        if (mDatabase == null) return null;
        ArrayList<LogHolder> alVals = new ArrayList<LogHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            final int idxLogId = c.getColumnIndexOrThrow("LogId");
            final int idxLogName = c.getColumnIndexOrThrow("LogName");
            final int idxLogDate = c.getColumnIndexOrThrow("LogDate");
            c.moveToFirst();
            do{    
                LogHolder lh = new LogHolder(mContext);
                lh.LogId = c.getString(idxLogId);
                lh.LogName = c.getString(idxLogName);
                lh.LogDate = c.getString(idxLogDate);
                alVals.add(lh);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        }  
    }
    
    /**
     * Reads LogDetailsId, LogId, Comments, Result and LogDate into one LogDataHolder per row, with
     * the same null and empty-list rules as the other readers.
     */
    public ArrayList<LogDataHolder> getLogDetailsInfo(String query){
        if (mDatabase == null) return null;
        ArrayList<LogDataHolder> alVals = new ArrayList<LogDataHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            final int idxLogDetailsId = c.getColumnIndexOrThrow("LogDetailsId");
            final int idxLogId = c.getColumnIndexOrThrow("LogId");
            final int idxComments = c.getColumnIndexOrThrow("Comments");
            final int idxResult = c.getColumnIndexOrThrow("Result");
            final int idxLogDate = c.getColumnIndexOrThrow("LogDate");
            
            c.moveToFirst();
            do{    
                LogDataHolder ldh = new LogDataHolder(mContext);
                ldh.LogDetailsId = c.getString(idxLogDetailsId);
                ldh.LogId = c.getString(idxLogId);
                ldh.Comments = c.getString(idxComments);
                ldh.Result = c.getString(idxResult);
                ldh.LogDate = c.getString(idxLogDate);
                alVals.add(ldh);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        } 
        
    }
    
    /**
     * All nine columns are resolved up front. A select that returns every one of them works, while
     * a narrower select throws at the first missing name.
     */
    public ArrayList<MedDoseHolder> getMedDoseInfo(String query){
        if (mDatabase == null) return null;
        ArrayList<MedDoseHolder> alVals = new ArrayList<MedDoseHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            final int idxMedDoseId = c.getColumnIndexOrThrow("MedDoseId");
            final int idxMedicine = c.getColumnIndexOrThrow("Medicine");
            final int idxDose = c.getColumnIndexOrThrow("Dose");
            final int idxNote = c.getColumnIndexOrThrow("Note");
            final int idxTOD = c.getColumnIndexOrThrow("TOD");
            final int idxStarting = c.getColumnIndexOrThrow("Starting");
            final int idxEnding = c.getColumnIndexOrThrow("Ending");
            final int idxDirection = c.getColumnIndexOrThrow("Direction");
            final int idxFrequency = c.getColumnIndexOrThrow("Frequency");
            
            c.moveToFirst();
            do{    
                MedDoseHolder mdh = new MedDoseHolder(mContext);
                mdh.MedDoseId = c.getString(idxMedDoseId);
                mdh.Medicine = c.getString(idxMedicine);
                mdh.Dose = c.getString(idxDose);
                mdh.Note = c.getString(idxNote);
                // TOD, Starting, Ending, Direction and Frequency are copied as raw text; no time
                // or date parsing happens here.
                mdh.TOD = c.getString(idxTOD);
                mdh.Starting = c.getString(idxStarting);
                mdh.Ending = c.getString(idxEnding);
                mdh.Direction = c.getString(idxDirection);
                mdh.Frequency = c.getString(idxFrequency);
                alVals.add(mdh);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        } 
    }
    
    /**
     * Both this method and getMedDoseInfo read MedDoseId, so the results of the two can be matched
     * on that field.
     */
    public ArrayList<MedDoseDataHolder> getMedDoseAlarms(String query){
        if (mDatabase == null) return null;
        ArrayList<MedDoseDataHolder> alVals = new ArrayList<MedDoseDataHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            final int idxDoseDetailsId = c.getColumnIndexOrThrow("DoseDetailsId");
            final int idxMedDoseId = c.getColumnIndexOrThrow("MedDoseId");
            final int idxDoseDtTm = c.getColumnIndexOrThrow("DoseDtTm");
            final int idxAlarm = c.getColumnIndexOrThrow("Alarm");
            final int idxRepeat = c.getColumnIndexOrThrow("Repeat");
            
            c.moveToFirst();
            do{    
                MedDoseDataHolder mddh = new MedDoseDataHolder(mContext);
                mddh.DoseDetailsId = c.getString(idxDoseDetailsId);
                mddh.MedDoseId = c.getString(idxMedDoseId);
                mddh.DoseDtTm = c.getString(idxDoseDtTm);
                mddh.Alarm = c.getString(idxAlarm);
                mddh.Repeat = c.getString(idxRepeat);
                alVals.add(mddh);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        } 
    }
    
    /**
     * Reads AppointmentDetailsId, AppointmentId, AppointmentDtTm, Alarm and IsDefault;
     * AppointmentId and AppointmentDtTm are the same column names that getAppointments reads.
     */
    public ArrayList<AppointmentDataHolder> getAppointmentAlarms(String query){
        if (mDatabase == null) return null;
        ArrayList<AppointmentDataHolder> alVals = new ArrayList<AppointmentDataHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            final int idxAppointmentDetailsId = c.getColumnIndexOrThrow("AppointmentDetailsId");
            final int idxAppointmentId = c.getColumnIndexOrThrow("AppointmentId");
            final int idxAppointmentDtTm = c.getColumnIndexOrThrow("AppointmentDtTm");
            final int idxAlarm = c.getColumnIndexOrThrow("Alarm");
            final int idxIsDefault = c.getColumnIndexOrThrow("IsDefault");
            
            c.moveToFirst();
            do{    
                AppointmentDataHolder adh = new AppointmentDataHolder(mContext);
                adh.AppointmentDetailsId = c.getString(idxAppointmentDetailsId);
                adh.AppointmentId = c.getString(idxAppointmentId);
                adh.AppointmentDtTm = c.getString(idxAppointmentDtTm);
                adh.Alarm = c.getString(idxAlarm);
                adh.IsDefault = c.getString(idxIsDefault);
                alVals.add(adh);
                
            } while(c.moveToNext());
            c.close();
            return alVals;
        } 
    }
    /**
     * Unlike getAppointmentsInfo, which fills numbered string slots, this fills named
     * AppointmentHolder fields. It expects DoctorName, Speciality and Notes columns instead of
     * Note and the three reminder columns.
     */
    public ArrayList<AppointmentHolder> getAppointments(String query){
        if (mDatabase == null) return null;
        ArrayList<AppointmentHolder> alVals = new ArrayList<AppointmentHolder>();
        Cursor c = mDatabase.getDB().rawQuery(query, null);
        if (c == null){
            return null;
        }else{
            if (c.getCount() <= 0){ 
                c.close();
                return alVals;
            }
            
            final int idxAppointmentId = c.getColumnIndexOrThrow("AppointmentId");
            final int idxAppointmentDtTm = c.getColumnIndexOrThrow("AppointmentDtTm");
            final int idxDoctorName = c.getColumnIndexOrThrow("DoctorName");
            final int idxSpeciality = c.getColumnIndexOrThrow("Speciality");
            final int idxNotes = c.getColumnIndexOrThrow("Notes");
            c.moveToFirst();
            do{    
                AppointmentHolder ah = new AppointmentHolder(mContext);
                ah.AppointmentId = c.getString(idxAppointmentId);
                ah.AppointmentDtTm = c.getString(idxAppointmentDtTm);
                ah.DoctorName = c.getString(idxDoctorName);
                ah.Speciality = c.getString(idxSpeciality);
                ah.Notes = c.getString(idxNotes);
                alVals.add(ah);
                
            } while(c.moveToNext());
            // The cursor is closed before returning; the holders keep their own string values, so
            // they stay usable afterwards.
            c.close();
            return alVals;
        } 
    }
}
