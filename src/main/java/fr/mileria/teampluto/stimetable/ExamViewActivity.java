package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alamkanak.weekview.WeekViewEvent;

import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A plain Activity that gets its toolbar through an AppCompatDelegate, which is why it implements
 * AppCompatCallback.
 */
public class ExamViewActivity extends Activity
        implements NavigationView.OnNavigationItemSelectedListener, AppCompatCallback {

    // Intent extra keys
    private static final String ACTION = "action";
    /**
     * These literals are sent as extra keys to activities that read their extras through string
     * resources. Those resource values have to equal these strings.
     */
    private static final String NB_DAYS = "nbDays";
    // Constants for defining the view type
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    private FormattedEventDAO myFormattedEventDAO;
    private List<WeekViewEvent> listeExamens = null; //Liste des examens
    SimpleDateFormat formaterDebut;
    SimpleDateFormat formaterFin; //les formates de l'horaire des examens
    private List<Long> listID; //list of the ID of the exams
    private List<Long> listDateEvent; //list of the date of the exams

    /**
     * initialization of the activity
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate needs its onCreate before setContentView so the toolbar can be installed as
        // support action bar.
        AppCompatDelegate delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.activity_exam_view);
        //Initialisation des formateurs
        formaterFin = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        formaterDebut = new SimpleDateFormat("dd/MM HH:mm", Locale.FRANCE);
        //setting up the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        delegate.setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        //setting up the drawer and displayed the good button according to the activity
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_exam);
        ListView examensListView = (ListView) findViewById(R.id.listviewexams);
        myFormattedEventDAO = new FormattedEventDAO(getApplicationContext());
        //Initialisation des examens
        //la recherche se fait par type
        //On cherche tout les examens disponibles compris ceux qui sont plus valables
        listeExamens = myFormattedEventDAO.getEventsByType("EXAMEN", "SOUTENANCE", "CONTROLE CONTINU", "INTERROGATION ORALE");
        // Sorting must happen before getExams so the rows and the id and date lists come out in
        // start order.
        listeExamens = triListeExamens();
        List<HashMap<String, String>> liste = getExams(listeExamens);
        ListAdapter adapter = new SimpleAdapter(this, liste, android.R.layout.simple_list_item_2, new String[]{"text1", "text2"}, new int[]{android.R.id.text1, android.R.id.text2});
        examensListView.setAdapter(adapter);
        examensListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When there are no exams at all, the only row is the placeholder and listID is
                // empty, so the click is ignored.
                if (!listeExamens.isEmpty()) {
                    //L'utilisateur selectionne un examen
                    Intent intent = new Intent(ExamViewActivity.this, EventActivity.class);
                    intent.putExtra(ACTION, "afficher");
                    // Row position indexes listID and listDateEvent directly. getExams adds to
                    // both only for the rows it shows.
                    intent.putExtra("date", listDateEvent.get(position));
                    intent.putExtra("id", listID.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * release the database access object
     */
    @Override
    protected void onDestroy() {
        // The DAO is released before the activity is destroyed.
        myFormattedEventDAO.destroy();
        super.onDestroy();
    }

    /**
     * called when a support action mode starts
     * @param actionMode
     */
    @Override
    public void onSupportActionModeStarted(ActionMode actionMode) {

    }

    /**
     * called when a support action mode finishes
     * @param actionMode
     */
    @Override
    public void onSupportActionModeFinished(ActionMode actionMode) {

    }

    /**
     * no support action mode is provided by the activity
     * @param callback
     * @return null
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * open the activity matching the selected drawer item and close this one
     * @param item
     * @return
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The intent is used only by the three view-size entries. The other entries start their
        // own activity.
        Intent intent = new Intent(ExamViewActivity.this, TimeTableActivity.class);
        switch (item.getItemId()) {
            case R.id.nav_today:
                goToTodayView();
                break;
            case R.id.nav_one_day:
                intent.putExtra(NB_DAYS, TYPE_DAY_VIEW);
                startActivity(intent);
                break;
            case R.id.nav_three_day:
                intent.putExtra(NB_DAYS, TYPE_THREE_DAY_VIEW);
                startActivity(intent);
                break;
            case R.id.nav_seven_day:
                intent.putExtra(NB_DAYS, TYPE_WEEK_VIEW);
                startActivity(intent);
                break;

            case R.id.nav_export:
                goToPDF();
                break;
            case R.id.nav_ics:
                gotToICS();
                break;
            case R.id.nav_teacher:
                goToTeachers();
                break;
            case R.id.nav_settings:
                goToSettings();
                break;

            default:
                break;
        }
        //fermeture du menu
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // This activity finishes after every drawer selection, including an unmatched item.
        this.finish();
        return true;
    }


    /**
     * display the ICS activity
     */
    private void gotToICS() {
        Intent intent = new Intent(this, ICSActivity.class);
        startActivity(intent);
    }

    /**
     * display the PDF activity
     */
    private void goToPDF() {
        Intent intent = new Intent(this, PDFActivity.class);
        startActivity(intent);
    }

    /**
     * start the setting activity
     */
    private void goToSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * launch the teacher activity
     */
    private void goToTeachers() {
        Intent intent = new Intent(this, TeachersActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * go to today view
     */
    private void goToTodayView() {
        Intent intent = new Intent(ExamViewActivity.this, TodayActivity.class);
        startActivity(intent);
    }

    /**
     * methode surchargé, lorsqu'on appuie sur le bouton back du téléphone
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * retourne les lignes à afficher pour les examens pas encore terminés
     *
     * @param listeExamens la liste des examens
     * @return la liste des lignes à afficher
     */
    private List<HashMap<String, String>> getExams(List<WeekViewEvent> listeExamens) {
        List<HashMap<String, String>> liste = new ArrayList<>();
        Date now = new Date();
        // Both lists are recreated here so their indices stay aligned with the returned rows.
        listID = new ArrayList<>();
        listDateEvent = new ArrayList<>();
        // The placeholder row appears only when the type query found nothing. If every exam has
        // ended, the list is empty with no placeholder.
        if (listeExamens.size() > 0) {
            for (int i = 0; i < listeExamens.size(); i++) {
                // An exam is kept unless its end is strictly before now, so one ending exactly now
                // is still listed.
                if (!listeExamens.get(i).getEndTime().getTime().before(now)) {
                    String nomUE = listeExamens.get(i).getName();
                    // Second line example: start 09:00 and end 11:00 give "dd/MM 09:00 - 11:00 | "
                    // followed by the location and a newline.
                    String infosExam = formaterDebut.format(listeExamens.get(i).getStartTime().getTime()) +
                            " - " + formaterFin.format(listeExamens.get(i).getEndTime().getTime()) +
                            " | " + listeExamens.get(i).getLocation() + "\n";
                    HashMap<String, String> element = new HashMap<>();
                    element.put("text1", nomUE);
                    element.put("text2", infosExam);
                    liste.add(element);
                    listID.add(listeExamens.get(i).getId());
                    listDateEvent.add(listeExamens.get(i).getStartTime().getTimeInMillis());

                }
            }
        } else {
            HashMap<String, String> element = new HashMap<>();
            element.put("text1", "Pas d'examens dans votre emploi du temps");
            element.put("text2", "");
            liste.add(element);

        }
        return liste;

    }

    /**
     * cette fonction trie la liste des examens ou devoirs par date de début
     *
     * @return la liste triée des examens ou devoirs
     */
    List<WeekViewEvent> triListeExamens() {
        // An empty list is returned as is.
        if (listeExamens.size() == 0) {
            return listeExamens;
        }
        // Bubble sort repeats full passes until one makes no swap. Equal start times are never
        // swapped, so their order is kept.
        boolean estTriee = false;
        while (!estTriee) {
            estTriee = true;
            for (int i = 0; i < listeExamens.size() - 1; i++) {
                if (listeExamens.get(i).getStartTime().after(listeExamens.get(i + 1).getStartTime())) {
                    WeekViewEvent temp = listeExamens.get(i);
                    listeExamens.set(i, listeExamens.get(i + 1));
                    listeExamens.set(i + 1, temp);
                    estTriee = false;
                }
            }
        }
        return listeExamens;
    }
}
