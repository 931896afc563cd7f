package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity creating the PDF File from the TimeTable visible on Screen
 */
public class PDFActivity extends Activity implements MonthLoader.MonthChangeListener {

    /**
     * WeekView used in this activity
     */
    protected WeekView mWeekView;

    /**
     * Database intermediary used to query events from the database
     */
    protected FormattedEventDAO mEventDAO;

    /**
     * Number of days displayed on the screen
     */
    private int nbOfDays = 7;

    /**
     * Popup window containing buttons to change the Number of days on screen
     */
    private PopupWindow popUpDays;

    /**
     * Popup window containing buttons to validate or cancel the export to PDF
     */
    private PopupWindow popUpExport;

    /**
     * Path of the PNG and PDF files, without extension
     */
    private String mPath;

    /**
     * True once the share chooser is opened: its result deletes the files and quits
     */
    private boolean sharing;

    /**
     * The view the popups are shown on
     */
    private View parent;

    /**
     * Function creating the view
     * @param savedInstanceState the state of the last save
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        mEventDAO = new FormattedEventDAO(getApplicationContext());
        // Initialize Week View
        mWeekView = (WeekView) findViewById(R.id.weekView);

        // Set the listener to detect changes in months
        mWeekView.setMonthChangeListener(this);

        // The current day is not colored
        mWeekView.setTodayBackgroundColor(mWeekView.getDayBackgroundColor());
        //Change text color of the current day to see it better
        mWeekView.setTodayHeaderTextColor(mWeekView.getHeaderColumnTextColor());

        //correct gaps in the visualisation of the weekView
        mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2,
                getResources().getDisplayMetrics()));

        // Starts at 7, so the screen opens in a week layout.
        mWeekView.setNumberOfVisibleDays(nbOfDays);
        // WeekView's first draw of 7 or more days moves back to its first day of week: today's
        // weekday keeps the week starting on today
        mWeekView.setFirstDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

        setupDateTimeInterpreter(); //to change the length of letters of the days in the calendar

        mWeekView.goToHour(7.0); //called here to give an idea about the visualization, but this
        //function needs to be called again in the main thread

        /*
        * Get the layout
         */
        parent = findViewById(R.id.parentView);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are ignored. The popup sizes
        // below set the dimensions instead.
        View exportButton = inflater.inflate(R.layout.activity_exportbutton, null);

