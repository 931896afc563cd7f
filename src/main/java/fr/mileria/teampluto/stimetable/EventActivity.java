package fr.mileria.teampluto.stimetable;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alamkanak.weekview.WeekViewEvent;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.database.FormattedEventDAO;
import fr.mileria.teampluto.stimetable.utils.BuildingMap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity for creating, updating and displaying an event
 */
public class EventActivity extends AppCompatActivity {

    //une heure en millisecondes
    public static final long HOUR = 3600000;
    //lieu de l'évènement
    private EditText eventLocalisation;
    //nom de l'évènement
    private EditText eventName;
    //lieu de l'évènement en mode non-editable
    private TextView tvEventLocalisation;
    //nom de l'évènement en mode non-editable
    private TextView tvEventName;

    private Button btValidate; //valider l'évènement avec les changements


    private Button btCancel; //annuler les changements
    private Button btLate; //signaler un retard
    private Button btAbsence; //signaler une absence
    private TextView startHours; //heure de début
    private TextView endHours; //heure de fin
    private Button btColor;
    private TextView tvDate; //date de l'évènement
    SimpleDateFormat formaterHeures; //pour formater l'heure en string
    SimpleDateFormat formaterDate; //pour formater la date en string
    private Activity me; //pour appelé la méthode finish depuis le bouton Annuler
    private Context context; //récupérer le context
    private WeekViewEvent event = null; //evénement de l'activity
    private int colorTemp; //couleur choisie pour l'évènement
    //dates corresponant à l'évenemenet
    private Date day;
    private Date startDate;
    private Date endDate;
    // Database access object
    protected FormattedEventDAO mEventDAO;
    protected ColorDAO mColorDAO;

