/*
 * Lists the teachers stored through TeacherDAO and lets the user add, edit or delete them. When
 * the screen is opened with a "type" extra, tapping a teacher instead starts an email to that
 * teacher about an event. Two lists back the screen: listeProfs holds the Teacher objects and
 * myTeachers holds the row maps shown by a SimpleAdapter, and delete and edit change both at the
 * same index. One dialog serves both adding and editing, and the modifier flag, set before
 * setDialog runs, decides whether saving inserts or updates. Choosing any entry in the side drawer
 * opens another activity and then finishes this one.
 */
package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import fr.mileria.teampluto.stimetable.database.TeacherDAO;
import fr.mileria.teampluto.stimetable.objects.Teacher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class to add, modify or delete Teacher in the database
 * @see TeacherDAO
 */
public class TeachersActivity extends Activity
        implements NavigationView.OnNavigationItemSelectedListener,
                    AppCompatCallback {

    /**
     * Key of the number of days extra passed to the timetable
     */
    private static final String NB_DAYS = "nbDays";
    /**
     * Type list to display 1 day
     */
    private static final int TYPE_DAY_VIEW = 1;
    /**
     * Type list to display 3 days on the same view
     */
    private static final int TYPE_THREE_DAY_VIEW = 2;
    /**
     * Type list to display the whole week on the same view
     */
    private static final int TYPE_WEEK_VIEW = 3;
    /**
     * Dialog built once in onCreate and reused for every add and edit; setDialog shows it and
     * looks up its fields and buttons again on each call.
     */
    private Dialog ajouterProf;
    private ListView listViewProfs;
    /**
     * The activity itself, kept so the anonymous listeners can pass it as a Context.
     */
    private Activity me;
    /**
     * The four input fields are assigned only inside setDialog, so they stay null until the dialog
     * has been shown once.
     */
    private EditText prenomProf;
    private EditText nomProf;
    private EditText mailProf;
    private EditText infosProf;
    private RelativeLayout dialogLayout = null;
    ListAdapter adapter;
    private TeacherDAO myTeacherDAO;
    /**
     * Row maps for the list view, one per teacher, keyed by the identite and mail string
     * resources; after a delete or an edit, row i shows listeProfs entry i.
     */
    List<Map<String,String>> myTeachers;
    List<Teacher> listeProfs;
    /**
     * True while the dialog edits modifTeacher and false while it adds. The save button, verif and
     * updateListTeacher all read it.
     */
    private boolean modifier;
    /**
     * Teacher chosen for editing; getProfModifie writes the new values into this same object.
     */
    Teacher modifTeacher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class extends plain Activity, so an AppCompatDelegate supplies the layout and the
        // support toolbar, and it calls back into this class through AppCompatCallback.
        AppCompatDelegate mDelegate = AppCompatDelegate.create(this,this);
        mDelegate.onCreate(savedInstanceState);
        mDelegate.setContentView(R.layout.activity_teachers);
        me = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mDelegate.setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Puts the drawer button on the toolbar; syncState makes its icon match whether the drawer
        // is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the teachers entry as the current one in the drawer menu.
        navigationView.setCheckedItem(R.id.nav_teacher);

        myTeacherDAO = new TeacherDAO(getApplicationContext());
        // Loaded once here. Later only an add reloads it from the database, while delete and edit
        // change it in place.
        listeProfs = myTeacherDAO.getAllTeacher();

        myTeachers = listHashMapTeachers(listeProfs);

        listViewProfs =(ListView) findViewById(R.id.listviewprofs);

        setListTeacher();


        final Intent eventIntent = getIntent();

        // Without a "type" extra a tap offers delete, edit or cancel; with one, a tap emails the
        // chosen teacher.
        if(eventIntent.getStringExtra("type")==null) {

            listViewProfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                //ajouter possibilité de modifier ou supprimer le prof
                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(me);
                    builder1.setMessage(getString(R.string.dialog_teacher));
                    builder1.setCancelable(true);
                    builder1.setPositiveButton(getString(R.string.btDelete),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //supprimer
                                    myTeacherDAO.removeTeacher(listeProfs.get(position));
                                    // The row and the Teacher are removed at the same index so row
                                    // i still matches listeProfs entry i. The database delete
                                    // above reads listeProfs before the list shrinks.
                                    myTeachers.remove(position);
                                    listeProfs.remove(position);
                                    setListTeacher();
                                    dialog.cancel();
                                }
                            });
                    builder1.setNegativeButton(getString(R.string.btModifie),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //modifier
                                    dialog.cancel();
                                    // setDialog has to run before the setText calls, because it is
                                    // what looks up the four EditText fields. modifier is set
                                    // before it so the save button updates instead of inserting.
                                    modifTeacher = listeProfs.get(position);
                                    modifier = true;
                                    setDialog(position);
                                    prenomProf.setText(modifTeacher.getFirstname());
                                    nomProf.setText(modifTeacher.getLastname());
                                    mailProf.setText(modifTeacher.getEmail());
                                    infosProf.setText(modifTeacher.getInfos());
                                }
                            });
                    builder1.setNeutralButton(getString(R.string.btCancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //annuler
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();

                    alert11.show();
                }
            });
        }else{
            listViewProfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

                    // The signature is the first name saved in the app's preferences, or empty if
                    // none was stored. For example, with type "exam" the body is message_begin,
                    // then "exam", then message_end, then that name.
                    SharedPreferences pref = getSharedPreferences(getString(R.string.preference_key),MODE_PRIVATE);
                    String name = pref.getString(getString(R.string.firstName_key),"");
                    String text = getString(R.string.message_begin)+eventIntent.getStringExtra("type")+
                            getString(R.string.message_end)+name;
                    // A mailto URI with ACTION_SENDTO makes the chooser offer mail apps, with the
                    // tapped teacher as the addressee.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("mailto:"+listeProfs.get(position).getEmail()));
                    // The event name passed in by the caller becomes the mail subject.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,eventIntent.getStringExtra("eventName"));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, text);

                    // Request code 1 lets onActivityResult close this screen once the chooser
                    // returns.
                    startActivityForResult(Intent.createChooser(emailIntent,getString(R.string.send_mail)),1);
                }
            });
        }


        //ajouter prof possible depuis n'importe list view
        dialogLayout =(RelativeLayout)
                LinearLayout.inflate(this,R.layout.add_teacher_dialog,null);
        ajouterProf = new Dialog(this);
        ajouterProf.setContentView(R.layout.add_teacher_dialog);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabjAjouterProf);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the add path, modifier false makes verif check for duplicates and makes
                // updateListTeacher insert. The position passed on is not read in that branch.
                modifier = false;
                setDialog(0);
            }
        });
    }


    /**
     * Set the dialog to add or modify a teacher
     * @param position -> index of the teacher
     */
    private void setDialog(final int position){

        // The dialog's current window attributes are copied, resized to wrap content, and applied
        // only after show().
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.copyFrom(ajouterProf.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //gérer pour éviter le redimensionnement de la base layout quand soft input s'affiche
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        ajouterProf.show();
        ajouterProf.getWindow().setAttributes(layoutParams);
        // The fields are looked up again on every call; clearDialog, the save button and the edit
        // path in onCreate all use these references.
        prenomProf = (EditText) ajouterProf.findViewById(R.id.prenomProf);
        prenomProf.requestFocus();
        nomProf = (EditText) ajouterProf.findViewById(R.id.nomProf);
        mailProf = (EditText) ajouterProf.findViewById(R.id.mailProf);
        infosProf = (EditText) ajouterProf.findViewById(R.id.infosProf);
        final Button boutonAjouterProf = (Button) ajouterProf.findViewById(R.id.boutonAjouterProf);
        final Button boutonAnnulerAjout = (Button) ajouterProf.findViewById(R.id.boutonAnnulerAjoutProf);

        // setOnClickListener replaces any listener from an earlier call, so the position captured
        // here is always the one from this call.
        boutonAjouterProf.setOnClickListener(new View.OnClickListener()
        {
            //appeler fonction pour enregistrer le prof dans la base de données
            @Override
            public void onClick(View v) {

                // When verif rejects the input, nothing is saved and the dialog stays open with
                // the typed text.
                if (verif()) {
                    if(modifier){
                        // The old row is removed here and updateListTeacher inserts the new one at
                        // the same index, so an edited teacher keeps its place. listeProfs needs
                        // no change, because getProfModifie edits the very Teacher object it
                        // holds.
                        myTeachers.remove(position);
                        updateListTeacher(getProfModifie(), position);
                    }
                    else
                        updateListTeacher(getProfAAjouter(), position);
                    // Fields are emptied before dismiss so the next add opens blank; the edit path
                    // fills them again after setDialog.
                    clearDialog();
                    ajouterProf.dismiss();
                    listViewProfs.deferNotifyDataSetChanged();
                }
            }
        });
        boutonAnnulerAjout.setOnClickListener(new View.OnClickListener()
        {
            //ou alors annuler:
            @Override
            public void onClick(View v) {
                // Cancel discards the typed values and touches neither list nor the database.
                clearDialog();
                ajouterProf.dismiss();

            }
        });

    }

    /**
     * Builds a new Teacher from the dialog's four fields for the add path.
     */
    public Teacher getProfAAjouter() {
        return new Teacher(prenomProf.getText().toString(), nomProf.getText().toString(),
                mailProf.getText().toString(), infosProf.getText().toString());
    }
    /**
     * Writes the fields into modifTeacher itself rather than into a copy, so listeProfs sees the
     * change before the database update runs.
     */
    private Teacher getProfModifie(){
        modifTeacher.setEmail(mailProf.getText().toString());
        modifTeacher.setFirstname(prenomProf.getText().toString());
        modifTeacher.setLastname(nomProf.getText().toString());
        modifTeacher.setInfos(infosProf.getText().toString());
        return modifTeacher;
    }
    private void clearDialog() {
        prenomProf.setText("");
        nomProf.setText("");
        mailProf.setText("");
        infosProf.setText("");
    }

    /**
     * Convert list of Teacher in List of Map
     * @param listeProfs : list of Teacher
     * @return list : list of Map
     */
    public List<Map<String,String>> listHashMapTeachers(List<Teacher> listeProfs){
        // One map per teacher, in list order, built by Teacher.getMap with the same two keys that
        // setListTeacher binds to the row text views.
        List<Map<String,String>> myT =  new ArrayList<>();
        for(Teacher t : listeProfs){
            myT.add(t.getMap(getString(R.string.identite_key), getString(R.string.mail_key)));
        }
        return myT;
    }

    /**
     * Add or update teacher in the list displayed and the database
     * @param t : Added or modified teacher
     */
    private void updateListTeacher(Teacher t,int position){
        // When editing, the caller has already removed the old row, so the new one goes back at
        // position; when adding, the teacher is appended to the rows and inserted in the
        // database, then listeProfs is reloaded so that the new teacher has its row id.
        if(modifier)
        {
            myTeachers.add(position,t.getMap(getString(R.string.identite_key), getString(R.string.mail_key)));
            myTeacherDAO.updateTeacher(t);
        }else{
            myTeachers.add(t.getMap(getString(R.string.identite_key), getString(R.string.mail_key)));
            myTeacherDAO.insertTeacher(t);
            // myTeachers keeps its appended row, while listeProfs is replaced by what the database
            // now returns.
            listeProfs = myTeacherDAO.getAllTeacher();
        }

        setListTeacher();
    }

    /**
     * Set the listView with the teacher
     * @see ListView
     */
    private void setListTeacher(){
        // A new SimpleAdapter over myTeachers is set on every call, so any change to that list
        // appears once this runs. The identite key fills the first text line and the mail key the
        // second.
        adapter = new SimpleAdapter(me, myTeachers, android.R.layout.simple_list_item_2,
                new String[] { getString(R.string.identite_key), getString(R.string.mail_key) },
                new int[]{ android.R.id.text1, android.R.id.text2 });
        listViewProfs.setAdapter(adapter);
        listViewProfs.deferNotifyDataSetChanged();
    }

    /**
     * Check that name and mail are not empty and, when adding, that no teacher has the same name or mail
     * @return true if teacher satysfy conditions else false
     */
    private boolean verif(){
        boolean ok=true;
        // Rules run in order and only the first failure shows a toast: empty last name, then empty
        // mail, then, when adding, a duplicate. First name and infos may be left empty.
        if("".equals(nomProf.getText().toString()))
        {

            Toast.makeText(me,getString(R.string.error_teacher_name_empty),Toast.LENGTH_SHORT).show();
            ok=false;
        }
        else if("".equals(mailProf.getText().toString()))
        {
            Toast.makeText(me,getString(R.string.error_teacher_mail_empty),Toast.LENGTH_SHORT).show();
            ok=false;
        }
        else if (!modifier){
            Teacher t;
            // The scan stops at the first match. For example, with a stored teacher whose last
            // name is L, first name A and mail m, input L, B, m fails the name test, since the
            // first names differ, but matches on mail, so the same-mail toast shows. Comparisons
            // are exact, so letter case and spaces count.
            for(int i=0;i<listeProfs.size();i++){
                t=listeProfs.get(i);
                if(t.getLastname().equals(nomProf.getText().toString())&&
                        t.getFirstname().equals(prenomProf.getText().toString())) {
                    Toast.makeText(me, getString(R.string.error_teacher_same_name), Toast.LENGTH_SHORT).show();
                    ok = false;
                    break;
                }
                else if(t.getEmail().equals(mailProf.getText().toString())) {
                    Toast.makeText(me, getString(R.string.error_teacher_same_mail), Toast.LENGTH_SHORT).show();
                    ok = false;
                    break;
                }
            }
        }
        return ok;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled; it finishes this screen, and the superclass
        // call below still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
            {
                me.finish();
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Gère la navigation entre activité depuis la toolbar gauche
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent = new Intent(this, TimeTableActivity.class);
        // The three day views all open TimeTableActivity, with NB_DAYS set to 1, 2 or 3; the other
        // entries open their own activity.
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
            case R.id.nav_exam:
                goToExam();
                break;
            case R.id.nav_export:
                goToPDF();
                break;
            case R.id.nav_ics:
                gotToICS();
                break;
            case R.id.nav_settings:
                goToSettings();
                break;
            default:
                break;
        }


        // Every selection, including nav_teacher and ids not listed above, closes the drawer and
        // finishes this activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        finish();
        return true;
    }

    /**
     * Go to {@link TodayActivity}
     */
    private void goToTodayView() {
        Intent intent = new Intent(this, TodayActivity.class);
        startActivity(intent);
    }

    private void gotToICS(){
        Intent intent = new Intent(this, ICSActivity.class);
        startActivity(intent);
    }

    private void goToPDF(){
        Intent intent = new Intent(this,PDFActivity.class);
        startActivity(intent);
    }

    /**
     * Go to {@link SettingsActivity}
     *
     */
    private void goToSettings() {
        final Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Go to {@link ExamViewActivity}
     */
    private void goToExam() {
        final Intent examViewIntent = new Intent(this, ExamViewActivity.class);
        startActivity(examViewIntent);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null lets the delegate start its own default action mode.
        return null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the email chooser uses request code 1, and its return closes this screen whatever
        // the result code.
        if(requestCode == 1) {
            me.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer closed leaves the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }
}
