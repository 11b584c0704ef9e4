/*
 * Installs and opens a SQLite database file at mDBPath plus mDBName. createDataBase opens the file
 * if it already opens read-only; otherwise it copies the first entry of a zipped asset with the
 * same name into place, and openDataBase must still be called after that copy to set mDatabase.
 * getDB, getVersion, setVersion and upgradeDatabaseManually all work on that mDatabase handle. The
 * SQLiteOpenHelper callbacks are empty, so the schema comes from the asset and from the CREATE
 * TABLE IF NOT EXISTS statements.
 */
package com.mt.mtframework;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class MtDataBaseHelper extends SQLiteOpenHelper {

    private static final String ALARMS_CREATE = "CREATE TABLE IF NOT EXISTS tblAlarms ( "
        + "EventId integer null, "
        + "AlarmDtTm text null, "
        + "AlarmType text null);";

    private static final String PUSH_MESSAGES_CREATE = "CREATE TABLE IF NOT EXISTS tblMessages ( "
        + "MessageId integer null, "
        + "MessageDtTm text null, "
        + "Title text null, "
        + "Message text null,"
        + "IsRead integer null);";

    private static final String MEDDOSE_CREATE = "CREATE TABLE IF NOT EXISTS tblDoseReminder ( "
        + "MedDoseId integer primary key, "
        + "Medicine text null,"
        + "Dose text null,"
        + "Note text null, "
        + "TOD text null,"
        + "Starting text null, "
        + "Ending text null, "
        + "Direction text null, "
        + "Frequency text null);";

    private static final String MEDDOSE_DETAILS_CREATE = "CREATE TABLE IF NOT EXISTS tblDoseDetails  ( "
        + "DoseDetailsId integer primary key,"
        + "MedDoseId integer null, "
        + "DoseDtTm text null, "
        + "Alarm integer null, "
        + "Repeat integer null);";

    private static final String APPOINTMENT_CREATE = "CREATE TABLE IF NOT EXISTS tblAppointment ( "
        + "AppointmentId integer primary key, "
        + "AppointmentDtTm text null,"
        + "DoctorName text null,"
        + "Speciality text null, "
        + "Notes text null);";

    private static final String APPOINTMENT_DETAILS_CREATE = "CREATE TABLE IF NOT EXISTS tblAppointmentDetails ( "
        + "AppointmentDetailsId integer primary key,"
        + "AppointmentId integer null, "
        + "AppointmentDtTm text null, "
        + "Alarm integer null, "
        + "IsDefault integer null);";

    private static final String LOGS_CREATE = "CREATE TABLE IF NOT EXISTS tblLogs ( "
        + "LogId integer primary key, "
        + "LogName text null, "
        + "LogDate text null);";

    private static final String LOG_DATA_CREATE = "CREATE TABLE IF NOT EXISTS tblLogDetails ( "
        + "LogDetailsId integer primary key, "
        + "LogId integer null, "
        + "Comments text null, "
        + "Result text null, "
        + "LogDate text null);";

    /**
     * Passed only to SQLiteOpenHelper; onUpgrade does nothing, and setVersion writes the file's
     * version directly through mDatabase.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Joined to mDBName with no separator, so it must end with one, for example a folder path
     * ending in a slash.
     */
    String mDBPath;
    String mDBName;
    SQLiteDatabase mDatabase;
    Context mContext;


    public MtDataBaseHelper(Context context, String sDBPath, String sDBName) {
        super(context, sDBName, null, DATABASE_VERSION);
        mDBPath = sDBPath; 
        mDBName = sDBName;
        mContext = context;

    }

    /**
     * Needs mDatabase, so openDataBase, or createDataBase on a file that already exists, must run
     * first.
     */
    public int getVersion()
    {
        return mDatabase.getVersion();
    }

    public void setVersion(int version)
    {
        mDatabase.setVersion(version);
    }

    /**
     * Closes the handle opened by openDataBase as well as any handle the helper opened itself,
     * such as one from getReadableDatabase.
     */
    @Override
    public synchronized void close() {

        if (mDatabase != null)
            mDatabase.close();

        super.close();

    }

    public SQLiteDatabase getDB()
    {
        return mDatabase;
    }

    public void  upgradeDatabaseManually()
    {
        //Create new tables for the New DB
        try
        {
            mDatabase.execSQL(APPOINTMENT_CREATE);
            mDatabase.execSQL(MEDDOSE_CREATE);
            mDatabase.execSQL(MEDDOSE_DETAILS_CREATE);
            mDatabase.execSQL(ALARMS_CREATE);
            mDatabase.execSQL(PUSH_MESSAGES_CREATE);
            mDatabase.execSQL(LOGS_CREATE);
            mDatabase.execSQL(LOG_DATA_CREATE);
            mDatabase.execSQL(APPOINTMENT_DETAILS_CREATE);
        }
        catch(Exception ex)
        {

        }

    }


    public void  createDataBase () throws IOException
    {

        boolean dbExist = checkDataBase();
        if(dbExist)
        {
            openDataBase();
        }
        else{
            try {
                // Opening through SQLiteOpenHelper can create an empty database under this name
                // before the copy replaces it. Any failure here is ignored and the copy still
                // runs.
                getReadableDatabase();
            } catch (SQLiteException err) {
                // likely the first time the db has been accessed
            } catch (Exception e) {

            }
            try
            {
                copyDataBase();
            }
            catch(IOException e)
            {
                // The IOException becomes an unchecked Error, so callers that catch IOException
                // will not see a copy failure.
                throw new Error("Error copying database");
            }
        }
    }


    private boolean checkDataBase()
    {
        SQLiteDatabase checkDB = null;
        try
        {
            String nDBPath = mDBPath + mDBName;
            checkDB = SQLiteDatabase.openDatabase(nDBPath, null,SQLiteDatabase.OPEN_READONLY);
        }
        catch(SQLiteException e)
        {
            //database doesn't exist yet.
        }
        if(checkDB != null)
        {
            checkDB.close();
        }

        // True only when the file opened read-only; the test handle is closed at once.
        return checkDB == null ? false : true;
    }

    private void copyDataBase() throws IOException
    {
        // The asset is read as a zip archive and only its first entry is extracted; getNextEntry
        // positions the stream at that entry's data.
        ZipInputStream myInput = new ZipInputStream(mContext.getAssets().open(mDBName));
        OutputStream myOutput = null;
        try {
            myInput.getNextEntry();
            String outFileName = mDBPath + mDBName;
            File file = new File(outFileName);
            // Removes any existing file, such as the empty one getReadableDatabase may have left,
            // before writing the copy.
            file.delete();
            myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            if (myOutput != null)
                myOutput.close();
            myInput.close();
        }
    }

    public void openDataBase() throws SQLException
    {
        String myPath = mDBPath +mDBName;
        // Throws SQLException if the file cannot be opened read-write; on success the other
        // methods use this handle.
        mDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
