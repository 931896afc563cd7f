/*
 * Collects a user's name, degree, mention, promo and TD/TP groups through chained spinners, saves
 * them in shared preferences, then starts ImportService and TimeTableActivity. Picking a degree
 * fetches its mentions with JSoupParser on a background thread, and picking a mention fetches its
 * promos the same way; each result is posted back to the UI thread to rebuild the next spinner.
 * Each earlier choice disables the later controls until the next list loads. The spinner listeners
 * queue their choices in the one shared preferences editor, and those pending edits are written
 * together when a later commit() runs. The same screen serves first registration and, when the
 * "groupeChange" extra is true, a group change that clears stored events; on a launch with
 * complete saved data it goes straight to the timetable.
 */
package fr.mileria.teampluto.stimetable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import fr.mileria.teampluto.stimetable.adapters.HintAdapter;
import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.parsing.JSoupParser;
import fr.mileria.teampluto.stimetable.services.ImportService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity used to ask information to user. It is used in first launch, to set informations, or for a change of Group.
 */
public class ConnectActivity extends Activity {

    /**
     * Event store; validate() clears all base events through it on a group change, before
     * ImportService is started again.
     */
    protected FormattedEventDAO mEventDAO;

    /**
     * Hint labels shown at position 0 of the mention and promo spinners, plus a color shared by
     * several event types in addColorToDatabase().
     */
    private final static String MENTION_STRING = "Mention", PROMO_STRING = "Promo", FFBF80 = "#ffbf80";
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * read request can follow the write result.
     */
    private final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 10,
            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 11;
    private SharedPreferences sharedPref;
    /**
     * Single editor shared by all listeners; putString calls made in the spinner listeners stay
     * pending until the registration button or validate() calls commit().
     */
    private SharedPreferences.Editor editor;
    private Activity me;
    private Intent intent;
    private EditText firstName, td, tp;
    private Spinner diplome, mention, promo;
    private Button modifie, validate;
    /**
     * mapMention maps each mention label to the path given to JSoupParser.getEDTs(); mapEDTs maps
     * each promo label to the URL saved as the promo preference. Both are replaced on every fetch.
     */
    private Map<String, String> mapMention, mapEDTs;
    /**
     * Each list backs its spinner's adapter, so a listener's position i indexes straight into it;
     * position 0 holds the hint label.
     */
    private List<String> arrayDiplome, arrayMention, arrayPromo;
    private HintAdapter adapterDiplome, adapterMention, adapterPromo;
    private Context context;

    /**
     * Method to initialize diplomes' spinner
     */
    private void setDiplome() {
        // Fixed list: position 0 is the "Diplome" hint, which setMention() ignores, so only
        // positions 1 and 2 start a fetch.
        arrayDiplome = new ArrayList<>();
        arrayDiplome.add("Diplome");
        arrayDiplome.add("Licence");
        arrayDiplome.add("Master");
        adapterDiplome = new HintAdapter(this.getBaseContext(), arrayDiplome, android.R.layout.simple_spinner_item);
        adapterDiplome.setDropDownViewResource(android.R.layout.simple_list_item_1);
        diplome.setAdapter(adapterDiplome);
        diplome.setSelection(0);
    }

    /**
     * Launches mentions' initialization
     * @param diplome selected degree
     */
    private void setMention(String diplome) {
        // Any other value, such as the "Diplome" hint after resetDiplome(), leaves the mention
        // spinner unchanged.
        if ("Licence".equals(diplome) || "Master".equals(diplome)) {
            initMentionThread(diplome);
        }
    }