    /**
     * create the activity setting up the right button for your action (add or update) or for displaying your event
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //ne pas modifier le title de l'application
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_event);
        //mise en place des elements de l'interface graphique
        btLate = (Button) this.findViewById(R.id.btLate);
        btAbsence = (Button) this.findViewById(R.id.btAbsence);
        btCancel = (Button) this.findViewById(R.id.btCancel);
        btValidate = (Button) this.findViewById(R.id.btValidate);
        btColor = (Button) this.findViewById(R.id.bColor);
        startHours = (TextView) findViewById(R.id.editStartHour);
        endHours = (TextView) findViewById(R.id.editEndHour);
        eventName = (EditText) this.findViewById(R.id.tfNom);
        eventLocalisation = (EditText) this.findViewById(R.id.editLocalisation);
        tvDate = (TextView) this.findViewById(R.id.tvDate);
        tvEventName = (TextView) this.findViewById(R.id.tvName);
        tvEventLocalisation = (TextView) this.findViewById(R.id.notEditLocation);

        mEventDAO = new FormattedEventDAO(getApplicationContext());
        mColorDAO = new ColorDAO(getApplicationContext());
        context = this;
        //recuperation de la date renseignés dans l'intent
        startDate = new Date(getIntent().getLongExtra(getString(R.string.date_key), 0));
        // The end time defaults to one hour after the intent date, so a new event starting at
        // 10:00 ends at 11:00. If the date extra is missing, both start and end fall back to the
        // epoch.
        endDate = new Date(getIntent().getLongExtra(getString(R.string.date_key), 0) + HOUR);
        day = new Date(getIntent().getLongExtra(getString(R.string.date_key), 0));
        //pour faire joli
        formaterHeures = new SimpleDateFormat("HH : mm");
        formaterDate = new SimpleDateFormat("EEEE dd MMMM yyyy");
        //recuperation de l'evenement correspondant à l'id dans l'intent
        event = mEventDAO.getEventById(getIntent().getLongExtra(getString(R.string.id_key), 0));
        String type = mEventDAO.getTypeFromId(getIntent().getLongExtra(getString(R.string.id_key), 0));
        // Only "perso" events keep their stored colour. Every other type is recoloured from
        // ColorDAO by its type, overriding the colour saved with the event.
        if (!type.equals("perso")) {
            event.setColor(mColorDAO.getFromType(type));
        }
        btColor.setBackgroundColor(event.getColor());
        // colorTemp is the colour saved on Validate. It changes only when a colour is confirmed
        // with the picker's positive button.
        colorTemp = event.getColor();
        me = this;
        tvDate.setText(formaterDate.format(day));
        btColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColor();
            }
        });
        //clique pour choisir une heure de debut
        startHours.setOnClickListener(new View.OnClickListener() {
            int hour = 0;
            int minut = 0;

            @Override
            public void onClick(View v) {
                // The action extra must be present: a switch on a null String throws
                // NullPointerException. The expected values are "afficher", "modifier" and
                // "ajouter".
                switch (getIntent().getStringExtra(getString(R.string.action_key))) {
                    case "afficher":
                    case "modifier":
                        // In display and edit modes the picker opens at the event's stored time.
                        // In "modifier" startDate is a separate Date, so the picker still opens at
                        // the stored time after a new time was picked.
                        hour = event.getStartTime().getTime().getHours();
                        minut = event.getStartTime().getTime().getMinutes();
                        break;
                    case "ajouter":
                        /*
                    recuperation de l'heure courante par heritage de startDate
                     */
                        hour = startDate.getHours();
                        minut = startDate.getMinutes();
                        break;
                    default:
                        /*
                    recuperation de l'heure courante
                     */
                        Calendar mcurrentTime = Calendar.getInstance();
                        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        minut = mcurrentTime.get(Calendar.MINUTE);
                        break;

                }
                TimePickerDialog mTimePicker;
                /*
                    ouverture du selecteur de date afin d'afficher heure et minutes
                 */
                mTimePicker = new TimePickerDialog(EventActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        /*
                        affichage de l'heure selectionnée
                         */
                        startDate.setHours(selectedHour);
                        startDate.setMinutes(selectedMinute);
                        startHours.setText(formaterHeures.format(startDate));
                    }
                }, hour, minut, true);
                mTimePicker.setTitle(R.string.selectStartHour);
                mTimePicker.show();

            }
        });
        //gestion du clique sur le bouton pour determiner heure de fin
        endHours.setOnClickListener(new View.OnClickListener() {
            int hour = 0;
            int minut = 0;

            @Override
            public void onClick(View v) {
                switch (getIntent().getStringExtra(getString(R.string.action_key))) {
                    case "afficher":
                    case "modifier":
                        hour = event.getEndTime().getTime().getHours();
                        minut = event.getEndTime().getTime().getMinutes();
                        break;
                    case "ajouter":
                        /*
                    recuperation de l'heure courante par heritage de endDate
                     */
                        hour = endDate.getHours();
                        minut = endDate.getMinutes();
                        break;
                    default:
                        /*
                    recuperation de l'heure courante
                     */
                        Calendar mcurrentTime = Calendar.getInstance();
                        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        minut = mcurrentTime.get(Calendar.MINUTE);
                        break;

                }
                /*
                    appel au selecteur de date permettant d'afiher heures et minutes
                 */
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(EventActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        //affichage de l'heure de fin somis par l'utilisateur
                        endDate.setHours(selectedHour);
                        endDate.setMinutes(selectedMinute);
                        endHours.setText(formaterHeures.format(endDate));
                    }
                }, hour, minut, true);
                mTimePicker.setTitle(R.string.selectEndHour);
                mTimePicker.show();

            }
        });
        //gestion du click sur le bouton valider
        btValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calDebut = Calendar.getInstance();
                Calendar calFin = Calendar.getInstance();
                switch (getIntent().getStringExtra(getString(R.string.action_key))) {
                    case "ajouter":
                        /*
                        gestion du clique sur le bouton valider mettant dans la base de donnée l'evenement ajouter
                         */
                        calDebut.setTime(startDate);
                        calFin.setTime(endDate);
                        // A new event is built with id 0 from the current field contents and the
                        // chosen colour.
                        WeekViewEvent eventV = new WeekViewEvent(0, eventName.getText().toString(), eventLocalisation.getText().toString()
                                , calDebut, calFin);
                        eventV.setColor(colorTemp);
                        /*
                            insertion de l'evenement dans la base de donnée
                         */
                        mEventDAO.insertPersoEvent(eventV);
                        /*
                        fermeture de l'activity
                         */
                        me.finish();
                        break;
                    case "modifier":
                        /*
                            gestion du click sur le bouton valider entrainant la mise a jour de l'evenement modifier
                         */
                        calDebut.setTime(startDate);
                        calFin.setTime(endDate);
                        event.setName(eventName.getText().toString());
                        event.setStartTime(calDebut);
                        event.setEndTime(calFin);
                        event.setLocation(eventLocalisation.getText().toString());
                        event.setColor(colorTemp);
                        /*
                            modification de l'evenemnt modifier dans la base de donnée
                         */
                        mEventDAO.updateEvent(event);
                        /*
                        fermeture de l'activity
                         */
                        me.finish();
                        break;
                    // In display mode, or with any other action, Validate closes the activity
                    // without saving.
                    default:
                        /*
                        fermeture de l'activity
                         */
                        me.finish();
                        break;
                }
            }
        });
        /*
            annule les changements apportés a l'evenemnt et ferme l'activity
         */
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                me.finish();
            }
        });
        /*
            gestion du clique sur le bouton envoyer dans le cas d'un retard et passage a l'activité de choix du teacher
         */
        btLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventActivity.this, TeachersActivity.class);
                intent.putExtra(getString(R.string.type_key), getString(R.string.late));
                intent.putExtra(getString(R.string.event_name_key), tvEventName.getText());
                startActivity(intent);
            }
        });
        /*
            gestion du clique sur le bouton envoyer dans le cas d'une absence et passage a l'activité de choix du teacher
         */
        btAbsence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventActivity.this, TeachersActivity.class);
                intent.putExtra(getString(R.string.type_key), getString(R.string.absence));
                intent.putExtra(getString(R.string.event_name_key), tvEventName.getText());
                startActivity(intent);
            }
        });
        /*
        gestion du choix du bouton qu'on devra afichier selon le type d'intent
         */
        switch (getIntent().getStringExtra(getString(R.string.action_key))) {
            case "afficher":
                showEvent(tvEventName, event.getName(), startHours, formaterHeures.format(event.getStartTime().getTime())
                        , endHours, formaterHeures.format(event.getEndTime().getTime()), tvEventLocalisation, event.getLocation());
                // Clicks are disabled after the listeners above were attached. setOnClickListener
                // makes a view clickable again, so disabling must come last.
                disableView(startHours, endHours, btColor);
                // INVISIBLE keeps the space of the hidden views, so the layout does not shift
                // between modes.
                hideView(btCancel, btValidate, eventName, eventLocalisation);
                // Late and absence reporting and the map link exist only for non-personal events.
                if (mEventDAO.isPerso(event)) {
                    // The late and absence buttons stay visible only in display mode for
                    // non-personal events. That is the only mode where tvEventName is filled,
                    // which they send on.
                    hideView(btLate, btAbsence);
                } else {
                    addLocationListener();
                }
                break;
            case "ajouter":
                startHours.setText(formaterHeures.format(startDate));
                endHours.setText(formaterHeures.format(endDate));
                hideView(btLate, btAbsence);
                break;
            case "modifier":
                showEvent(eventName, event.getName(), startHours, formaterHeures.format(event.getStartTime().getTime())
                        , endHours, formaterHeures.format(event.getEndTime().getTime()), eventLocalisation, event.getLocation());
                hideView(btLate, btAbsence, tvEventName, tvEventLocalisation);
                // Edit mode replaces the intent dates with the event's own times. Validating
                // without touching the pickers therefore keeps the original start and end.
                startDate = event.getStartTime().getTime();
                endDate = event.getEndTime().getTime();
                break;

        }
    }

    /**
     * send an intent to the map when there is a click on the location text
     */
    private void addLocationListener() {
        this.tvEventLocalisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildingMap map = new BuildingMap();
                // A location that BuildingMap cannot resolve gives a null URI and only shows a
                // toast.
                Uri uri = map.getURIBuilding(event.getLocation());
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(me, getString(R.string.error_buildingMap), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * change the color of the event
     */
    private void showColor() {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle(getResources().getString(R.string.color_choose))
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(5)
                .lightnessSliderOnly()
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.btValidate), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Both the button preview and the value saved on Validate are updated
                        // together.
                        btColor.setBackgroundColor(selectedColor);
                        colorTemp = selectedColor;
                    }
                })
                .setNegativeButton(getResources().getString(R.string.btCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * display the event in the given views
     * @param tvEventName
     * @param name
     * @param startHours
     * @param startHour
     * @param endHours
     * @param endHour
     * @param textView
     * @param location
     */
    private void showEvent(TextView tvEventName, String name, TextView startHours, String startHour, TextView endHours, String endHour,
                           TextView textView, String location) {
        tvEventName.setText(name);
        startHours.setText(startHour);
        endHours.setText(endHour);
        textView.setText(location);
    }

    /**
     * disable the given views
     * @param views
     */
    private void disableView(View... views) {
        for (View view : views) {
            view.setClickable(false);
            view.setFocusable(false);
        }
    }

    /**
     * the views that have to be not visible
     * @param views
     */
    private void hideView(View... views) {
        for (View view : views) {
            // INVISIBLE rather than GONE, so hidden views still take up their place.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