        // Init the pop up layout
        popUpExport = new PopupWindow(exportButton, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.popup));
        // Touches outside do not dismiss the popups, so they stay up while the week view is
        // scrolled.
        popUpExport.setOutsideTouchable(false);


        View daysButton = inflater.inflate(R.layout.activity_plusmoinsbutton, null);

        // Init the pop up layout
        popUpDays = new PopupWindow(daysButton, getResources().getDimensionPixelSize(R.dimen.popup), ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpDays.setOutsideTouchable(false);

        // Get the buttons
        Button btCancel = (Button) exportButton.findViewById(R.id.btCancel);
        Button btExport = (Button) exportButton.findViewById(R.id.btExport);
        Button btPlus = (Button) daysButton.findViewById(R.id.btPlus);
        Button btMoins = (Button) daysButton.findViewById(R.id.btMoins);

        // Set actions on buttons
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });

        btExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeScreenshot();
            }
        });

        btPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound. From 15 days on, the header is blank.
                nbOfDays ++;
                //change the number of visible days
                Calendar cal = mWeekView.getFirstVisibleDay();
                // The first visible day is captured before the count changes, so the view returns
                // to the same starting day.
                mWeekView.setNumberOfVisibleDays(nbOfDays);
                setupDateTimeInterpreter();

                //recall the function because the interpreter changed
                mWeekView.goToDate(cal);
                mWeekView.goToHour(7.0);
            }
        });
        btMoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One day is the minimum.
                if (nbOfDays != 1) {
                    nbOfDays --;
                    //change the number of visible days
                    Calendar cal = mWeekView.getFirstVisibleDay();
                    mWeekView.setNumberOfVisibleDays(nbOfDays);
                    setupDateTimeInterpreter();

                    //recall the function because the interpreter changed
                    mWeekView.goToDate(cal);
                    mWeekView.goToHour(7.0);
                }
            }
        });

        //this need to be on the main queue
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A PopupWindow needs the parent's window token, which is not ready during
                // onCreate. The delay defers showing until the window is attached.
                popUpExport.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                popUpDays.showAtLocation(parent, Gravity.END, 0, 0);
                //called again because when the activity is created the weekview settings are sets at default again
                mWeekView.goToHour(7.0);
            }
        }, 100); //0.1 second
    }

    /**
     * Function called when the user quits this activity
     */
    @Override
    protected void onStop() {
        // Leaving the screen dismisses the popups and finishes, so returning later starts a fresh
        // activity; not for the share chooser, whose result must come back here.
        if (!sharing) {
            quit();
        }

        super.onStop();
    }

    /**
     * Function to quit this activity
     */
    private void quit(){
        // Popups are dismissed before finish so they do not outlive the activity window.
        popUpDays.dismiss();
        popUpExport.dismiss();
        finish();
    }


    /**
     * WeekView calls this for each month it needs, and the returned list is displayed as-is.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        //Query events corresponding to given month
        return mEventDAO.getMonthEvents(newYear, newMonth);
    }


    /**
     * Function to create the PDF file from the TimeTable on screen
     */
    private void takeScreenshot() {
        Date now = new Date();
        // Locale.FRANCE keeps the digits fixed. kk gives hours 1 to 24, so the midnight hour is
        // written 24. Names are unique to the second, so two exports within one second overwrite
        // each other.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_kk-mm-ss", Locale.FRANCE);
        String name = sdf.format(now.getTime());

        try {
            // create bitmap screen capture
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name ;

            // PopupWindows live in their own windows, so the buttons are not part of this capture.
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);

            // The bitmap is copied before the cache is disabled, because disabling it releases the
            // cache bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath + ".png");

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            //Create A4 pdf
            Document emploiDuTempsPDF = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);
            // Landscape A4 with 20-point margins. The image is read back from the PNG file, so
            // that stream must be closed first.
            PdfWriter.getInstance(emploiDuTempsPDF, new FileOutputStream(mPath + ".pdf"));
            emploiDuTempsPDF.open();
            //get the image from path
            Image imageEDT = Image.getInstance(mPath + ".png");
            //calculate width and Height
            float edtPDFWidth = emploiDuTempsPDF.getPageSize().getWidth() - emploiDuTempsPDF.leftMargin() - emploiDuTempsPDF.rightMargin();
            // Usable area is the page minus the margins. Rotated A4 is 842 by 595 points, which
            // gives 802 by 555. scaleToFit keeps the aspect ratio.
            float edtPDFHeight = emploiDuTempsPDF.getPageSize().getHeight() - emploiDuTempsPDF.topMargin() - emploiDuTempsPDF.bottomMargin();
            //set image on the page
            imageEDT.scaleToFit(edtPDFWidth, edtPDFHeight);
            emploiDuTempsPDF.add(imageEDT);
            emploiDuTempsPDF.close();

            // Called only after the document is closed, so the PDF on disk is complete.
            share();
        } catch (Exception e) {
            // several error may come out with file handling or PDF creation
            e.printStackTrace();
        }
    }


    /**
     * Function to delete all files who were created to make the PDF
     */
    private void deleteAll(){
        //delete the picture
        File filePNG = new File(mPath + ".png");
        // Delete results are ignored, so a file that cannot be deleted stays on storage silently.
        filePNG.delete();
        //delete the pdf
        File filePDF = new File(mPath + ".pdf");
        filePDF.delete();
    }

    /**
     * Function to share the calendar as a PDF File calling an android activity for other apps
     */
    private void share(){
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        File fileWithinMyDir = new File(mPath + ".pdf");

        // If the PDF is missing, no chooser opens and the activity stays on screen.
        if(fileWithinMyDir.exists()) {
            intentShareFile.setType("application/pdf");
            intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ mPath + ".pdf"));

            intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                    "Sharing File...");
            intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");

            // Request code 1 is matched in onActivityResult, which then deletes both files and
            // closes.
            sharing = true;
            startActivityForResult(Intent.createChooser(intentShareFile, "Share File"), 1);
        }
    }


    /**
     * @param requestCode the id of the code for the started activity
     * @param resultCode the code of the result of this activity
     * @param data the data of the activity to perform another action
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with this code, including a cancelled chooser, removes the PNG and PDF and
        // leaves the screen.
        if (requestCode == 1) {
            deleteAll();
            quit();
        }
    }


    /**
     * Set the date time interpreter of the weekView
     * Format : EEE dd/MM in upper case, for example WED 03/11 (for english)
     * Between 8 and 10 days it uses only the first letter of the day.
     * Above 10 days the day name is not displayed.
     * From 15 days on nothing is displayed.
     */
    public void setupDateTimeInterpreter() {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" dd/MM", Locale.getDefault());

                // With 1 to 7 days the short day name is kept, for example "WED 03/11". With 8 to
                // 10 days only the first letter is kept: "W 03/11". With 11 to 14 days only the
                // date is shown: " 03/11".
                if (nbOfDays > 7 && nbOfDays <= 10) {
                    //Use only the first letter of the day
                    weekday = String.valueOf(weekday.charAt(0));
                }

                if (nbOfDays > 10) {
                    //Does not display the day
                    weekday = "";
                }

                if (nbOfDays >= 15) {
                    //From 15 days on, does not display the date either
                    return "";
                } else {
                    return weekday.toUpperCase() + format.format(date.getTime());
                }
            }
            @Override
            public String interpretTime(int hour) {
                // The served WeekView asks for whole hours only
                return interpretTime(hour, 0);
            }

            public String interpretTime(int hour, int minutes) {
                // Both parts are zero-padded to two digits, so hour 7, minute 5 becomes "07:05".
                String strMinute = String.format(Locale.FRANCE, "%02d", minutes);
                String strHour = String.format(Locale.FRANCE, "%02d", hour);

                return strHour + ":" + strMinute;
            }
        });
    }

}