    /**
     * Launches promos' initialization
     * @param promo selected mention
     */
    private void setPromo(String promo) {
        // The "Mention" hint is skipped, so the placeholder never starts a promo fetch; a real
        // mention label is passed on as the key into mapMention.
        if (!MENTION_STRING.equals(promo)) {
            initEDTsThread(promo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Connects user database
        mEventDAO = new FormattedEventDAO(getApplicationContext());

        // Initializes preferences
        sharedPref = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_key),
                Context.MODE_PRIVATE
        );
        editor = sharedPref.edit();

        // Kept as the Activity used for toasts, permission calls and finish() inside the anonymous
        // listeners and runnables.
        me = this;
        context = this.getApplicationContext();

        setContentView(R.layout.activity_connect);
        modifie = (Button) findViewById(R.id.btConnect);
        Button cancel = (Button) findViewById(R.id.btCancel);
        validate = (Button) findViewById(R.id.btValidate);
        TextView firstnameText = (TextView) findViewById(R.id.textIdUser);
        diplome = (Spinner) findViewById(R.id.spDiplome);
        mention = (Spinner) findViewById(R.id.spMention);
        promo = (Spinner) findViewById(R.id.spPromo);
        firstName = (EditText) findViewById(R.id.FirstName);
        td = (EditText) findViewById(R.id.TD);
        tp = (EditText) findViewById(R.id.TP);

        // Values already set (if not the first launch)
        firstName.setText(sharedPref.getString(getString(R.string.firstName_key), ""));
        // On first launch these read as empty strings, which later makes subscribeControl() fail;
        // prefilled TD and TP still start disabled below and unlock only once a promo is chosen.
        td.setText(sharedPref.getString(getString(R.string.groupeTD_key), ""));
        tp.setText(sharedPref.getString(getString(R.string.groupeTP_key), ""));

        // If user already exists, he's arrived to change group
        if (getIntent().getBooleanExtra("groupeChange", false)) {
            // Hides registration button and name field because user already exists
            validate.setVisibility(View.INVISIBLE);
            // The name field is hidden but still holds the saved name, so validate() writes it
            // back unchanged.
            firstName.setVisibility(View.GONE);
            firstnameText.setVisibility(View.GONE);

        } else {

            // Goes straight to the timetable if the user is already registered
            if (subscribeControl(false)) {
                // Reached only when name, TD and TP are all saved, checked without toasts.
                // finish() does not end onCreate, so the setup below still runs on this instance
                // while it closes.
                startService(new Intent(context, ImportService.class));
                intent = new Intent(this, TimeTableActivity.class);
                startActivity(intent);
                me.finish();
            }
            // Hides buttons per default
            modifie.setVisibility(View.INVISIBLE);
            // On first registration only the validate button stays visible; modify and cancel
            // serve the group change case.
            cancel.setVisibility(View.INVISIBLE);

        }

        // Listener on view's changes to hide keyboard
        firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        tp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        // Sets diplomes' spinner, mentions' spinner and promos' spinner + hint
        setDiplome();

        // Placeholder list holding only the hint until initMention() swaps in a new adapter; the
        // spinner stays disabled meanwhile.
        arrayMention = new ArrayList<>();
        arrayMention.add(MENTION_STRING);
        arrayMention.add(MENTION_STRING);
        adapterMention = new HintAdapter(this.getBaseContext(), arrayMention, android.R.layout.simple_spinner_item);
        adapterMention.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mention.setAdapter(adapterMention);
        mention.setSelection(0);

        // Same placeholder scheme for promos, replaced by initEDTs() once a mention has been
        // chosen.
        arrayPromo = new ArrayList<>();
        arrayPromo.add(PROMO_STRING);
        arrayPromo.add(PROMO_STRING);
        adapterPromo = new HintAdapter(this.getBaseContext(), arrayPromo, android.R.layout.simple_spinner_item);
        adapterPromo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        promo.setAdapter(adapterPromo);
        promo.setSelection(0);
        // Every control after the degree starts disabled; each listener below re-enables only the
        // next step once its data is ready.
        promo.setEnabled(false);
        mention.setEnabled(false);
        validate.setEnabled(false);
        modifie.setEnabled(false);
        td.setEnabled(false);
        tp.setEnabled(false);

        // Links diplomes' spinner number of current item
        diplome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any degree change, even back to the hint, locks all later steps before
                // setMention() may start a new fetch; the chosen label, hint included, is queued
                // in the editor.
                promo.setEnabled(false);
                mention.setEnabled(false);
                validate.setEnabled(false);
                modifie.setEnabled(false);
                td.setEnabled(false);
                tp.setEnabled(false);
                setMention(arrayDiplome.get(i));
                editor.putString(getString(R.string.diplome_key), arrayDiplome.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                mention.setEnabled(false);
            }
        });

        diplome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the keyboard left open by the name field; returning false lets the spinner
                // still handle the touch and open its list.
                hideKeyboard(firstName);
                return false;
            }
        });

        // Links mentions' spinner number of current item
        mention.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new mention choice disables the promo, validation, change and group fields
                // until the promo list for that mention has loaded.
                promo.setEnabled(false);
                validate.setEnabled(false);
                modifie.setEnabled(false);
                td.setEnabled(false);
                tp.setEnabled(false);
                // Example: picking the mention at position 2 passes arrayMention.get(2) to
                // setPromo(), which fetches its promos unless the label is the hint.
                setPromo(arrayMention.get(i));
                editor.putString(getString(R.string.mention_key), arrayMention.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                promo.setEnabled(false);
            }
        });

        // Links promos' spinner number of current item
        promo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Guard against the hint: only a real promo stores its URL from mapEDTs under the
                // promo key and unlocks validation, modification and the TD and TP fields.
                if (!PROMO_STRING.equals(promo.getSelectedItem().toString())) {
                    String url = mapEDTs.get(arrayPromo.get(i));
                    editor.putString(getString(R.string.promo_key), url);
                    validate.setEnabled(true);
                    modifie.setEnabled(true);
                    td.setEnabled(true);
                    tp.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                validate.setEnabled(false);
                td.setEnabled(false);
                tp.setEnabled(false);
            }
        });

        me = this;

        // Registration button action
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activate all notifications by default
                editor.putBoolean(getString(R.string.notif_key), true);
                editor.putBoolean(getString(R.string.vibrate_key), true);
                editor.putBoolean(getString(R.string.sync_key), true);
                // Commits the notification flags together with the spinner choices the listeners
                // queued in the same editor.
                editor.commit();
                // Add default colors to database
                addColorToDatabase();
                // Validates registration
                validate();
            }
        });

        // Change of Group button action
        modifie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validates change of Group
                validate();
            }
        });

        // Cancel button action
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets back to timetable
                startService(new Intent(ConnectActivity.this, ImportService.class));
                me.finish();
            }
        });

        // Asks for write permission, then for read permission
        cheackWrite();
    }

    /**
     * Gets permission to write in file
     */
    public void cheackWrite() {
        // Requests write access only when it is not yet granted; if it already is, no result
        // callback follows, so cheackRead() is not reached through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(me, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Gets permission to read in file
     */
    public void cheackRead() {
        if (ContextCompat.checkSelfPermission(me, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty grantResults array, as when the request is cancelled, counts as denied
                // and shows the write error.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                } else {
                    // Permission denied, informs the user
                    Toast.makeText(me, getString(R.string.error_write), Toast.LENGTH_SHORT).show();
                }
                // The read request follows the write result whether write was granted or not.
                cheackRead();
                return;
            }

            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                } else {
                    // Permission denied, informs the user
                    Toast.makeText(me, getString(R.string.error_read), Toast.LENGTH_SHORT).show();
                }
            }
            // Request codes other than the two above reach this return and are ignored.
            return;
        }
    }

    /**
     * Hides keyboard
     *
     * @param view current view
     */
    public void hideKeyboard(View view) {
        // Uses the given view's window token, which is why the degree spinner can pass the name
        // field to close the keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Method to validate registration or Group change after checking informations set
     */
    private void validate() {
        // Saves registration's informations
        editor.putString(getString(R.string.firstName_key), firstName.getText().toString());
        editor.putString(getString(R.string.groupeTD_key), td.getText().toString());
        editor.putString(getString(R.string.groupeTP_key), tp.getText().toString());
        // Committed before subscribeControl(), which reads the saved preferences rather than the
        // views; this commit also writes the pending spinner choices.
        editor.commit();

        // Verifies informations validity
        if (subscribeControl(true)) {
            // If user already exists, informs him about the updating
            if (getIntent().getBooleanExtra("groupeChange", false)) {
                // Deletes all stored timetable events
                mEventDAO.deleteAllBaseEvents();
                Toast.makeText(me, getString(R.string.updateClass), Toast.LENGTH_LONG).show();
            } else {
                // Welcoming message with name
                Toast.makeText(me, getString(R.string.welcome) + sharedPref.getString(getString(R.string.firstName_key), ""), Toast.LENGTH_LONG).show();
            }
            // Launches import service
            startService(new Intent(ConnectActivity.this, ImportService.class));
            // Handler created on the main thread: 1000 ms after the import service is started it
            // opens the timetable and finishes this activity.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    intent = new Intent(ConnectActivity.this, TimeTableActivity.class);
                    startActivity(intent);
                    me.finish();
                }
            }, 1000);
        }
    }

    /**
     * Method to validate Registration's informations
     *
     * @param toast to check if it has to send some toast or not
     * @return true if informations are correct
     */
    private boolean subscribeControl(Boolean toast) {
        // Checks name, then TD, then TP; the first empty saved value decides the toast and the
        // result. Example: a saved name with an empty TD gives error_td and false without looking
        // at TP. Missing keys default to "" and count as empty.
        if ("".equals(sharedPref.getString(getString(R.string.firstName_key), ""))) {
            if (toast)
                Toast.makeText(me, getString(R.string.error_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(sharedPref.getString(getString(R.string.groupeTD_key), ""))) {
            if (toast)
                Toast.makeText(me, getString(R.string.error_td), Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(sharedPref.getString(getString(R.string.groupeTP_key), ""))) {
            if (toast)
                Toast.makeText(me, getString(R.string.error_tp), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Fetches the mentions of the given degree and fills mentions' spinner
     *
     * @param diplome selected degree
     */
    private void initMention(final String diplome) {
        // Runs on the worker thread from initMentionThread(); the network fetch happens here and
        // only the spinner update is posted to the UI thread.
        mapMention = JSoupParser.getMentions(diplome);

        runOnUiThread(new Runnable() {
            public void run() {
                // A null map is reported as the site being down, and the degree spinner returns to
                // its hint, whose listener then locks the later steps again.
                if (mapMention != null) {
                    arrayMention = new ArrayList<>();
                    arrayMention.add(MENTION_STRING);
                    // The hint stays at position 0 and the mentions follow in the map's key
                    // iteration order, so the listener's position maps back to a mapMention key.
                    arrayMention.addAll(mapMention.keySet());
                    adapterMention = new HintAdapter(getBaseContext(), arrayMention, android.R.layout.simple_spinner_item);
                    adapterMention.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mention.setAdapter(adapterMention);
                    mention.setSelection(0);
                    mention.setEnabled(true);
                } else {
                    Toast.makeText(context, getString(R.string.error_site_down), Toast.LENGTH_SHORT).show();
                    resetDiplome();
                }
            }
        });

    }

    /**
     * Sets the spinner at it's default value : "Diplome"
     */
    private void resetDiplome() {
        // When this changes the selection, the degree listener fires with position 0, disabling
        // later controls and queuing the hint as the degree.
        diplome.setSelection(0);
    }

    /**
     * Sets the spinner at it's default value : "Mention"
     */
    private void resetMention() {
        // When this changes the selection, the mention listener locks promo and group fields, and
        // setPromo() then does nothing for the hint.
        mention.setSelection(0);
    }

    /**
     * Launches initMention method on a thread
     */
    private void initMentionThread(final String diplome) {
        // Offline, no thread starts; a toast is shown and the degree spinner goes back to its hint
        // instead.
        if (this.isOnline()) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    initMention(diplome);
                }
            });
            t.start();
        } else {
            Toast.makeText(context, getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
            this.diplome.setSelection(0);
        }
    }

    /**
     * Fills Promos' spinner
     *
     * @param url web page address which contains the list
     */
    private void initEDTs(final String url) {
        // The parameter holds the selected mention label, used as the key into mapMention to find
        // the path that JSoupParser.getEDTs() reads.
        String path = mapMention.get(url);
        mapEDTs = JSoupParser.getEDTs(path);

        runOnUiThread(new Runnable() {
            public void run() {
                // As for mentions, a null result is reported as the site being down and the
                // mention spinner returns to its hint.
                if (mapEDTs != null) {
                    arrayPromo = new ArrayList<>();
                    arrayPromo.add(PROMO_STRING);
                    arrayPromo.addAll(mapEDTs.keySet());
                    adapterPromo = new HintAdapter(getBaseContext(), arrayPromo, android.R.layout.simple_spinner_item);
                    adapterPromo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    promo.setAdapter(adapterPromo);
                    promo.setSelection(0);
                    promo.setEnabled(true);
                } else {
                    Toast.makeText(context, getString(R.string.error_site_down), Toast.LENGTH_SHORT).show();
                    resetMention();
                }
            }
        });
    }

    /**
     * Launches initEDTs method on a thread
     *
     * @param url web page address which contains the list
     */
    private void initEDTsThread(final String url) {
        // Offline, no thread starts; a toast is shown and the mention spinner is set back to its
        // hint.
        if (this.isOnline()) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    initEDTs(url);
                }
            });
            t.start();
        } else {
            Toast.makeText(context, getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
            mention.setSelection(0);
        }
    }

    /**
     * @return true if there is a available network connection
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives false; a connection still being set up already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Add default colors to database
     */
    private void addColorToDatabase() {
        // Pairs each event type label with a default color; EXAMEN, CONFERENCE, REUNION and
        // SOUTENANCE share FFBF80, and TD shares its color with CONSULTATION DE COPIES.
        ColorDAO dao = new ColorDAO(context);
        dao.updateValue("TP", Color.parseColor("#a0bfbf"));
        dao.updateValue("Tpne", Color.parseColor("#bfbfdf"));
        dao.updateValue("TD", Color.parseColor("#ffbfbf"));
        dao.updateValue("COURS", Color.parseColor("#bfbfff"));
        dao.updateValue("EXAMEN", Color.parseColor(FFBF80));
        dao.updateValue("CONFERENCE", Color.parseColor(FFBF80));
        dao.updateValue("CONSULTATION DE COPIES", Color.parseColor("#ffbfbf"));
        dao.updateValue("REUNION", Color.parseColor(FFBF80));
        dao.updateValue("SOUTENANCE", Color.parseColor(FFBF80));
        dao.updateValue("COURS/TD", Color.parseColor("#bea7b8"));
        dao.updateValue("DIVERS", Color.parseColor("#ffbfff"));
        dao.updateValue("CONTROLE CONTINU", Color.parseColor("#bfbf7f"));
        dao.updateValue("INTERROGATION ORALE", Color.parseColor("#c387ff"));
        dao.updateValue("ENCADREMENT PROJET", Color.parseColor("#c1fefc"));

    }

}
